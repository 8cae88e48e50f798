package com.vivo.mobilead.unified.interstitial.view;

import android.content.Context;

import com.vivo.ad.view.TouchRecordLayout;

/** The interstitial ad's frame, recording where it was touched. */
public class InterstitialTouchView extends TouchRecordLayout {
    public InterstitialTouchView(Context context) {
        super(context);
    }
}
