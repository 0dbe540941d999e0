/**
 * Stand-in for zzhoujay's RichText: renders HTML into a TextView through Android's Html parser.
 * It fetches no images, so it keeps no image cache.
 */
package com.zzhoujay.richtext;

import android.content.Context;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

public class RichText {
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    /** There is no image cache to set up. */
    public static void initCacheDir(Context context) {
    }

    /** There is no image cache to release. */
    public static void recycle() {
    }

    /** Each into() renders at once, so there is no shared load to opt out of. */
    public RichText singleLoad(boolean singleLoad) {
        return this;
    }

    public void into(TextView textView) {
        textView.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
}
