package com.vivo.mobilead.unified.base.vafstyle.view;

import com.vivo.advv.vaf.framework.VafContext;

/** The template's star rating (the same view as the end card's). */
public class RatingView extends com.vivo.mobilead.unified.base.virtualview.widget.RatingView {
    public RatingView(VafContext context, String name) {
        super(context, name);
    }
}
