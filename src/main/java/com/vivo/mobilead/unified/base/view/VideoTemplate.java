/*
 * Builds the end-card dialog: an optional web page loaded from the given URL, then an open button
 * sending 503 and a close button sending 504.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.unified.base.view.template.AdTemplate;
import com.yh.qqkp2.jjdqq.vivo.R;

/** The video end card: the card's page, "open" (503) and "close" (504); it keeps when it was shown. */
public class VideoTemplate extends AdTemplate<AdInfo> {
    private final String url;
    private long showTime;

    public VideoTemplate(Context context, String url) {
        super(context);
        this.url = url;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    @Override
    protected void build(LinearLayout content, AdInfo ad) {
        // With a null or empty URL no page is added and the card has only its two buttons.
        if (!TextUtils.isEmpty(url)) {
            WebView page = new WebView(context);
            page.loadUrl(url);
            // Zero height with weight 1 lets the page fill the space left above the buttons.
            content.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        addButton(content, R.string.adviews_open, 503);
        addButton(content, R.string.adviews_close, 504);
    }
}
