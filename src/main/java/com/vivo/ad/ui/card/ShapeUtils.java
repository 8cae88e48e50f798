package com.vivo.ad.ui.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/** Plain shapes for the ad's views. */
public class ShapeUtils {
    /** A rectangle of the colour, its corners rounded by radiusDp. */
    public static GradientDrawable createRoundedBackground(Context context, int radiusDp, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        return drawable;
    }
}
