package com.vivo.mobilead.unified.base.vafstyle;

import com.vivo.ad.model.AdSettings;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

/** Told of clicks on a template's views: a touch, a gesture, or a click on an area the settings describe. */
public interface VafEventListener {
    void onVafClick(ViewBase clickView, boolean isEnd, String coords, int viewIndex, int clickX, int clickY, int pX,
                    int pY);

    void onVafGestureClick(ViewBase clickView, boolean isEnd, String coords, int viewIndex, double orientation,
                           int clickX, int clickY, int pX, int pY);

    void onVafAreaClick(ViewBase clickView, AdSettings settings, boolean isEnd);
}
