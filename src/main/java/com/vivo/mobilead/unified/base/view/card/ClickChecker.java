package com.vivo.mobilead.unified.base.view.card;

import com.vivo.ic.webview.CommonWebView;

/** Whether a click that an ad page reports counts: with the check on (type 1), only from a page that shows. */
public class ClickChecker {
    public static boolean isValidClick(int checkType, CommonWebView webView) {
        return checkType != 1 || (webView != null && webView.isShown());
    }
}
