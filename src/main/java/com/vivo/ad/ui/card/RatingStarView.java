/*
 * Shows a rating as a row of five star characters in a text view, and keeps the raw rating in a
 * public field.
 */
package com.vivo.ad.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** An app's rating out of five, drawn as stars. */
public class RatingStarView extends TextView {
    public float rating;

    public RatingStarView(Context context) {
        this(context, null);
    }

    public RatingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        this.rating = rating;
        // Rounds to the nearest whole star and clamps to 0..5, so a rating of 3.5 fills 4 stars
        // and a rating of 7 fills all 5.
        int full = Math.max(0, Math.min(5, Math.round(rating)));
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < 5; i++) stars.append(i < full ? '\u2605' : '\u2606');
        setText(stars);
    }
}
