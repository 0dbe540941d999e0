/** Stand-in for BGABanner's BGAGuideLinkageLayout: a plain FrameLayout holding the guide overlays. */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BGAGuideLinkageLayout extends FrameLayout {
    public BGAGuideLinkageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
