/*
 * Hosts an ad's H5 or interactive page in a web view and routes clicks made by the page into the
 * ad's jump and click-reporting flow. bindAd stores the ad and click context, then
 * configureWebView registers script bridges and clients according to the interact and smartH5
 * flags. After that one URL is loaded: the interact URL, or the H5 URL filled with an orientation
 * parameter, loaded after a preload flag and an empty page. Script calls through JsBridge or jsApi
 * choose a direct jump, deeplink, app open or landing page and report the click using the stored
 * fields. In interact mode resume and pause start and stop a one-second tick and tell the page
 * whether it is visible, while window focus updates the visible flag.
 */
package com.vivo.mobilead.unified.base.view.card;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.NormalDeeplink;
import com.vivo.advv.vaf.virtualview.core.IView;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.net.RequestParams;
import com.vivo.mobilead.nnative.viewcallback.S5View;
import com.vivo.mobilead.parser.ParserBase;
import com.vivo.mobilead.unified.base.view.interact.InteractJsBridge;
import com.vivo.mobilead.util.AdCheckUtils;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.AdReportUtil;
import com.vivo.mobilead.util.AppJumpUtils;
import com.vivo.mobilead.util.ClickReportUtils;
import com.vivo.mobilead.util.DeeplinkResult;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.JsInjectUtils;
import com.vivo.mobilead.util.JumpUtils;
import com.vivo.mobilead.util.MonitorReportUtils;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.action.ActionCallbacks;
import com.vivo.mobilead.util.action.ActionHelper;
import com.vivo.mobilead.util.action.ActionListener;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.web.AdWebViewClient;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doubles as a view-tree component, forwarding the IView measure and layout calls to the View
 * methods, and is handed to the web view client as an S5View. setInteract and setSmartH5 are read
 * during bindAd, so they must be called before it.
 */
public class AdWebView2 extends CommonWebView implements IView, S5View {
    private Context context;
    private AdInfo adModel;
    /**
     * Exposed to the page as a script interface in smart H5 mode only; setPreloadFlag writes into
     * it before the H5 URL loads.
     */
    private ReceiverInfo preloader = new ReceiverInfo();
    /**
     * Chooses the interactive branch in bindAd and configureWebView, and is the only case in which
     * resume, pause, setMute and notifyVisibility do anything.
     */
    private boolean interact = false;
    private WebCallback callback;
    private String presetText = XorStringDecoder.decode(new byte[]{}, 243);
    private String presetLabel = StringDecoder.decode(new byte[]{}, 173);
    private String presetValue = XorStringDecoder.decode(new byte[]{}, 28);

    public void setInteract(boolean interact) {
        this.interact = interact;
    }

    /**
     * true: registers the preload bridge and loads the smart H5 url
     */
    private boolean smartH5 = true;

    /**
     * Starts from the view's visibility at construction and is then overwritten by the window
     * focus listener; isViewable needs both this flag and a VISIBLE view.
     */
    private boolean visible = getVisibility() == View.VISIBLE;

    /**
     * Runs the tick on the main thread; destroy nulls it, which is why every later use checks for
     * null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AdWebView2(Context context) {
        this(context, null);
    }

    public AdWebView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdWebView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * model must be non-null because the interact branch dereferences it. clickRegionType is kept
     * as sourceId and onlyAppNeed as positionId, and both are later copied into every click
     * report.
     */
    public void bindAd(AdInfo model, String clickRegionType, BackUrlInfo backUrlInfo, int sceneType, int onlyAppNeed) {
        this.adModel = model;
        this.backUrlInfo = backUrlInfo;
        this.sourceId = clickRegionType;
        this.positionId = onlyAppNeed;
        this.sceneType = sceneType;

        configureWebView(getContext(), model);

        if (interact) {
            if (model.getInteractInfo() != null && !TextUtils.isEmpty(model.getInteractInfo().getUrl())) {
                loadUrl(model.getInteractInfo().getUrl());
                // Right after loading, pause stops any tick and tells the page it is hidden, and
                // setMute(false) sends an unmute message; startLoad undoes the pause once the view
                // is shown.
                pause();
                setMute(false);
            }
        } else {
            if (smartH5) {
                String url = model.getH5Url();
                if (!TextUtils.isEmpty(url)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Orientation value 1 puts one key/value pair into the template parameters and
                    // any other value puts a different pair; fillTemplate then substitutes them
                    // into the URL.
                    if (DensityUtils.getOrientation(context) == 1) {
                        params.put(XorStringDecoder.decode(new byte[]{}, 83),
                                XorStringDecoder.decode(new byte[]{}, 158));
                    } else {
                        params.put(StringDecoder.decode(new byte[]{}, 230), StringDecoder.decode(new byte[]{}, 236));
                    }
                    url = RequestParams.fillTemplate(url, params);
                }

                // Only a non-empty URL leads to the preload flag, the empty page and the real
                // load, so an ad with no H5 URL leaves the view blank.
                if (!TextUtils.isEmpty(url)) {
                    setPreloadFlag(1);
                    loadEmptyPage();
                    loadUrl(url);
                }
            }
        }
    }

    /**
     * notifies the callback, then posts itself again after one second
     */
    private SafeRunnable reloadRunnable = new SafeRunnable() {
        @Override
        public void safelyRun() {
            if (callback != null) {
                callback.onTick();
            }
            if (handler != null) {
                // Reposting itself keeps onTick firing every 1000 ms until the handler's callbacks
                // are removed by pause, resume or destroy.
                handler.postDelayed(reloadRunnable, 1000L);
            }
        }
    };

    public void resume() {
        if (interact) {
            if (handler != null) {
                // Clearing pending callbacks first keeps exactly one tick chain alive, so calling
                // resume twice does not double the tick rate.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(reloadRunnable, 1000L);
            }
            notifyVisibility(true);
        }
    }

    @Override
    public void destroy() {
        // Unregisters the three script interface names before teardown so the page can no longer
        // call into this object.
        removeJavascriptInterface(StringDecoder.decode(new byte[]{}, 217));
        removeJavascriptInterface(XorStringDecoder.decode(new byte[]{}, 93));
        removeJavascriptInterface(StringDecoder.decode(new byte[]{}, 182));

        // Detaches from the parent, drops children, removes the focus listener and stops the
        // handler before super.destroy, which runs last.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        removeAllViews();
        unregisterFocusListener();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.destroy();
    }

    private ActionListener actionListener =
            new ActionListener() {
                @Override
                public void onAction(ActionCallbacks callbacks) {
                    Context context = AdWebView2.this.getContext();
                    // The action UI is shown only when the view's context is an Activity; with any
                    // other context the callback does nothing.
                    if (context instanceof Activity) {
                        ActionHelper.showAction(callbacks, adModel, (Activity) context);
                    }
                }
            };

    /**
     * Page-facing bridge used in smart H5 mode. sourceType comes from the ad config's click check
     * type, and each click method first lets ClickChecker reject the call before any jump happens.
     */
    public final class JsBridge {
        private CommonWebView webView;
        private int sourceType;

        public JsBridge(CommonWebView webView, int sourceType) {
            this.webView = webView;
            this.sourceType = sourceType;
        }

        @JavascriptInterface
        public String getDownloadBtnStr() {
            try {
                // Any exception is logged and turned into an empty string, so the page always gets
                // a text value back.
                return AdInfoUtils.getDownloadBtnText(context, adModel);
            } catch (Exception e) {
                String msg = XorStringDecoder.decode(new byte[]{}, 187) + e.getMessage();
                VOpenLog.w(XorStringDecoder.decode(new byte[]{}, 93), msg);
                return "";
            }
        }

        @JavascriptInterface
        public void streamDownloadApp() {
            if (!ClickChecker.isValidClick(sourceType, webView)) {
                return;
            }

            ActionHelper.setListener(adModel, actionListener);
            // Reset to -1 so that, when handleDownload finds neither a deeplink with status 1 nor
            // app info, the reported result stays -1.
            clickResult = -1;
            boolean noThirdType = AdCheckUtils.isNoThirdType(adModel);
            AdClickInfo clickInfo = new AdClickInfo().setSourceId(sourceId).setPositionId(positionId)
                    .setSceneType(sceneType).setView(AdWebView2.this);
            // A direct jump takes priority, and from (default 1) is passed along with it; only
            // when it is not possible does the deeplink/app/landing logic in handleDownload run.
            if (JumpUtils.canDirectJump(adModel)) {
                clickResult = JumpUtils.directJump(context, adModel, from, clickInfo);
            } else {
                clickInfo.setNoThirdType(noThirdType);
                clickResult = handleDownload(clickInfo);
            }
            // This no-argument form fixes the action type at 2 and takes noThirdType from the ad,
            // while the two-argument form lets the page supply both.
            clickInfo.setClickResult(clickResult).setClickType(-1).setActionType(2).setTrigger(AdClickSource.Trigger.H5);
            reportEvent(clickInfo, XorStringDecoder.decode(new byte[]{}, 148));
        }

        @JavascriptInterface
        public void streamDownloadApp(int actionType, boolean degradeToJar) {
            if (!ClickChecker.isValidClick(sourceType, webView)) {
                return;
            }
            ActionHelper.setListener(adModel, actionListener);
            clickResult = -1;
            AdClickInfo clickInfo = new AdClickInfo().setSourceId(sourceId).setPositionId(positionId)
                    .setSceneType(sceneType).setView(AdWebView2.this);
            if (JumpUtils.canDirectJump(adModel)) {
                clickResult = JumpUtils.directJump(context, adModel, from, clickInfo);
            } else {
                // Here the page's degradeToJar flag is used directly as noThirdType in place of
                // the ad check.
                clickInfo.setNoThirdType(degradeToJar);
                clickResult = handleDownload(clickInfo);
            }
            clickInfo.setClickResult(clickResult).setTrigger(AdClickSource.Trigger.H5).setClickType(-1).setActionType(actionType);
            reportEvent(clickInfo, XorStringDecoder.decode(new byte[]{}, 111));
        }
    }

    /**
     * Registered only in interact mode. Its downloadApp passes the click straight to
     * JumpUtils.handleClick without the click check or reportEvent used by JsBridge.
     */
    private InteractJsBridge jsApi = new InteractJsBridge() {
        @JavascriptInterface
        public void downloadApp() {
            boolean noThirdType = AdCheckUtils.isNoThirdType(adModel);
            AdClickInfo clickInfo = new AdClickInfo().setAutoOpen(false).setSourceId(sourceId)
                    .setAdId(adModel.getAdId()).setBackUrlInfo(backUrlInfo).setSceneType(sceneType)
                    .setPositionId(positionId).setView(AdWebView2.this);
            // The handleClick result is passed to the callback together with the noThirdType flag
            // and the H5 trigger.
            int result = JumpUtils.handleClick(AdWebView2.this.getContext(), adModel, clickInfo);
            if (callback != null) {
                callback.onDownloadClick(result, noThirdType, AdClickSource.Trigger.H5);
            }
        }

        @JavascriptInterface
        public Boolean isViewable() {
            return AdWebView2.this.getVisibility() == View.VISIBLE && visible;
        }

        @JavascriptInterface
        public void reportAdEvent(String event, String extra) {
            AdReportUtil.reportJsEvent(adModel, event, extra);
        }
    };

    /**
     * registers js interfaces and web clients
     */
    private void configureWebView(Context context, final AdInfo adInfo) {
        // on API 11 to 18, remove these interface names
        int ver = Build.VERSION.SDK_INT;
        if (Build.VERSION_CODES.HONEYCOMB <= ver && ver < Build.VERSION_CODES.KITKAT) {
            removeJavascriptInterface(XorStringDecoder.decode(new byte[]{}, 6));
            removeJavascriptInterface(StringDecoder.decode(new byte[]{}, 10));
            removeJavascriptInterface(StringDecoder.decode(new byte[]{}, 26));
        }

        // Defaults to 1 when the ad or its config is absent; otherwise the config's click check
        // type decides how ClickChecker validates clicks.
        int sourceType = 1;
        if (adInfo != null && adInfo.getAdConfig() != null) {
            sourceType = adInfo.getAdConfig().getClickCheckType();
        }
        // register js method
        if (interact) {
            // Interact mode exposes only jsApi; smart H5 mode exposes JsBridge and the preloader;
            // with both flags off, no script interface is added.
            addJavascriptInterface(jsApi, StringDecoder.decode(new byte[]{}, 147));
        } else {
            if (smartH5) {
                addJavascriptInterface(new JsBridge(this, sourceType), StringDecoder.decode(new byte[]{}, 110));

                addJavascriptInterface(preloader, StringDecoder.decode(new byte[]{}, 73));
            }
        }

        setWebChromeClient(new HtmlWebChromeClient(context));
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Reports 0 when isClick() is true and 1 otherwise, together with the stored
                // sourceId.
                AdReportUtil.reportDownloadStart(adInfo, sourceId, isClick() ? 0 : 1);
            }
        });

        // The client forwards page-finished to the callback and maps both ordinary and SSL load
        // errors to the same onLoadError, each after the superclass handling.
        setWebViewClient(new AdWebViewClient(context, this, this, false, false, adInfo) {
            @Override
            public void onPageCommitVisible(WebView webView, String url) {
                // in smart H5 mode, inject the script built from the ad config
                if (smartH5 && adInfo != null && adInfo.getAdConfig() != null) {
                    webView.evaluateJavascript(JsInjectUtils.buildScript(context, adInfo.getAdConfig().getJsKey(),
                            adInfo.getAdConfig().getJsVersion()), null);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (callback != null) {
                    callback.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (callback != null) {
                    callback.onLoadError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (callback != null) {
                    callback.onLoadError();
                }
            }
        });
    }

    public void setMute(boolean isMute) {
        if (interact) {
            // A JSON object with two entries is wrapped in a decoded prefix and suffix and sent
            // through loadUrl; a JSONException is only printed, and whatever was built is still
            // sent.
            JSONObject args = new JSONObject();
            try {
                args.put(StringDecoder.decode(new byte[]{}, 2), StringDecoder.decode(new byte[]{}, 250));
                args.put(XorStringDecoder.decode(new byte[]{}, 238), isMute);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = args.toString();
            loadUrl(StringDecoder.decode(new byte[]{}, 211) + json + StringDecoder.decode(new byte[]{}, 31));
        }
    }

    /**
     * Same message pattern as setMute, carrying the visible flag; resume sends true and pause
     * sends false.
     */
    public void notifyVisibility(boolean visible) {
        if (interact) {
            JSONObject args = new JSONObject();
            try {
                args.put(StringDecoder.decode(new byte[]{}, 218), StringDecoder.decode(new byte[]{}, 251));
                args.put(XorStringDecoder.decode(new byte[]{}, 101), visible);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = args.toString();
            loadUrl(XorStringDecoder.decode(new byte[]{}, 185) + json + XorStringDecoder.decode(new byte[]{}, 75));
        }
    }

    public void pause() {
        if (interact) {
            if (handler != null) {
                // Removing all callbacks stops the one-second tick chain started by resume.
                handler.removeCallbacksAndMessages(null);
            }
            notifyVisibility(false);
        }
    }

    private BackUrlInfo backUrlInfo;
    private String sourceId;
    private int positionId;
    private int sceneType;
    /**
     * Passed to JumpUtils.directJump; it defaults to 1 until setFrom changes it.
     */
    private int from = 1;

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Does nothing without an ad. Otherwise it reports the H5 click area with -999 in every
     * coordinate slot, then the click itself under the given event name.
     */
    private void reportEvent(AdClickInfo clickInfo, String eventName) {
        AdInfo ad = adModel;
        if (ad == null) {
            return;
        }
        ClickReportUtils.reportClickArea(ad, AdClickSource.Area.H5, -999, -999, -999, -999, -999, -999, -999, -999,
                sourceId, clickInfo.clickExtra);
        // Overwrites the click info's result with the clickResult field, which the JsBridge
        // callers have just set to the same value.
        clickInfo.setClickX(-999).setClickY(-999).setRawX(-999).setRawY(-999).setClickResult(clickResult)
                .setSourceId(sourceId).setAdId(ad.getAdId()).setSceneType(sceneType);

        AdReportUtil.reportClick(ad, AdInfoUtils.getReportParam(context, ad), clickInfo,
                String.valueOf(ParserBase.AdSdkConstants.CLICK), false, eventName);
    }

    private int clickResult;

    /**
     * Example: if the deeplink status is 1 and opening fails, the landing page opens, a deeplink
     * failure with its error code is reported, and the method returns 2. With no deeplink but
     * installed app info, the app opens and the result is 1.
     */
    private int handleDownload(AdClickInfo clickInfo) {
        NormalAppInfo appInfo = adModel.getNormalAppInfo();
        NormalDeeplink deeplink = adModel.getNormalDeeplink();
        String url = adModel.getAdId();
        clickInfo.setSourceId(sourceId).setSceneType(sceneType);
        int jumpType = 1;
        // jumpType is fixed at 1, so the deeplink path runs only when the deeplink's status equals
        // 1; any other status falls through to the app info check.
        if (deeplink != null && jumpType == deeplink.getStatus()) {
            DeeplinkResult parsedResult = AppJumpUtils.openDeeplink(context, adModel, backUrlInfo, sceneType);
            if (parsedResult.success) {
                AdReportUtil.reportDeeplink(adModel, 0, 0, "", sourceId, -1, -1, url);
                return 1;
            } else {
                AppJumpUtils.openLandingPage(getContext(), adModel, clickInfo);
                AdReportUtil.reportDeeplink(adModel, 1, parsedResult.errorCode, parsedResult.errorMsg, sourceId, -1, -1, url);
                return 2;
            }
        } else if (appInfo != null) {
            if (AppJumpUtils.isAppInstalled(getContext(), appInfo.getAppPackage())) {
                AdInfo adModel = this.adModel;
                MonitorReportUtils.report(adModel, XorStringDecoder.decode(new byte[]{}, 45), String.valueOf(sceneType));
                AppJumpUtils.openApp(getContext(), appInfo.getAppPackage(), adModel, sourceId, String.valueOf(positionId),
                        String.valueOf(sceneType));
                clickResult = 1;
            } else {
                AppJumpUtils.openLandingPage(getContext(), adModel, clickInfo);
                clickResult = 2;
            }
        }
        // Returns the clickResult field, so when neither branch matches, the -1 set by the caller
        // comes back unchanged.
        return clickResult;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void comLayout(int l, int t, int r, int b) {
        this.layout(l, t, r, b);
    }

    @Override
    public int getComMeasuredHeight() {
        return getMeasuredHeight();
    }

    @Override
    public int getComMeasuredWidth() {
        return getMeasuredWidth();
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        onLayout(changed, l, t, r, b);
    }

    private void unregisterFocusListener() {
        final ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null) {
            observer.removeOnWindowFocusChangeListener(focusListener);
        }
    }

    private ViewTreeObserver.OnWindowFocusChangeListener focusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            visible = hasFocus;
        }
    };

    /**
     * The focus listener is added on attach and removed on detach and again in destroy, so focus
     * changes update visible only while the view is in a window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null) {
            observer.addOnWindowFocusChangeListener(focusListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterFocusListener();
    }

    /**
     * Ignored unless smart H5 mode is on, because only then is the preloader registered with the
     * page.
     */
    public void setPreloadFlag(int flag) {
        if (smartH5) {
            preloader.setPreloadFlag(flag);
        }
    }

    public void loadEmptyPage() {
        if (smartH5) {
            // Loaded just before the real H5 URL in bindAd, and only in smart H5 mode.
            loadUrl(StringDecoder.decode(new byte[]{}, 171));
        }
    }

    /** Resumes the page loaded ahead, now that it is shown. */
    public void startLoad() {
        // onResume resumes the web view itself; resume then restarts the tick and reports
        // visibility, which happens only in interact mode.
        onResume();
        resume();
    }

    /**
     * Read by bindAd, configureWebView and the page-commit script injection, so it should be set
     * before bindAd.
     */
    public void setSmartH5(boolean smartH5) {
        this.smartH5 = smartH5;
    }

    /**
     * The callback receives ticks, page-finished, load errors and interact download clicks; every
     * use checks it for null, so it is optional.
     */
    public void setWebCallback(WebCallback callback) {
        this.callback = callback;
    }
}
