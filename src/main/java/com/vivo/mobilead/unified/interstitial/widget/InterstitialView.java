/*
 * A touch-recording frame for the interstitial widget, adding nothing to the layout it extends.
 */
package com.vivo.mobilead.unified.interstitial.widget;

import android.content.Context;

import com.vivo.ad.view.TouchRecordLayout;

/** The interstitial ad's widget frame. */
public class InterstitialView extends TouchRecordLayout {
    public InterstitialView(Context context) {
        super(context);
    }
}
