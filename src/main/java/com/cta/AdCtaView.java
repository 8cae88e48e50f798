/*
 * Call-to-action button built in code: a centred white TextView filling a FrameLayout whose
 * background is one rounded GradientDrawable. The colour setters change that drawable or the text
 * in place.
 */
package com.cta;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** An ad's call-to-action button: a rounded coloured frame around its text. */
public class AdCtaView extends FrameLayout {
    private final TextView textView;
    private final GradientDrawable background = new GradientDrawable();

    public AdCtaView(Context context) {
        // The code-only constructor passes null attributes to the full one.
        this(context, null);
    }

    public AdCtaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        // The text fills the whole frame, so centred gravity centres it within the button.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 8 dp of corner radius converted to pixels, e.g. density 3.0 gives 24 px.
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        background.setColor(Color.parseColor("#1E88E5"));
        // The same drawable is kept in the field, so setCtaBackgroundColor recolours the button
        // without replacing its background.
        setBackground(background);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setCtaBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
