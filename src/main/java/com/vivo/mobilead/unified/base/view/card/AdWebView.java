/*
 * Web view for ad pages that draws transparently above its siblings and can expose a JavaScript
 * bridge for light components. loadAdPage stores the ad, takes cookie permission from its video
 * info and installs a client that reports page load errors for that ad.
 */
package com.vivo.mobilead.unified.base.view.card;

import android.content.Context;
import android.webkit.WebView;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.VideoInfo;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.callback.LightComponentsJsInterface;
import com.vivo.mobilead.unified.base.callback.LightComponentsListener;
import com.vivo.mobilead.util.AdReportUtil;
import com.vivo.mobilead.web.AdWebViewClient;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AdWebView extends CommonWebView implements S9View {
    private AdInfo adModel;
    private LightComponentsListener lightComponentsListener;
    private String channelName = XorStringDecoder.decode(new byte[]{}, 45);
    private String scriptTag = StringDecoder.decode(new byte[]{}, 191);
    private String bridgeName = XorStringDecoder.decode(new byte[]{}, 147);

    public AdWebView(Context context) {
        super(context, false);
        initView();
    }

    private void initView() {
        // Color 0 is fully transparent, so whatever lies beneath shows through until the page
        // paints.
        setBackgroundColor(0);
        bringToFront();

    }

    public void setLightComponentsListener(LightComponentsListener lightComponentsListener) {
        this.lightComponentsListener = lightComponentsListener;
        // The bridge is registered only for a non-null listener; passing null later does not
        // remove an earlier registration here.
        if(this.lightComponentsListener != null){
            this.addJavascriptInterface(new LightComponentsJsInterface(getContext(),this,lightComponentsListener),
                    XorStringDecoder.decode(new byte[]{}, 62));
        }
    }

    public void loadAdPage(AdInfo adModel,String channelName){
        this.adModel = adModel;
        // A null ad is still stored, but no client is installed.
        if(adModel != null){
            VideoInfo videoInfo = adModel.getVideo();
            if(videoInfo != null){
                // Cookie permission comes from the ad's video info; without video info, the
                // inherited flag keeps its current value.
                isCookieAccess = videoInfo.isCookieAccessAllowed();
            }
            setWebViewClient(new AdWebViewClient(getContext(),this,this,adModel.getClientParam(),false,adModel){
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Reports with the channelName argument, which shadows the field of the same
                    // name.
                    AdReportUtil.reportWebError(getAdModel(AdWebView.this),channelName,1);
                }
            });

        }
    }

    /**
     * Static accessor that the anonymous client uses to reach the ad stored on this view.
     */
    public static AdInfo getAdModel(AdWebView adWebView) {
        return adWebView.adModel;
    }
}
