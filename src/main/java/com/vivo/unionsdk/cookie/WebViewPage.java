/*
 * Hosts a full-screen WebView page for login and payment flows and exposes a JavaScript bridge
 * only to pages whose URL passes isAllowedUrl. onCreate builds the layout, configures the WebView
 * and its clients, reads the mode and start URL from params, then calls loadUrl. loadUrl attaches
 * JsBridge only for allowed URLs and records currentUrl. shouldOverrideUrlLoading keeps currentUrl
 * up to date, and every bridge method except close re-checks it before acting. The loggedIn and
 * clearHistoryPending flags are set from the bridge and read by notifyResult and
 * doUpdateVisitedHistory, so in mode 0 a login that never arrives is reported as a failure when
 * the page is destroyed.
 */
package com.vivo.unionsdk.cookie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.sdkplugin.AntiAddictionManager;
import com.vivo.sdkplugin.account.AccountCache;
import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.account.AccountCookieManager;
import com.vivo.unionsdk.account.LoginManager;
import com.vivo.unionsdk.account.VivoUnionManager;
import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.n.PayManager;
import com.vivo.unionsdk.u.b;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.utils.DensityUtil;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * The lifecycle entry points are onCreate, onBackPressed and onDestroy. The webView field is null
 * before setupLayout runs and after onDestroy, which is why several callers test it first.
 */
public class WebViewPage extends BasePage {
   private WebView webView;
   /**
    * Holds the start URL with its extra parameter appended in loadUrl; on logout it is used again
    * to set the cookies a second time.
    */
   private String url;
   /**
    * Stays -1 until setMode parses a value. notifyResult acts only on 0 or 1, so any other value
    * does nothing at destroy.
    */
   private int mode = -1;
   /**
    * Written from WebView client callbacks and read from bridge methods, which the WebView calls
    * on a background thread, hence volatile.
    */
   private volatile String currentUrl;
   private TextView messageView;
   private ProgressBar progressBar;
   /**
    * Set by clearHistory with a non-zero mode and consumed once by doUpdateVisitedHistory.
    */
   private boolean clearHistoryPending;
   /**
    * Set only by onVivoAccountLogin; notifyResult reads it to decide whether to report a failed
    * login.
    */
   private boolean loggedIn;
   /**
    * Read from params in onCreate; when true, pressing back at the first history entry kills the
    * process.
    */
   private boolean killOnExit = false;

   public WebViewPage(Activity activity, Map<String, String> params) {
      super(activity, params);
   }

   /**
    * These static accessors let the anonymous listeners and JsBridge reach private state. All the
    * activity getters return the same activity field.
    */
   public static ProgressBar getProgressBar(WebViewPage webViewPage) {
      return webViewPage.progressBar;
   }

   public static TextView getMessageView(WebViewPage webViewPage) {
      return webViewPage.messageView;
   }

   public static WebView getWebView(WebViewPage webViewPage) {
      return webViewPage.webView;
   }

   public static Activity getActivityForSdk(WebViewPage webViewPage) {
      return webViewPage.activity;
   }

   public static Activity getActivityForCookie(WebViewPage webViewPage) {
      return webViewPage.activity;
   }

   public static Activity getActivityForSecret(WebViewPage webViewPage) {
      return webViewPage.activity;
   }

   public static String getUrl2(WebViewPage webViewPage) {
      return webViewPage.url;
   }

   public static Activity getActivityForPay(WebViewPage webViewPage) {
      return webViewPage.activity;
   }

   public static Activity getActivityContext(WebViewPage webViewPage) {
      return webViewPage.activity;
   }

   public static String getCurrentUrl(WebViewPage webViewPage) {
      return webViewPage.currentUrl;
   }

   public static Activity getActivityForIntent(WebViewPage webViewPage) {
      return webViewPage.activity;
   }

   public static boolean isClearHistoryPending(WebViewPage webViewPage) {
      return webViewPage.clearHistoryPending;
   }

   public static String getAppId(WebViewPage webViewPage) {
      return webViewPage.appId;
   }

   public static Activity getActivityForBrowser(WebViewPage webViewPage) {
      return webViewPage.activity;
   }

   /**
    * Stacks three views in a RelativeLayout: the WebView filling the screen, a centred white
    * message view hidden until a load error, and a 2dp progress bar at the top. The layout then
    * becomes the activity content.
    */
   private void setupLayout() {
      // Mode 16 is adjust-resize, so the page shrinks above the soft keyboard instead of being
      // covered by it.
      this.getWindow().setSoftInputMode(16);
      RelativeLayout rl = new RelativeLayout(this.activity);
      this.webView = new WebView(this.activity);
      rl.addView(this.webView, new RelativeLayout.LayoutParams(-1, -1));
      this.messageView = new TextView(this.activity);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
      lp.addRule(13);
      rl.addView(this.messageView, lp);
      this.messageView.setText(StringDecoder.decrypt2(new byte[]{}, 195));
      this.messageView.setBackgroundColor(-1);
      this.messageView.setGravity(17);
      this.messageView.setVisibility(8);
      // While the error message is shown, a tap hides it and reloads the page.
      this.webView.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View v, MotionEvent event) {
            // 0 is VISIBLE and action 1 is ACTION_UP. While the message shows, every touch is
            // consumed so the page beneath gets none, and the reload happens once per tap, on
            // release.
            if (WebViewPage.getMessageView(WebViewPage.this).getVisibility() == 0) {
               if (event.getAction() == 1) {
                  WebViewPage.getMessageView(WebViewPage.this).setVisibility(8);
                  if (WebViewPage.getWebView(WebViewPage.this) != null) {
                     WebViewPage.getWebView(WebViewPage.this).reload();
                  }
               }

               return true;
            } else {
               return false;
            }
         }
      });
      // This style attribute gives a horizontal bar, which onProgressChanged fills from 0 to 100.
      this.progressBar = new ProgressBar(this.activity, null, 16842872);
      rl.addView(this.progressBar, new RelativeLayout.LayoutParams(-1, DensityUtil.dip2px(this.activity, 2.0F)));
      this.activity.setContentView(rl);
   }

   /**
    * Must run after setupLayout, because it dereferences webView and its callbacks use the
    * progress bar and message view that setupLayout creates.
    */
   private void configureWebView() {
      WebSettings ws = this.webView.getSettings();
      ws.setJavaScriptEnabled(true);
      ws.setCacheMode(-1);
      ws.setLoadsImagesAutomatically(true);
      ws.setDefaultTextEncodingName(StringDecoder.decrypt2(new byte[]{}, 39));
      ws.setAppCachePath(this.activity.getCacheDir().getAbsolutePath());
      ws.setDomStorageEnabled(true);
      ws.setSavePassword(false);
      ws.setAppCacheEnabled(true);
      // This second setCacheMode call replaces the -1 default set above, so pages are always
      // fetched without the cache.
      ws.setCacheMode(2);
      this.webView.setHorizontalScrollBarEnabled(false);
      this.webView.setVerticalScrollBarEnabled(false);
      this.webView.removeJavascriptInterface(StringDecoder.decrypt2(new byte[]{}, 207));
      this.webView.removeJavascriptInterface(XorStringDecoder.decodeXor(new byte[]{}, 238));
      this.webView.removeJavascriptInterface(StringDecoder.decrypt2(new byte[]{}, 6));
      this.webView.setWebViewClient(new WebViewClient() {
         // A pending clear is applied here, after the new entry has been recorded, so history
         // keeps only the current page. The flag is reset first so the clear happens only once.
         public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (WebViewPage.isClearHistoryPending(WebViewPage.this) && WebViewPage.getWebView(WebViewPage.this) != null) {
               WebViewPage.setClearHistoryPending(WebViewPage.this, false);
               WebViewPage.getWebView(WebViewPage.this).clearHistory();
            }

         }

         public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 242), StringDecoder.decrypt2(new byte[]{}, 224) + url);
            WebViewPage.getProgressBar(WebViewPage.this).setVisibility(8);
         }

         public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WebViewPage.getProgressBar(WebViewPage.this).setVisibility(0);
         }

         // On a load error the view is sent to a fixed URL and the message view is shown; tapping
         // it then triggers the reload in the touch listener.
         public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            view.loadUrl(StringDecoder.decrypt2(new byte[]{}, 143));
            WebViewPage.getMessageView(WebViewPage.this).setVisibility(0);
         }

         // Returning true tells the WebView this code handled the navigation; returning false lets
         // the WebView load it itself. A null URL falls through to the WebView.
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
               return false;
            } else {
               LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 107), XorStringDecoder.decodeXor(new byte[]{}, 248) + url);
               if (URLUtil.isNetworkUrl(url)) {
                  // A network URL for which b.OooO00o returns false is dropped: the navigation is
                  // cancelled and nothing loads.
                  if (!b.OooO00o(url)) {
                     LOG.e(StringDecoder.decrypt2(new byte[]{}, 23), XorStringDecoder.decodeXor(new byte[]{}, 22));
                     return true;
                  } else {
                     // currentUrl is updated before the load, so bridge calls from the next page
                     // are checked against that page's URL.
                     WebViewPage.setCurrentUrl(WebViewPage.this, url);
                     String owerUrl = view.getUrl();
                     LOG.d(StringDecoder.decrypt2(new byte[]{}, 212), StringDecoder.decrypt2(new byte[]{}, 60) + owerUrl);
                     if (TextUtils.isEmpty(owerUrl)) {
                        view.loadUrl(url);
                     } else {
                        // When a page is already showing, its URL after UrlHelpers.getPureUrl is
                        // sent as an extra request header on the new load. If building the header
                        // throws, the URL loads without headers.
                        Map<String, String> map = new HashMap<>();

                        try {
                           String filterUrl = UrlHelpers.getPureUrl(view.getUrl());
                           map.put(XorStringDecoder.decodeXor(new byte[]{}, 92), filterUrl);
                           view.loadUrl(url, map);
                        } catch (Exception e) {
                           LOG.d(StringDecoder.decrypt2(new byte[]{}, 145), XorStringDecoder.decodeXor(new byte[]{}, 193), e);
                           view.loadUrl(url);
                        }
                     }

                     return true;
                  }
               } else {
                  // Non-web schemes are handed to other apps.
                  String action = StringDecoder.decrypt2(new byte[]{}, 166);

                  try {
                     // The URL is wrapped in an intent with a fixed action. If starting it fails,
                     // for example because no app handles the scheme, the error is only logged and
                     // the navigation still counts as handled.
                     Uri uri = Uri.parse(url);
                     Intent it = new Intent(action, uri);
                     WebViewPage.getActivityForIntent(WebViewPage.this).startActivity(it);
                  } catch (Exception e) {
                     LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 119), e.getMessage());
                  }

                  return true;
               }
            }
         }
      });
      this.webView.setWebChromeClient(new WebChromeClient() {
         public void onProgressChanged(WebView view, int newProgress) {
            WebViewPage.getProgressBar(WebViewPage.this).setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
         }
      });
      this.webView.setDownloadListener(new DownloadListener() {
         // Downloads are handed to the external browser. If the download URL is the page itself,
         // the WebView goes back one entry.
         public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Helpers.openByBrowser(WebViewPage.getActivityForBrowser(WebViewPage.this), url);
            if (TextUtils.equals(url, WebViewPage.getWebView(WebViewPage.this).getUrl())) {
               WebViewPage.getWebView(WebViewPage.this).goBack();
            }

         }
      });
   }

   public static String setCurrentUrl(WebViewPage webViewPage, String currentUrl) {
      webViewPage.currentUrl = currentUrl;
      return currentUrl;
   }

   /**
    * Gives JsBridge access to the private isAllowedUrl check.
    */
   public static boolean checkAllowedUrl(WebViewPage webViewPage, String currentUrl) {
      return webViewPage.isAllowedUrl(currentUrl);
   }

   /**
    * Called from onDestroy. In mode 0 with no login received through the bridge, it reports result
    * 1 with no account. In mode 1 it ends a payment that is still in progress; with mode 1 and
    * isPaying false, it does nothing.
    */
   private void notifyResult() {
      if (this.mode == 0) {
         if (!this.loggedIn) {
            LoginManager.getInstance().onLoginResult(1, null, -1);
         }
      } else if (this.mode == 1 && PayManager.getInstance().isPaying()) {
         PayManager.getInstance().finishPay((Context) this.activity);
      }

   }

   /**
    * An empty URL is ignored. A disallowed URL only removes one named interface and is never
    * loaded. An allowed URL gets JsBridge attached and a fixed parameter appended, then becomes
    * both url and currentUrl before it loads.
    */
   public void loadUrl(String url) {
      if (!TextUtils.isEmpty(url)) {
         if (!this.isAllowedUrl(url)) {
            if (this.webView != null) {
               this.webView.removeJavascriptInterface(StringDecoder.decrypt2(new byte[]{}, 147));
            }

         } else {
            if (this.webView != null) {
               this.webView.addJavascriptInterface(new JsBridge(), StringDecoder.decrypt2(new byte[]{}, 222));
               Map<String, String> map = new HashMap<>();
               map.put(XorStringDecoder.decodeXor(new byte[]{}, 53), StringDecoder.decrypt2(new byte[]{}, 146));
               this.url = UrlHelpers.appendParams(url, map);
               // The cookies are set before loadUrl so that the first request already carries
               // them.
               CookieHelper.setCookieParams(this.activity, this.url);
               this.currentUrl = this.url;
               this.webView.loadUrl(this.url);
            }

         }
      }
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // Feature 1 is no-title; it must be requested before setContentView, which setupLayout
      // calls, so this order is fixed.
      this.activity.requestWindowFeature(1);
      this.setupLayout();
      this.configureWebView();
      String flagItem = this.params.get(StringDecoder.decrypt2(new byte[]{}, 113));
      // The mode is set even if the URL is later rejected, so notifyResult still reports at
      // destroy.
      this.setMode(flagItem);
      String redirectTarget = this.params.get(StringDecoder.decrypt2(new byte[]{}, 38));
      this.loadUrl(redirectTarget);
      String isKill = this.params.get(StringDecoder.decrypt2(new byte[]{}, 22));
      // The flag is read only when the first key is non-empty, and then from a second lookup.
      // parseBoolean returns true only for "true", in any letter case; anything else gives false.
      if (!TextUtils.isEmpty(isKill)) {
         this.killOnExit = Boolean.parseBoolean(this.params.get(XorStringDecoder.decodeXor(new byte[]{}, 90)));
      }

   }

   @Override
   public boolean onBackPressed() {
      if (this.webView != null && this.webView.canGoBack()) {
         this.webView.goBack();
         return true;
      } else {
         if (this.killOnExit) {
            Helpers.killCurrentProcess();
         }

         return super.onBackPressed();
      }
   }

   @Override
   public void onDestroy() {
      this.notifyResult();
      if (this.webView != null) {
         this.webView.clearHistory();
         this.webView.removeAllViews();
         ((ViewGroup)this.webView.getParent()).removeView(this.webView);
         this.webView.destroy();
         this.webView = null;
      }

      super.onDestroy();
   }

   @Override
   public void setupOrientation() {
      try {
         if (this.activity.getRequestedOrientation() != 1) {
            this.activity.setRequestedOrientation(1);
         }
      } catch (Exception e) {
         LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 20), XorStringDecoder.decodeXor(new byte[]{}, 195) + e.getMessage());
      }

   }

   public static boolean setClearHistoryPending(WebViewPage webViewPage, boolean clearHistoryPending) {
      webViewPage.clearHistoryPending = clearHistoryPending;
      return clearHistoryPending;
   }

   public static boolean setLoggedIn(WebViewPage webViewPage, boolean loggedIn) {
      webViewPage.loggedIn = loggedIn;
      return loggedIn;
   }

   /**
    * Empty or non-numeric input leaves mode at -1. For example, "1" sets 1, while "x" throws
    * NumberFormatException, which is logged and ignored.
    */
   private void setMode(String modeStr) {
      try {
         if (!TextUtils.isEmpty(modeStr)) {
            this.mode = Integer.valueOf(modeStr);
         }
      } catch (NumberFormatException e) {
         LOG.i(XorStringDecoder.decodeXor(new byte[]{}, 69), e.toString());
      }

   }

   // Only web URLs without user info whose host ends with an allowed domain pass.
   private boolean isAllowedUrl(String targetUrl) {
      if (TextUtils.isEmpty(targetUrl)) {
         return false;
      } else if (!URLUtil.isNetworkUrl(targetUrl)) {
         return false;
      } else {
         Uri uri = Uri.parse(targetUrl);
         if (uri.getUserInfo() != null) {
            return false;
         } else {
            String remoteHost = uri.getHost();
            LOG.d(StringDecoder.decrypt2(new byte[]{}, 18), StringDecoder.decrypt2(new byte[]{}, 93) + remoteHost);
            // A host containing a fixed substring is rejected outright; otherwise the result of
            // b.OooO00o decides.
            if (remoteHost.contains(StringDecoder.decrypt2(new byte[]{}, 124))) {
               return false;
            } else {
               return b.OooO00o(targetUrl);
            }
         }
      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      if (requestCode == 9527 && grantResults.length > 0 && grantResults[0] != 0) {
         ;
      }

   }

   /**
    * The WebView calls these methods on a background thread when page script invokes them. Each
    * guarded method re-checks currentUrl and reports any Throwable to CrashReporter instead of
    * letting it escape.
    */
   public class JsBridge {
      @JavascriptInterface
      public void onPayResult(int code, String orderNumber, String param) {
         try {
            if (!WebViewPage.checkAllowedUrl(WebViewPage.this, WebViewPage.getCurrentUrl(WebViewPage.this))) {
               return;
            }

            PayManager.getInstance().setPayResult(code, orderNumber, param);
         } catch (Throwable t) {
            CrashReporter.getInstance().report(t, true);
         }

      }

      @JavascriptInterface
      public void forceKillGame() {
         try {
            if (!WebViewPage.checkAllowedUrl(WebViewPage.this, WebViewPage.getCurrentUrl(WebViewPage.this))) {
               return;
            }

            Helpers.killCurrentProcess();
         } catch (Throwable t) {
            CrashReporter.getInstance().report(t, true);
         }

      }

      @JavascriptInterface
      public void doAntiAddiction(String passportId, boolean isFirstDeclare) {
         // The log is written before the URL check, so it appears even for pages that are
         // rejected.
         LOG.i(XorStringDecoder.decodeXor(new byte[]{}, 82), XorStringDecoder.decodeXor(new byte[]{}, 152));

         try {
            if (!WebViewPage.checkAllowedUrl(WebViewPage.this, WebViewPage.getCurrentUrl(WebViewPage.this))) {
               return;
            }

            AntiAddictionManager.getInstance().doAntiAddiction(WebViewPage.getActivityContext(WebViewPage.this).getApplicationContext(), passportId, isFirstDeclare);
         } catch (Throwable t) {
            CrashReporter.getInstance().report(t, true);
         }

      }

      @JavascriptInterface
      public String getFingerCode() {
         try {
            if (!WebViewPage.checkAllowedUrl(WebViewPage.this, WebViewPage.getCurrentUrl(WebViewPage.this))) {
               return "";
            }

            return VivoUnionManager.getInstance().getStoredString();
         } catch (Throwable t) {
            CrashReporter.getInstance().report(t, true);
            return "";
         }
      }

      @JavascriptInterface
      public void close() {
         WebViewPage.this.finish();
      }

      @JavascriptInterface
      public void onVivoAccountLogin(final String info) {
         try {
            if (!WebViewPage.checkAllowedUrl(WebViewPage.this, WebViewPage.getCurrentUrl(WebViewPage.this))) {
               return;
            }

            WebViewPage.setLoggedIn(WebViewPage.this, true);
            String cookie = CookieHelper.getCookie2(info);
            PayParams pi = CookieHelper.parsePluginInfo(info);
            LoginManager.getInstance().setAccountInfo(pi);
            AccountCache.getInstance().register(WebViewPage.getAppId(WebViewPage.this), pi, null);
            ThreadUtils.runOnUiThread(new SafetyTask() {
               public void doTask() {
                  LoginManager.getInstance().onLoginResult(0, pi, -1);
                  PayManager.getInstance().setOrderParams(info);
                  WebViewPage.this.finish();
               }
            });
            ThreadUtils.runOnWorkerThread(new SafetyTask() {
               public void doTask() {
                  AccountCookieManager.getInstance(WebViewPage.getActivityForSdk(WebViewPage.this)).saveAccountCookie(pi, cookie);
               }
            });
         } catch (Throwable t) {
            CrashReporter.getInstance().report(t, true);
         }

      }

      @JavascriptInterface
      public void clearHistory(int mode) {
         try {
            if (!WebViewPage.checkAllowedUrl(WebViewPage.this, WebViewPage.getCurrentUrl(WebViewPage.this))) {
               return;
            }

            if (mode == 0) {
               if (WebViewPage.getWebView(WebViewPage.this) != null) {
                  WebViewPage.getWebView(WebViewPage.this).post(new Runnable() {
                     public void run() {
                        WebViewPage.getWebView(WebViewPage.this).clearHistory();
                     }
                  });
               }
            } else {
               // Clear once the next page has been recorded in history.
               WebViewPage.setClearHistoryPending(WebViewPage.this, true);
            }
         } catch (Throwable t) {
            CrashReporter.getInstance().report(t, true);
         }

      }

      @JavascriptInterface
      public void restartPay(String orderNo, String ext) {
         try {
            if (!WebViewPage.checkAllowedUrl(WebViewPage.this, WebViewPage.getCurrentUrl(WebViewPage.this))) {
               return;
            }

            try {
               LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 99), XorStringDecoder.decodeXor(new byte[]{}, 67) + orderNo + StringDecoder.decrypt2(new byte[]{}, 53) + ext);
               PayManager.getInstance().resumePay(WebViewPage.getActivityForPay(WebViewPage.this));
            } catch (Throwable t) {
               CrashReporter.getInstance().report(t, true);
            }
         } catch (Throwable t) {
            CrashReporter.getInstance().report(t, true);
         }

      }

      @JavascriptInterface
      public void onVivoAccountLogout(int mode) {
         try {
            if (!WebViewPage.checkAllowedUrl(WebViewPage.this, WebViewPage.getCurrentUrl(WebViewPage.this))) {
               return;
            }

            if (mode == 1) {
               this.clearAllCookie();
               if (WebViewPage.getWebView(WebViewPage.this) != null) {
                  CookieHelper.setCookieParams(WebViewPage.getActivityForCookie(WebViewPage.this), WebViewPage.getUrl2(WebViewPage.this));
               }
            }
         } catch (Throwable t) {
            CrashReporter.getInstance().report(t, true);
         }

      }

      @JavascriptInterface
      public void clearAllCookie() {
         try {
            LOG.e(StringDecoder.decrypt2(new byte[]{}, 108), StringDecoder.decrypt2(new byte[]{}, 47));
            if (!WebViewPage.checkAllowedUrl(WebViewPage.this, WebViewPage.getCurrentUrl(WebViewPage.this))) {
               return;
            }

            CookieHelper.clearAllCookies();
         } catch (Throwable t) {
            CrashReporter.getInstance().report(t, true);
         }

      }

      @JavascriptInterface
      public void addAccountSecretParam(String params) {
         try {
            if (!WebViewPage.checkAllowedUrl(WebViewPage.this, WebViewPage.getCurrentUrl(WebViewPage.this))) {
               return;
            }

            CookieHelper.updateCookies(WebViewPage.getActivityForSecret(WebViewPage.this), params);
         } catch (Throwable t) {
            CrashReporter.getInstance().report(t, true);
         }

      }
   }
}
