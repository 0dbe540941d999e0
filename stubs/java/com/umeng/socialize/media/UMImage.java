/** Stand-in for umeng's UMImage: an image to share, given by its URL. */
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

public class UMImage {
    public final Uri uri;

    public UMImage(Context context, String url) {
        uri = Uri.parse(url);
    }

    /** Android's share sheet takes no separate thumbnail, so none is kept. */
    public void setThumb(UMImage thumb) {
    }
}
