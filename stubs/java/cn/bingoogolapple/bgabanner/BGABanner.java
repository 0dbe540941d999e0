/**
 * Stand-in for BGABanner used as a guide: a ViewPager of local images; an enter view (and an
 * optional skip view) found in the same window calls the delegate, the enter view only on the
 * last page.
 */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class BGABanner extends FrameLayout {

    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    private final ViewPager pager;
    private int[] resIds = new int[0];

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** One page per drawable, sampled down toward the maximum size but not below the minimum. */
    public void setData(final BGALocalImageSize size, final ImageView.ScaleType scaleType, int... drawableResIds) {
        resIds = drawableResIds;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return resIds.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(scaleType);
                Bitmap bitmap = decode(resIds[position], size);
                if (bitmap != null) image.setImageBitmap(bitmap);
                else image.setImageResource(resIds[position]);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    private Bitmap decode(int resId, BGALocalImageSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        if (options.outWidth <= 0) return null;
        options.inSampleSize = 1;
        while ((options.outWidth / options.inSampleSize > size.maxWidth
                || options.outHeight / options.inSampleSize > size.maxHeight)
                && options.outWidth / (options.inSampleSize * 2) >= size.minWidth
                && options.outHeight / (options.inSampleSize * 2) >= size.minHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(getResources(), resId, options);
    }

    /**
     * Adds to the pager's listeners, so earlier ones keep firing; BGABanner itself keeps only the
     * latest listener passed to this method.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    /** {@code enterResId} and {@code skipResId} (0 for none) name views in this banner's window. */
    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, final GuideDelegate delegate) {
        final View enter = enterResId == 0 ? null : getRootView().findViewById(enterResId);
        final View skip = skipResId == 0 ? null : getRootView().findViewById(skipResId);
        OnClickListener click = v -> delegate.onClickEnterOrSkip();
        if (enter != null) enter.setOnClickListener(click);
        if (skip != null) skip.setOnClickListener(click);
        ViewPager.SimpleOnPageChangeListener visibility = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                boolean last = position == resIds.length - 1;
                if (enter != null) enter.setVisibility(last ? VISIBLE : GONE);
                if (skip != null) skip.setVisibility(last ? GONE : VISIBLE);
            }
        };
        pager.addOnPageChangeListener(visibility);
        visibility.onPageSelected(pager.getCurrentItem());
    }
}
