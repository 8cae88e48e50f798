/*
 * Hosts one WebView screen that shows either HTML read from a configuration asset or a page URL
 * passed in the launching intent, and closes with a toast when it has neither. onCreate configures
 * the WebView, then uses intent extras to pick orientation, zoom, text scale, header title and
 * asset id. Only when no asset HTML was loaded does it attach the ViewClient, ChromeClient,
 * DownloadHandler and JsBridge inner classes. Those callbacks share the progress, loadingView and
 * loadingLayout fields: a main-frame load error sets progress to 1 and shows the retry layout, and
 * a tap on hintText resets progress and reloads the first URL. File input requests wait in
 * filePathCallback under request code 36865 until onActivityResult answers them.
 */
package com.torlanex;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yh.qqkp2.jjdqq.vivo.R;

import java.math.BigDecimal;
import java.util.List;

import app.asset.loader.ByteStringCodec;
import app.asset.loader.ConfigLoader;
import app.asset.loader.ConfigManager;
import app.asset.loader.Logger;
import app.bootstrap2.SdkBridge;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.download.DownloadManager2;
import app.model.ShareItem;

public class WebActivity extends Activity {

    public WebView webView;
    /**
     * Set in onShowFileChooser and held until onActivityResult answers it once and sets it back to
     * null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Last load percentage reported by onProgressChanged, from 0 to 100.
     */
    public int pageState;
    /**
     * Used as an error flag rather than a percentage: it is 1 after a main-frame load error and
     * goes back to 0 when hintText triggers a retry.
     */
    public int progress = 0;
    /**
     * Retry layout: hidden at start, on page start and on navigation, and shown after a load
     * error.
     */
    public RelativeLayout loadingLayout;
    public TextView hintText;

    /**
     * Non-empty means the page is rendered from this string, and in that mode no clients or bridge
     * are attached.
     */
    public String htmlConent = "";
    /**
     * May be null if the layout lacks the view, so every use is null-checked.
     */
    public View loadingView = null;

    /**
     * Opens a system picker for the page's file input; request code 36865 is what onActivityResult
     * matches to send the chosen Uri back through filePathCallback.
     */
    public final void openFileChooser() {
        Intent i = new Intent(XorStringDecoder.decode(new byte[]{}, 191));
        i.addCategory(XorStringDecoder.decode(new byte[]{}, 57));
        i.setType(XorStringDecoder.decode(new byte[]{}, 183));
        startActivityForResult(Intent.createChooser(i, XorStringDecoder.decode(new byte[]{}, 217)), 36865);
    }

    /**
     * Turns WebView download requests into a confirmation dialog and, once confirmed, a queued
     * DownloadManager2 request. The dialog field also works as a guard: while a dialog is open,
     * later requests only overwrite url, so confirming downloads the most recently requested URL.
     */
    public class DownloadHandler implements DownloadListener {
        public String url;
        /**
         * Non-null only while a dialog is open; every button and the cancel path reset it so the
         * next download can show a new dialog.
         */
        public Dialog dialog;

        public DownloadHandler() {
        }

        /**
         * Only the URL is used; user agent, content disposition, MIME type and length are ignored.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            showDownloadDialog(url);
        }

        public final void showDownloadDialog(String url) {
            this.url = url;
            if (dialog == null) {
                String dialog_title = "";
                String dialog_content = "";
                String dialog_btn_yes = "";
                String dialog_btn_no = "";
                // The dialog text comes from one of two decoded string sets, chosen by comparing
                // the device locale language case-insensitively with a decoded code.
                if (getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decrypt2(new byte[]{}, 93))) {
                    dialog_title = XorStringDecoder.decode(new byte[]{}, 178);
                    dialog_content = XorStringDecoder.decode(new byte[]{}, 239);
                    dialog_btn_yes = StringDecoder.decrypt2(new byte[]{}, 204);
                    dialog_btn_no = XorStringDecoder.decode(new byte[]{}, 229);
                } else {
                    dialog_title = XorStringDecoder.decode(new byte[]{}, 223);
                    dialog_content = StringDecoder.decrypt2(new byte[]{}, 32);
                    dialog_btn_yes = XorStringDecoder.decode(new byte[]{}, 99);
                    dialog_btn_no = XorStringDecoder.decode(new byte[]{}, 86);
                }
                // Builder.show() builds, displays and returns the dialog, so the field holds the
                // live instance.
                dialog = new AlertDialog.Builder(WebActivity.this)
                        .setTitle(dialog_title)
                        .setMessage(dialog_content)
                        .setPositiveButton(dialog_btn_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DownloadHandler.this.enqueueDownload(DownloadHandler.this.url);
                                // Reset after enqueueing so the next download can prompt again.
                                DownloadHandler.this.dialog = null;
                            }
                        }).setNegativeButton(dialog_btn_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DownloadHandler.this.dialog = null;
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                DownloadHandler.this.dialog = null;
                            }
                        }).show();
                // Applied to the shown dialog: a touch outside does not dismiss it, while the back
                // key still cancels it and reaches the cancel listener.
                dialog.setCanceledOnTouchOutside(false);
            }
        }

        /**
         * Fills a ShareItem with the URL and a description chosen by locale, but only url and text
         * are copied into the DownloadManager2 request.
         */
        public final void enqueueDownload(String url) {
            ShareItem shareItem = new ShareItem();
            shareItem.width = 0;
            shareItem.height = 0;
            shareItem.mode = 1;
            if (getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decrypt2(new byte[]{}, 78))) {
                shareItem.text = StringDecoder.decrypt2(new byte[]{}, 165);
            } else {
                shareItem.text = XorStringDecoder.decode(new byte[]{}, 31);
            }
            shareItem.url = url;
            shareItem.count = 0;
            DownloadManager2 downloadManager2 = DownloadManager2.getInstance(WebActivity.this);
            DownloadManager2.DownloadRequest downloadRequest = new DownloadManager2.DownloadRequest(shareItem.url);
            downloadRequest.setDescription(shareItem.text);
            // The file name is a decoded prefix followed by the current time in milliseconds, so
            // downloads started in different milliseconds get different names.
            downloadRequest.setFileName(XorStringDecoder.decode(new byte[]{}, 143) + System.currentTimeMillis());
            downloadManager2.enqueue(downloadRequest);
        }
    }

    /**
     * Handles JavaScript alerts, load progress, file input and page titles.
     */
    public class ChromeClient extends WebChromeClient {
        public ChromeClient() {
        }

        /**
         * Shows the alert message in a native dialog that cannot be cancelled, and returns true so
         * the WebView shows no alert of its own. result.confirm() runs right after the dialog
         * appears, so the page's script resumes without waiting for the button. The title and
         * button text switch to a second decoded pair when the locale language differs from a
         * decoded code.
         */
        @Override
        public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
            Logger.logDebug(StringDecoder.decrypt2(new byte[]{}, 68), XorStringDecoder.decode(new byte[]{}, 36) + message);
            AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
            String dialog_title = StringDecoder.decrypt2(new byte[]{}, 72);
            String dialog_btn = StringDecoder.decrypt2(new byte[]{}, 107);
            if (!WebActivity.this.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decrypt2(new byte[]{}, 124))) {
                dialog_title = StringDecoder.decrypt2(new byte[]{}, 6);
                dialog_btn = XorStringDecoder.decode(new byte[]{}, 160);
            }
            dialog.setTitle(dialog_title).setMessage(message).setPositiveButton(dialog_btn, null);
            // The listener logs each key and returns true, which consumes every key, back
            // included.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    Logger.logError(XorStringDecoder.decode(new byte[]{}, 201), StringDecoder.decrypt2(new byte[]{}, 219) + i
                            + XorStringDecoder.decode(new byte[]{}, 163) + keyEvent);
                    return true;
                }
            });
            dialog.setCancelable(false);
            dialog.create().show();
            result.confirm();
            return true;
        }

        /**
         * Writes only pageState; the progress error flag is left untouched.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Logger.logDebug(StringDecoder.decrypt2(new byte[]{}, 231), StringDecoder.decrypt2(new byte[]{}, 22) + newProgress);
            WebActivity.this.pageState = newProgress;
        }

        /**
         * Stores the callback and opens the picker. Returning true tells the WebView that the
         * callback will be answered, which happens in onActivityResult; fileChooserParams is
         * ignored.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
            Logger.logDebug(XorStringDecoder.decode(new byte[]{}, 155), XorStringDecoder.decode(new byte[]{}, 0));
            WebActivity.setFilePathCallback(WebActivity.this, callback);
            WebActivity.startFileChooser(WebActivity.this);
            return true;
        }

        /**
         * Puts the page title in the header only when the intent has no non-empty extra under a
         * decoded key; otherwise the header keeps the text set earlier.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.logDebug(XorStringDecoder.decode(new byte[]{}, 26), XorStringDecoder.decode(new byte[]{}, 227) + title);
            String dialog_title = WebActivity.this.getIntent().getStringExtra(StringDecoder.decrypt2(new byte[]{}, 42));
            TextView textView = WebActivity.this.findViewById(R.id.omd);
            if (dialog_title == null || dialog_title.length() == 0) {
                textView.setText(title);
            }
        }
    }

    /**
     * Drives the loading indicator and retry layout around page loads, and sends URLs with other
     * schemes to external apps.
     */
    public class ViewClient extends WebViewClient {
        public ViewClient() {
        }

        /**
         * Each new load hides the retry layout and shows the indicator.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.logDebug(StringDecoder.decrypt2(new byte[]{}, 15), StringDecoder.decrypt2(new byte[]{}, 149));
            loadingLayout.setVisibility(View.GONE);
            if(loadingView != null){
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Older error callback. On API 23 and later the three-argument override below handles
         * errors and does not call super, so the framework reaches this version only on older
         * releases. It marks the error, hides the indicator, loads two decoded URLs into the same
         * WebView and shows the retry layout.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.logDebug(XorStringDecoder.decode(new byte[]{}, 209), XorStringDecoder.decode(new byte[]{}, 19) + description);
            progress = 1;
            if(loadingView != null){
                loadingView.setVisibility(View.GONE);
            }
            if (view != null) {
                view.loadUrl(XorStringDecoder.decode(new byte[]{}, 208));
                webView.loadUrl(XorStringDecoder.decode(new byte[]{}, 126) + XorStringDecoder.decode(new byte[]{}, 167));
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * URLs starting with either of two decoded prefixes stay in the WebView (false). Any other
         * URL becomes an implicit intent with a decoded action, and true stops the WebView from
         * loading it. If no app can take it, startActivity throws, the catch returns false, and
         * the WebView tries the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.logDebug(StringDecoder.decrypt2(new byte[]{}, 177), XorStringDecoder.decode(new byte[]{}, 190));
            loadingLayout.setVisibility(View.GONE);
            if (url.startsWith(XorStringDecoder.decode(new byte[]{}, 230)) || url.startsWith(XorStringDecoder.decode(new byte[]{}, 138))) {
                return false;
            }
            // Other schemes are handed to an external app
            try {
                Uri u = Uri.parse(url);
                Intent intent = new Intent(StringDecoder.decrypt2(new byte[]{}, 168), u);
                WebActivity.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Failures of subresources such as images or scripts return early, so only a failing main
         * document leads to the error page and the retry layout.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.logDebug(XorStringDecoder.decode(new byte[]{}, 221), StringDecoder.decrypt2(new byte[]{}, 196) + error);
            if (!request.isForMainFrame()) {
                return;
            }
            progress = 1;
            if(loadingView != null){
                loadingView.setVisibility(View.GONE);
            }
            if (view != null) {
                view.loadUrl(StringDecoder.decrypt2(new byte[]{}, 38));
                webView.loadUrl(StringDecoder.decrypt2(new byte[]{}, 87) + StringDecoder.decrypt2(new byte[]{}, 101));
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Loading the error page fires onPageStarted, which hides the retry layout. When progress
         * is 1, this shows it again once that page finishes.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.logDebug(StringDecoder.decrypt2(new byte[]{}, 202), StringDecoder.decrypt2(new byte[]{}, 217));

            if(loadingView != null){
                loadingView.setVisibility(View.GONE);
            }
            if (progress == 1) {
                if (loadingLayout != null)
                    loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Exposed to page JavaScript under a decoded interface name; the WebView calls these methods
     * on a background thread, not the main thread.
     */
    public final class JsBridge {

        /**
         * Goes through onBackPressed, which finishes the activity.
         */
        @JavascriptInterface
        public void goback() {
            WebActivity.this.onBackPressed();
        }

        /**
         * Sets result code 2 with the URL under a decoded extra key; the caller receives it when
         * the activity finishes, and a later call replaces an earlier result.
         */
        @JavascriptInterface
        public void giveReward(String url) {
            Intent data = new Intent();
            data.putExtra(StringDecoder.decrypt2(new byte[]{}, 206), url);
            WebActivity.this.setResult(2, data);
        }

        /**
         * Same as giveReward but with result code 3 and its own decoded key.
         */
        @JavascriptInterface
        public void jumpTo(String url) {
            Intent data = new Intent();
            data.putExtra(XorStringDecoder.decode(new byte[]{}, 137), url);
            WebActivity.this.setResult(3, data);
        }
    }

    /**
     * Views are looked up first because later steps and every callback use the fields. Settings
     * are applied before any load is started.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPackageName();
        setContentView(R.layout.oy1);
        loadingView = this.findViewById(R.id.n02);
        loadingLayout = findViewById(R.id.r8n);
        hintText = findViewById(R.id.c41);
        // Starts hidden; only the error callbacks and onPageFinished show it.
        loadingLayout.setVisibility(View.GONE);
        TextView load_text = (TextView)findViewById(R.id.loading_text_id);
        if(load_text != null) {
            // The layout's own loading text stays unless the locale language differs from a
            // decoded code.
            if (!this.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decrypt2(new byte[]{}, 82))) {
                load_text.setText(StringDecoder.decrypt2(new byte[]{}, 87));
            }
        }
        webView = this.findViewById(R.id.t23);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);

        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, hence the version guard.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // setSafeBrowsingEnabled exists only from API 26.
            settings.setSafeBrowsingEnabled(true);
        }

        Intent myIntent = this.getIntent();
        // Three extras are read under decoded keys. fullscreen controls the portrait lock, the
        // asset id and removal of the back button. disableZoom controls zoom and text scale and
        // also serves as the header title.
        final String url = myIntent.getStringExtra(XorStringDecoder.decode(new byte[]{}, 128));
        final String fullscreen = myIntent.getStringExtra(StringDecoder.decrypt2(new byte[]{}, 233));
        final String disableZoom = myIntent.getStringExtra(XorStringDecoder.decode(new byte[]{}, 179));


        // Locks portrait when fullscreen equals a decoded value; any exception is swallowed so the
        // screen still opens.
        if (fullscreen != null && fullscreen.equals(StringDecoder.decrypt2(new byte[]{}, 241))) {
            try{
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }catch (Exception e){

            }
        }
        // Built-in zoom is on only when disableZoom is non-empty and equals one of two decoded
        // values; null, empty or any other value leaves it off.
        if (TextUtils.isEmpty(disableZoom) || (!disableZoom.equals(StringDecoder.decrypt2(new byte[]{}, 8))
                && !disableZoom.equals(StringDecoder.decrypt2(new byte[]{}, 28)))) {
            settings.setBuiltInZoomControls(false);
        } else {
            settings.setBuiltInZoomControls(true);
        }
        // Landscape keeps the default text zoom; only portrait with disableZoom equal to a third
        // decoded value rescales text.
        int ori = this.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
        } else
        if (ori == Configuration.ORIENTATION_PORTRAIT){
            if (!TextUtils.isEmpty(disableZoom) && disableZoom.equals(StringDecoder.decrypt2(new byte[]{}, 67))) {
                // Scale text relative to an 860px reference width, capped at 230%
                DisplayMetrics dm = this.getResources().getDisplayMetrics();
                // Example: 720 px wide gives 720/860 = 0.837, rounded to 0.84, so 0.84 × 230 =
                // 193.2, truncated to 193%. At 1080 px the ratio 1.26 is clamped to 1.0, giving
                // 230%.
                BigDecimal bigDouble = new BigDecimal((float)dm.widthPixels / (float)860);
                Double myScaleDouble = bigDouble.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                myScaleDouble = Math.min(myScaleDouble, 1.0);
                int zoomInt = (int) (myScaleDouble * 230);
                settings.setTextZoom(zoomInt);
            }
        }
        htmlConent = "";
        try {
            String id="";
            // fullscreen picks one of two decoded config ids; any other value leaves id empty,
            // skips the asset lookup and falls through to the URL path.
            if (TextUtils.equals(StringDecoder.decrypt2(new byte[]{}, 86), fullscreen)) {
                id = XorStringDecoder.decode(new byte[]{}, 181);
            }else if (TextUtils.equals(StringDecoder.decrypt2(new byte[]{}, 73), fullscreen)) {
                id = StringDecoder.decrypt2(new byte[]{}, 118);
            }
            StringBuilder  load_url_log = new StringBuilder(XorStringDecoder.decode(new byte[]{}, 195));
            load_url_log.append(id);
            Logger.logInfo(XorStringDecoder.decode(new byte[]{}, 71), load_url_log.toString());
            if (!TextUtils.isEmpty(id)) {
                // The id is mapped to an asset name through ConfigManager, and ConfigLoader reads
                // its entries. The first entry is the HTML, which is passed twice through
                // ByteStringCodec.decodeString unless ConfigLoader.getMode() is 3.
                String assetName2 =  ConfigManager.getInstance(this).getValueOrKey(id);
                StringBuilder asset_name_log = new StringBuilder(XorStringDecoder.decode(new byte[]{}, 42));
                asset_name_log.append(assetName2);
                Logger.logInfo(StringDecoder.decrypt2(new byte[]{}, 148), asset_name_log.toString());
                List<String> items = ConfigLoader.loadEntries(SdkBridge.getSharedInstance().getContext(), "", assetName2);

                if (items!=null&&items.size()>0) {
                    htmlConent = items.get(0);
                    int mode = ConfigLoader.getMode();
                    if (mode!=3) {
                        htmlConent = ByteStringCodec.decodeString(ByteStringCodec.decodeString(items.get(0)));
                    }
                }

            }
        } catch (Throwable e) {
            // Any Throwable is caught. If decoding fails, htmlConent keeps the undecoded first
            // entry assigned just before it.
            e.printStackTrace();
        }
        StringBuilder log3 = new StringBuilder(XorStringDecoder.decode(new byte[]{}, 140));
        log3.append(htmlConent.length());
        Logger.logInfo(StringDecoder.decrypt2(new byte[]{}, 249), log3.toString());
        // Asset HTML takes priority over the url extra. With neither, a locale-chosen short toast
        // is shown and finish() is called; the rest of onCreate still runs because finish only
        // schedules the close.
        if (!TextUtils.isEmpty(htmlConent)) {
            if(loadingView != null){
                loadingView.setVisibility(View.GONE);
            }
            // Uses an empty base URL and a null history URL; the MIME type and encoding are
            // decoded strings.
            webView.loadDataWithBaseURL("", htmlConent, StringDecoder.decrypt2(new byte[]{}, 197),
                    XorStringDecoder.decode(new byte[]{}, 235), null);
        }else if (url != null) {
            webView.loadUrl(url);
        } else {
            Toast.makeText(this, getResources().getConfiguration().locale.getLanguage()
                    .equalsIgnoreCase(StringDecoder.decrypt2(new byte[]{}, 80)) ?
                    StringDecoder.decrypt2(new byte[]{}, 107)
                    : StringDecoder.decrypt2(new byte[]{}, 88),
                    0).show();
            finish();
        }
        Logger.logWarn(StringDecoder.decrypt2(new byte[]{}, 95), XorStringDecoder.decode(new byte[]{}, 50) + url);
        // Kept for the retry listener so it reloads the URL from the intent.
        final String initUrl = url;
        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap fades hintText in over 300 ms, then retries. It hides the retry layout,
                // shows the indicator, resets progress to 0 so onPageFinished stops reshowing the
                // layout, and reloads the URL. In asset mode initUrl is null, so the tap only
                // hides the layout.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f);
                animator1.setDuration(300);
                animator1.start();
                if(WebActivity.getWebView(WebActivity.this)!=null) {
                    WebActivity.getLoadingLayout(WebActivity.this).setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(initUrl)){
                        if(loadingView != null){
                            loadingView.setVisibility(View.VISIBLE);
                        }
                        WebActivity.setProgress(WebActivity.this, 0);
                        WebActivity.getWebView(WebActivity.this).loadUrl(initUrl);
                    }
                }
            }
        });
        // Asset HTML runs without these clients and the bridge, so it gets none of this error
        // handling, file input, download dialog or JsBridge.
        if (TextUtils.isEmpty(htmlConent)) {
            webView.setWebViewClient(new ViewClient());
            webView.setWebChromeClient(new ChromeClient());
            webView.setDownloadListener(new DownloadHandler());
            webView.addJavascriptInterface(new JsBridge(), XorStringDecoder.decode(new byte[]{}, 100));
        }
        // When present, the disableZoom extra becomes the header text.
        if (disableZoom != null) {
            TextView titleView = ((TextView) findViewById(R.id.omd));
            titleView.setText(disableZoom);
        }
        // For any non-null fullscreen value, the back button is removed and the WebView is resized
        // to fill its parent below the view with id yeq, with no margins.
        if (fullscreen != null) {
            ImageButton backBtn = findViewById(R.id.hgf);
            if (backBtn != null) {
                ViewGroup parent = (ViewGroup) backBtn.getParent();
                if (parent != null)
                    parent.removeView(backBtn);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.BELOW, R.id.yeq);
                lp.setMargins(0, 0, 0, 0);
                webView.setLayoutParams(lp);
            }
        }
    }

    /**
     * These static accessors read or write a field of the given activity, and each setter returns
     * the value it assigned; the inner classes use some of them instead of direct field access.
     */
    public static RelativeLayout getLoadingLayout(WebActivity activity) {
        return activity.loadingLayout;
    }

    public static int setPageState(WebActivity activity, int state) {
        return (activity.pageState = state);
    }

    public static ValueCallback<Uri[]> setFilePathCallback(WebActivity activity, ValueCallback<Uri[]> callback) {
        return (activity.filePathCallback = callback);
    }

    public static int setProgress(WebActivity activity, int progress) {
        return (activity.progress = progress);
    }

    public static int getProgress(WebActivity activity) {
        return activity.progress;
    }

    public static WebView getWebView(WebActivity activity) {
        return activity.webView;
    }

    public static void startFileChooser(WebActivity activity) {
        activity.openFileChooser();
    }

    /**
     * Finishes at once instead of going back in WebView history, so the back key, the close button
     * and JsBridge.goback all close the screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The back key is routed through onBackPressed and consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The request code is checked only for RESULT_OK, and a result without a Uri is passed on as a
     * one-element array holding null. On RESULT_CANCELED from any request, a pending callback gets
     * null, so the WebView is not left waiting; other result codes leave it pending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug(XorStringDecoder.decode(new byte[]{}, 192), StringDecoder.decrypt2(new byte[]{}, 104) + requestCode
                + StringDecoder.decrypt2(new byte[]{}, 235));
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 36865 && filePathCallback != null) {
                Uri result = data == null ? null : data.getData();
                filePathCallback.onReceiveValue(new Uri[]{result});
                filePathCallback = null;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it closes the screen.
     */
    public void onCloseButtonClick(View v) {
        onBackPressed();
    }

    /**
     * Sets result code 2 without data, unlike JsBridge.giveReward, which attaches the URL, and
     * then finishes.
     */
    public void onFreegetButtonClick(View v) {
        setResult(2);
        finish();
    }
}
