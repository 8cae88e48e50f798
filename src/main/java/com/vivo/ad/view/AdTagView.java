/*
 * Lays out a logo image and a text label side by side, centred vertically. setTagInfo fills both,
 * while the background and the text style are set by separate calls that may come in any order.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The "ad" tag: the ad network's logo and its name, with the click area's label after it. */
public class AdTagView extends LinearLayout {
    private final ImageView logoView;
    private final TextView textView;

    public AdTagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        logoView = new ImageView(context);
        textView = new TextView(context);
        addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTagBackground(Drawable background) {
        setBackground(background);
    }

    public void setTextStyle(int sizeDp, int color) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        textView.setTextColor(color);
    }

    public void setTagInfo(Bitmap logo, String origin, String clickArea, boolean hideLogo) {
        logoView.setImageBitmap(logo);
        // Uses GONE so a hidden logo takes no space. The logo shows only when the bitmap is
        // non-null and hideLogo is false.
        logoView.setVisibility(logo == null || hideLogo ? View.GONE : View.VISIBLE);
        // A null origin becomes empty text, so an origin of null with a clickArea of "Go" yields
        // the label " Go" with a leading space.
        String text = origin == null ? "" : origin;
        if (!TextUtils.isEmpty(clickArea)) {
            text = text + " " + clickArea;
        }
        textView.setText(text);
    }
}
