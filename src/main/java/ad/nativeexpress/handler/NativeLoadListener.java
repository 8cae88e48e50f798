/*
 * Receives the SDK's load result for one request and turns the first returned response into an
 * AdLoader the overlay layer can show. On success it copies the title, description, icon, image
 * URLs and an app-status label into the loader. It also gives the request a CloseCallback and the
 * loader a RegisterViewCallback, then branches on material mode. Image mode needs at least one
 * image. Video mode gets a NativeVideoView whose media events are forwarded to the loader's video
 * listener. Other modes need images unless the request's ad type matches one fixed value. Accepted
 * loaders are attached to the request and stored in the controller by request id. Rejections,
 * empty results and onNoAD are reported on the request, and shows and clicks are forwarded as
 * notifications.
 */
package ad.nativeexpress.handler;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;

import java.util.List;

import app.ads.core.loader.AdLoader;
import ad.overlay.core.AdOverlayManager;
import ad.overlay.core.AdRequest;
import app.bootstrap2.SdkBridge;
import app.asset.loader.Logger;
import app.image.loader.BitmapLoader;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class NativeLoadListener implements NativeAdListener {
     /**
      * Controller whose loader map receives the result and whose registerView runs at show time.
      * CloseCallback and RegisterViewCallback reach it through this field.
      */
     public final NativeAdController controller;
     /**
      * The one request this load serves; every callback reports to it.
      */
     public final AdRequest request;

     public NativeLoadListener(NativeAdController controller, AdRequest request) {
         this.controller = controller;
         this.request = request;
     }

     @Override
     public void onADLoaded(List<NativeResponse> list) {
         // Loading is stopped first, on every outcome, before the result list is even checked.
         request.stopLoading();
         if (list != null && list.size() > 0) {
             // Only the first response is used; any others in the list are ignored.
             final NativeResponse data = list.get(0);
             AdLoader adLoader = new AdLoader(AdOverlayManager.getManager().getApplication(), request);
             // The ad mark image loads asynchronously. The bitmap is set on the loader only when
             // it arrives, which may be after attachLoader; a failure is only logged.
             if (!TextUtils.isEmpty(data.getAdMarkUrl())) {
                 BitmapLoader.getDefault().load(AdOverlayManager.getManager().getApplication(), data.getAdMarkUrl(), new BitmapLoader.Listener() {
                     @Override
                     public void onError(String imageUrl, String error) {
                         Log.e(((StringDecoder) null).decrypt2(new byte[]{},9), ((StringDecoder) null).decrypt2(new byte[]{},173) );
                     }

                     @Override
                     public void onSuccess(String imageUrl, Bitmap bitmap) {
                         adLoader.setAdMarkBitmap(bitmap);
                     }
                 });
             }
             String iconUrl = data.getIconUrl();
             // A null icon URL is skipped, but an empty string is still set.
             if (iconUrl != null) {
                 adLoader.setIconUrl(iconUrl);
             }
             adLoader.setResponse(data);
             adLoader.setTitle(data.getTitle());
             adLoader.setDesc(data.getDesc());
             int appStatus = data.getAPPStatus();
             // Status values 0 and 1 map to their own labels, and every other value gets a default
             // label.
             switch (appStatus){
                 case 0: adLoader.setAppStatus(( ((XorStringDecoder) null).decodeXor(new byte[]{},130))); break;
                 case 1: adLoader.setAppStatus(( ((XorStringDecoder) null).decodeXor(new byte[]{},99) )); break;
                 default: adLoader.setAppStatus( ((StringDecoder) null).decrypt2(new byte[]{},27));
             }
             // Dismissing the request will run CloseCallback, which reaches the controller through
             // this listener.
             request.setCloseCallback(new CloseCallback(this));
             // At show time RegisterViewCallback hands this loader to the controller's
             // registerView.
             adLoader.setRegisterCallback(new RegisterViewCallback(this,adLoader));
             switch (data.getMaterialMode()) {
                 case 1:
                     // A null or empty URL list fails the request and returns before the loader is
                     // attached or stored in the controller.
                     if (data.getImgUrl() == null || data.getImgUrl().size() <= 0) {
                         request.notifyFailure( ((XorStringDecoder) null).decodeXor(new byte[]{},29) , ( ((XorStringDecoder) null).decodeXor(new byte[]{},216) ));
                         return;
                     }
                     // Label chosen by image count: one label for two or more images, another for
                     // exactly one.
                     if (data.getImgUrl().size() > 1) {
                         adLoader.setMaterialLabel(( ((XorStringDecoder) null).decodeXor(new byte[]{},144) ));
                     } else if (data.getImgUrl().size() == 1) {
                         adLoader.setMaterialLabel( ((XorStringDecoder) null).decodeXor(new byte[]{},1));
                     }
                     adLoader.setImageUrls(data.getImgUrl());
                     Logger.info( ((XorStringDecoder) null).decodeXor(new byte[]{},87) , ( ((StringDecoder) null).decrypt2(new byte[]{},250) ) + request.getId());
                     request.attachLoader(adLoader);
                     break;
                 case 4:
                     // Video mode never fails for missing images. URLs are set only when the
                     // list's first entry is non-null.
                     if (data.getImgUrl() != null && data.getImgUrl().size() > 0 && data.getImgUrl().get(0) != null) {
                         adLoader.setImageUrls(data.getImgUrl());
                     }
                     adLoader.setMaterialLabel( ((StringDecoder) null).decrypt2(new byte[]{},29));
                     // Created on the application context and kept on the loader, which is where
                     // registerView later gets it through getVideoView.
                     NativeVideoView view = new NativeVideoView(SdkBridge.getSharedInstance().getApplication());
                     adLoader.setVideoView(view);
                     // Each media event is logged and forwarded to the loader's video listener if
                     // one is set at that moment. Events arriving while none is set are dropped.
                     view.setMediaListener(new MediaListener() {
                         @Override
                         public void onVideoCached() {
                             Logger.error( ((StringDecoder) null).decrypt2(new byte[]{},16) , ((StringDecoder) null).decrypt2(new byte[]{},172) );
                         }

                         @Override
                         public void onVideoCompletion() {
                             Logger.error( ((StringDecoder) null).decrypt2(new byte[]{},238) , ((XorStringDecoder) null).decodeXor(new byte[]{},106) );
                             if (adLoader.getVideoAdListener() != null) {
                                 adLoader.getVideoAdListener().onVideoAdComplete();
                             }
                         }

                         @Override
                         public void onVideoError(VivoAdError error) {
                             Logger.error( ((StringDecoder) null).decrypt2(new byte[]{},72) , ((XorStringDecoder) null).decodeXor(new byte[]{},89) + error.getCode() + ((StringDecoder) null).decrypt2(new byte[]{},103) + error.getMsg());
                             if (adLoader.getVideoAdListener() != null) {
                                 adLoader.getVideoAdListener().onVideoError(error.getCode(), error.getMsg());
                             }
                         }

                         @Override
                         public void onVideoPause() {
                             Logger.info( ((StringDecoder) null).decrypt2(new byte[]{},38) , ((StringDecoder) null).decrypt2(new byte[]{},53) );
                             if (adLoader.getVideoAdListener() != null) {
                                 adLoader.getVideoAdListener().onVideoAdPaused();
                             }
                         }

                         @Override
                         public void onVideoPlay() {
                             Logger.info( ((StringDecoder) null).decrypt2(new byte[]{},236) , ((StringDecoder) null).decrypt2(new byte[]{},191) );
                             if (adLoader.getVideoAdListener() != null) {
                                 adLoader.getVideoAdListener().onVideoAdContinuePlay();
                             }
                         }

                         @Override
                         public void onVideoStart() {
                             Logger.info( ((StringDecoder) null).decrypt2(new byte[]{},247) , ((StringDecoder) null).decrypt2(new byte[]{},104) );
                             if (adLoader.getVideoAdListener() != null) {
                                 // A start is reported as two events: load, then start-play.
                                 adLoader.getVideoAdListener().onVideoLoad();
                                 adLoader.getVideoAdListener().onVideoAdStartPlay();
                             }
                         }
                     });
                     Logger.info( ((StringDecoder) null).decrypt2(new byte[]{},254) , ( ((StringDecoder) null).decrypt2(new byte[]{},76) ) + request.getId());
                     request.attachLoader(adLoader);
                     break;
                 default:
                     // This ad-type label may be overwritten just below when images are present.
                     if (TextUtils.equals(request.getAdType(), ( ((XorStringDecoder) null).decodeXor(new byte[]{},190)))) {
                         adLoader.setMaterialLabel( ((XorStringDecoder) null).decodeXor(new byte[]{},189));
                     }
                     // Example: three images set the multi-image label and one image sets the
                     // single-image label; in both cases the URL list is stored.
                     if (data.getImgUrl() != null && data.getImgUrl().size() > 0 && data.getImgUrl().get(0) != null) {
                         if (data.getImgUrl().size() > 1) {
                             adLoader.setMaterialLabel(( ((XorStringDecoder) null).decodeXor(new byte[]{},254) ));
                         } else if (data.getImgUrl().size() == 1) {
                             adLoader.setMaterialLabel( ((StringDecoder) null).decrypt2(new byte[]{},77));
                         }
                         adLoader.setImageUrls(data.getImgUrl());
                     } else {
                         String adtype = request.getAdType();
                         // With no usable first image, only the matching ad type lets the load
                         // continue. Any other type reports an error and returns without attaching
                         // or storing the loader.
                         if (!TextUtils.equals(adtype,( ((StringDecoder) null).decrypt2(new byte[]{},172)))) {
                             Logger.info( ((XorStringDecoder) null).decodeXor(new byte[]{},198) ,  ((StringDecoder) null).decrypt2(new byte[]{},108) );
                             request.notifyError( ((StringDecoder) null).decrypt2(new byte[]{},192) , ( ((XorStringDecoder) null).decodeXor(new byte[]{},3) ), "" , "");
                             return;
                         }
                     }
                     Logger.info( ((StringDecoder) null).decrypt2(new byte[]{},76) , ( ((StringDecoder) null).decrypt2(new byte[]{},210) ) + request.getId());
                     request.attachLoader(adLoader);
             }
             // Reached only when no material branch returned early.
             controller.mNativeBeans.put(request.getId(), adLoader);
         } else {
             // A null or empty response list is reported as an error.
             Logger.info( ((StringDecoder) null).decrypt2(new byte[]{},106) , ( ((StringDecoder) null).decrypt2(new byte[]{},9) ));
             request.notifyError( ((XorStringDecoder) null).decodeXor(new byte[]{},39) , ( ((StringDecoder) null).decrypt2(new byte[]{},75) ), "" , "");
         }
     }

     @Override
     public void onAdShow(NativeResponse nativeResponse) {
         Logger.debug( ((StringDecoder) null).decrypt2(new byte[]{},75) , ( ((XorStringDecoder) null).decodeXor(new byte[]{},66) ));
         // The response argument is not used; only the request is notified.
         request.notifyShown();
     }

     @Override
     public void onClick(NativeResponse nativeResponse) {
         Logger.debug( ((StringDecoder) null).decrypt2(new byte[]{},93) , ( ((XorStringDecoder) null).decodeXor(new byte[]{},144) ));
         // As with shows, only the request is notified of the click.
         request.notifyClicked();
     }

     @Override
     public void onNoAD(AdError error) {
         Logger.debug( ((XorStringDecoder) null).decodeXor(new byte[]{},254) , ( ((StringDecoder) null).decrypt2(new byte[]{},129)) + error.getErrorCode() + ( ((StringDecoder) null).decrypt2(new byte[]{},146) ) + error.getErrorMsg());
         // The numeric error code is passed as a string, followed by the SDK's error message.
         request.notifyError( ( ((XorStringDecoder) null).decodeXor(new byte[]{},201) ),  "" , error.getErrorCode() +"" , error.getErrorMsg());
     }
 }
