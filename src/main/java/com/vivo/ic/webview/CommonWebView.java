package com.vivo.ic.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view of the ad pages: scripts and storage on.
 */
public class CommonWebView extends WebView {
    /** Whether the page may keep its cookies. */
    public boolean isCookieAccess;
    private boolean clicked;

    public CommonWebView(Context context, boolean isSupportDeepLink) {
        super(context);
        setUp();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /** Whether the user has touched the page. */
    public boolean isClick() {
        return clicked;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
            clicked = true;
        }
        return super.onTouchEvent(event);
    }
}
