/*
 * Shows the ad's title in a plain text view that serves as this virtual view's native view.
 */
package com.vivo.mobilead.unified.base.vafstyle.view;

import android.widget.TextView;

import com.vivo.ad.model.AdInfo;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

/** The template's end page: the ad's title and description. */
public class EndCardView extends ViewBase {
    public EndCardView(VafContext context, String name) {
        super(context, name);
        nativeView = new TextView(context.getContext());
    }

    /**
     * A null ad leaves the current text unchanged.
     */
    public void bindAd(AdInfo ad) {
        if (ad != null) {
            ((TextView) nativeView).setText(ad.getTitle());
        }
    }
}
