package com.vivo.mobilead.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.ad.model.AdInfo;
import com.vivo.ic.webview.CommonWebView;

/**
 * The web client of the ad's pages: web addresses stay in the page's view, other schemes (an app's deep link)
 * open the app that handles them; a page with a bad certificate is not shown.
 */
public class AdWebViewClient extends WebViewClient {
    protected final Context context;
    protected final CommonWebView webView;
    protected final Object host;
    protected final AdInfo adInfo;

    public AdWebViewClient(Context context, CommonWebView webView, Object host, String clientParam, boolean landing,
                           AdInfo adInfo) {
        this.context = context;
        this.webView = webView;
        this.host = host;
        this.adInfo = adInfo;
    }

    public AdWebViewClient(Context context, CommonWebView webView, Object host, boolean landing, boolean interact,
                           AdInfo adInfo) {
        this(context, webView, host, (String) null, landing, adInfo);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
            // no app handles this link: the page stays
        }
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
