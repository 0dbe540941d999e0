/**
 * Stand-in for UltimateBar: lets the activity's content draw under a transparent status bar,
 * tinted with the status drawable's colour when that is a colour.
 */
package com.github.zackratos.ultimatebar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UltimateBar {
    private final Activity activity;
    private final Drawable statusDrawable;

    private UltimateBar(Builder builder) {
        activity = builder.activity;
        statusDrawable = builder.statusDrawable;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public void transparentBar() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Only a ColorDrawable tints the bar here, and any other drawable leaves it transparent,
        // whereas the library paints the given drawable itself behind the status bar.
        window.setStatusBarColor(statusDrawable instanceof ColorDrawable
                ? ((ColorDrawable) statusDrawable).getColor() : Color.TRANSPARENT);
    }

    public static class Builder {
        private final Activity activity;
        private Drawable statusDrawable;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder statusDrawable(Drawable drawable) {
            statusDrawable = drawable;
            return this;
        }

        public UltimateBar create() {
            return new UltimateBar(this);
        }
    }
}
