package com.vivo.mobilead.unified.base.virtualview.widget;

import com.vivo.ad.model.AdInfo;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.unified.base.view.card.AdWebView2;

/** The end card's interactive page: the ad's interactive H5 page with its JavaScript bridge. */
public class InteractiveView extends ViewBase {
    public InteractiveView(VafContext context, String name) {
        super(context, name);
        AdWebView2 page = new AdWebView2(context.getContext());
        page.setInteract(true);
        nativeView = page;
    }

    public void setAdInfo(AdInfo ad) {
        if (ad != null) {
            ((AdWebView2) nativeView).bindAd(ad, null, null, 1, 0);
        }
    }
}
