/*
 * Shows a read-only five-star bar for a score set by the caller.
 */
package com.vivo.mobilead.unified.base.virtualview.widget;

import android.widget.RatingBar;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

/** Five stars showing the app's score. */
public class RatingView extends ViewBase {
    public RatingView(VafContext context, String name) {
        super(context, name);
        RatingBar bar = new RatingBar(context.getContext());
        bar.setNumStars(5);
        // Indicator mode keeps the user from changing the score by touch.
        bar.setIsIndicator(true);
        nativeView = bar;
    }

    public void setRating(float rating) {
        ((RatingBar) nativeView).setRating(rating);
    }
}
