/*
 * Plugs Glide into the banner library's image loading, so each banner image is fetched and shown
 * by passing its source object straight to Glide.
 */
package ink.aizs.apps.qsvip.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(final Context context,final Object uri,final ImageView imageview){
        // Glide ties the request to the given context's lifecycle.
        Glide.with(context).load(uri).into(imageview);
    }
    @Override
    public ImageView createImageView(Context context){
        return null;
    }
}
