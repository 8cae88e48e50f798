/*
 * A CommonWebView that also declares S5View; it adds nothing beyond a constructor that forwards
 * the context and the deep-link flag.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.nnative.viewcallback.S5View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AdWebContainer extends CommonWebView implements S5View {

    private String titleText = StringDecoder.decrypt2(new byte[]{}, 36);
    private String hintText = XorStringDecoder.decodeXor(new byte[]{104}, 92);;
    private String detailText = XorStringDecoder.decodeXor(new byte[]{-103}, 172);

    /**
     * isSupportDeepLink goes straight to CommonWebView, which decides how the flag is used.
     */
    public AdWebContainer(Context context, boolean isSupportDeepLink) {
        super(context, isSupportDeepLink);
    }
}
