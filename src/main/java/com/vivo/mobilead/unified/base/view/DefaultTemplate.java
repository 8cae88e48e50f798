package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.unified.base.view.template.AdTemplate;
import com.yh.qqkp2.jjdqq.vivo.R;

/** The card shown when the ad is left before its end: the ad's title, "open" (505), "go on" (502), "close" (501). */
public class DefaultTemplate extends AdTemplate<AdInfo> {
    public DefaultTemplate(Context context) {
        super(context);
    }

    @Override
    protected void build(LinearLayout content, AdInfo ad) {
        TextView title = new TextView(context);
        title.setText(ad == null ? "" : ad.getTitle());
        content.addView(title);
        addButton(content, R.string.adviews_open, 505);
        addButton(content, R.string.adviews_continue, 502);
        addButton(content, R.string.adviews_close, 501);
    }
}
