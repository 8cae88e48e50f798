/*
 * Manages float icon ads keyed by request id. loadIconAD creates and loads an ad whose listener
 * callbacks drive the request through ready, shown, clicked, failed and closed, and openIconAd
 * then shows a loaded ad at margins read from request parameters. After an ad reports ready,
 * further loads wait in a single pending slot until closeIconAd releases the ad and replays that
 * request. onDestroy destroys every ad still held and empties the map.
 */
package ad.nativeexpress.handler;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

import ad.overlay.core.AdContainer;
import ad.overlay.core.AdRequest;
import app.asset.loader.Logger;
import app.bootstrap2.SdkBridge;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class VivoIconAgent {
    private SparseArray<UnifiedVivoFloatIconAd> iconAdArray = new SparseArray<>();
    /**
     * Set false only when an ad reports ready and set true again in closeIconAd, so loads issued
     * before any ad is ready are not held back.
     */
    private boolean canLoadIconAD = true;
    /**
     * Set true when openIconAd calls showAd and false again on close; onAdFailed uses it to report
     * either an error on an opened ad or a load failure.
     */
    private boolean openADed = false;
    private UnifiedVivoFloatIconAd unifiedVivoFloatIconAd;

	private static final String TAG = null;
    /**
     * Holds at most one waiting request; a later blocked load replaces an earlier one, which is
     * then never loaded.
     */
    private AdRequest pendingRequest;

	//清除超时的广告对象
	public void clearTimeOutAd(AdRequest request) {
		// Unlike closeIconAd, this leaves canLoadIconAD and any pending request unchanged.
		UnifiedVivoFloatIconAd unifiedVivoFloatIconAd = iconAdArray.get(request.getId());
		if (unifiedVivoFloatIconAd != null) {
			unifiedVivoFloatIconAd.destroy();
			iconAdArray.remove(request.getId());
		}
	}

    public void closeIconAd(AdRequest request) {
    	UnifiedVivoFloatIconAd unifiedVivoFloatIconAd = iconAdArray.get(request.getId());
    	// Without a registered ad the call reports an error and returns before canLoadIconAD is
    	// reset, so a pending request stays queued.
    	if(unifiedVivoFloatIconAd ==null){
    		request.reportError(XorStringDecoder.decodeXor(new byte[] {}, 76), XorStringDecoder.decodeXor(new byte[] {}, 64), "", "");
			return;
    	}
    	request.finish();
        unifiedVivoFloatIconAd.destroy();
        iconAdArray.remove(request.getId());
        canLoadIconAD = true;
        if (pendingRequest != null) {
            // The slot is cleared before the replay so the request is not still stored as pending
            // while it loads.
            AdRequest waiting = pendingRequest;
            pendingRequest = null;
            loadIconAD(waiting);
        }
    }

    public void loadIconAD(final AdRequest request) {
    	// While a ready ad is held, the request is parked instead of loaded, and closeIconAd picks
    	// it up.
    	if (canLoadIconAD==false) {
    		pendingRequest = request;
    		return;
    	}
    	AdParams adParams = new AdParams.Builder(request.getPositionId()).build();
		UnifiedVivoFloatIconAd unifiedVivoFloatIconAd = new UnifiedVivoFloatIconAd(SdkBridge.getSharedInstance().getTopActivity(), adParams, new UnifiedVivoFloatIconAdListener() {
			@Override
			public void onAdClick() {
				Logger.info(StringDecoder.decrypt2(new byte[] {}, 70), StringDecoder.decrypt2(new byte[] {}, 33));
				request.recordClick();
			}

			@Override
			public void onAdClose() {
				Logger.info(XorStringDecoder.decodeXor(new byte[] {}, 202), StringDecoder.decrypt2(new byte[] {}, 129));
				openADed = false;
				closeIconAd(request);
			}

			@Override
			public void onAdFailed(VivoAdError error) {
				Logger.info(StringDecoder.decrypt2(new byte[] {}, 187), StringDecoder.decrypt2(new byte[] {}, 34)+error.getCode()+XorStringDecoder.decodeXor(new byte[] {}, 110)+error.getMsg());
				// Once openIconAd has run, the failure is sent as an error and the request is
				// finished; before that, only a load failure is reported.
				iconAdArray.remove(request.getId());
				if (openADed) {
					request.notifyError(error.getCode()+"", error.getMsg());
					request.finish();
				} else {
					request.notifyFailed("" + error.getCode(), error.getMsg());
				}
			}

			@Override
			public void onAdReady() {
				Logger.info(XorStringDecoder.decodeXor(new byte[] {}, 119), StringDecoder.decrypt2(new byte[] {}, 144)+request.getId());
				canLoadIconAD = false;
				request.markReady();
				request.notifyReady();
			}

			@Override
			public void onAdShow() {
				Logger.info(XorStringDecoder.decodeXor(new byte[] {}, 136), XorStringDecoder.decodeXor(new byte[] {}, 173));
				request.onShown();
				request.recordShow();
			}
		});
		// Registered before loadAd so openIconAd, closeIconAd and onAdFailed can find the ad by
		// request id.
		iconAdArray.put(request.getId(), unifiedVivoFloatIconAd);
		unifiedVivoFloatIconAd.loadAd();
    }

    public void onDestroy() {
		for(int i=0;i<iconAdArray.size();i++){
			UnifiedVivoFloatIconAd unifiedVivoFloatIconAd = iconAdArray.valueAt(i);
			if (unifiedVivoFloatIconAd != null) {
				unifiedVivoFloatIconAd.destroy();
			}
		}
    	iconAdArray.clear();
    }

    public void openIconAd(AdRequest request, AdContainer adContainer) {
    	UnifiedVivoFloatIconAd unifiedVivoFloatIconAd = iconAdArray.get(request.getId());
    	if (adContainer == null) {
			request.reportError(XorStringDecoder.decodeXor(new byte[] {}, 234), XorStringDecoder.decodeXor(new byte[] {}, 191), "", "");
			return;
		}
		if (adContainer.getActivity() == null) {
			request.reportError(XorStringDecoder.decodeXor(new byte[] {}, 241), XorStringDecoder.decodeXor(new byte[] {}, 165), "", "");
			return;
		}
    	if (unifiedVivoFloatIconAd == null) {
			request.reportError(StringDecoder.decrypt2(new byte[] {}, 25), XorStringDecoder.decodeXor(new byte[] {}, 49), "", "");
			return;
		}
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        String widthParam = request.getParam(StringDecoder.decrypt2(new byte[] {}, 33));
		// An empty parameter keeps the default, while a non-numeric one makes Integer.parseInt
		// throw NumberFormatException.
		if (widthParam.length() > 0) {
			width = Integer.parseInt(widthParam);
		}
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        String heightParam = request.getParam(XorStringDecoder.decodeXor(new byte[] {}, 21));
        if (heightParam.length() > 0) {
			height = Integer.parseInt(heightParam);
		}
		// The margin defaults reuse WRAP_CONTENT, so an absent margin parameter yields -2, while a
		// parameter of "40" yields 40.
		int ml = ViewGroup.LayoutParams.WRAP_CONTENT;
        String mlParam = request.getParam(XorStringDecoder.decodeXor(new byte[] {}, 178));
        if (mlParam.length() > 0) {
			ml = Integer.parseInt(mlParam);
		}
		int mt = ViewGroup.LayoutParams.WRAP_CONTENT;
		String mtParam = request.getParam(StringDecoder.decrypt2(new byte[] {}, 108));
		if (mtParam.length() > 0) {
			mt = Integer.parseInt(mtParam);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
		params.setMargins(ml, mt, -1, -1);
		Logger.info(XorStringDecoder.decodeXor(new byte[] {}, 90),StringDecoder.decrypt2(new byte[] {}, 170)+request.getAdType()+StringDecoder.decrypt2(new byte[] {}, 81)+ml+XorStringDecoder.decodeXor(new byte[] {}, 249)+mt+StringDecoder.decrypt2(new byte[] {}, 55) +width +StringDecoder.decrypt2(new byte[] {}, 74)+height);
		openADed = true;
    	// showAd receives the container's activity and the two margins ml and mt as the icon's
    	// position.
    	unifiedVivoFloatIconAd.showAd(adContainer.getActivity(), ml, mt);
	}

}
