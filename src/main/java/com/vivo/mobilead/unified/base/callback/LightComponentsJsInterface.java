package com.vivo.mobilead.unified.base.callback;

import android.content.Context;
import android.webkit.WebView;

/** The JavaScript object an ad page's light components talk to; it hands their calls to the listener. */
public class LightComponentsJsInterface {
    private final Context context;
    private final WebView webView;
    private final LightComponentsListener listener;

    public LightComponentsJsInterface(Context context, WebView webView, LightComponentsListener listener) {
        this.context = context;
        this.webView = webView;
        this.listener = listener;
    }
}
