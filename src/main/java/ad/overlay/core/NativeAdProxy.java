/*
 * Lazily created singleton that wraps the NativeAdManager from app.ad.nativead.view and forwards
 * each call inside try/catch. If construction throws, the wrapped field stays null and every
 * method returns its default: false, null or nothing. Throwables from forwarded calls are caught,
 * some with a printed stack trace, so callers only ever see the default.
 */
package ad.overlay.core;

import app.ads.core.loader.NativeAdData;
import app.ad.nativead.view.NativeAdManager;
import app.asset.loader.Logger;
import app.crypto.StringDecoder;

public class NativeAdProxy {

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static NativeAdProxy instance;

    public static String TAG = "NativeDispachProxy";

    public NativeAdManager nativeAd = null;

    /**
     * An Exception from the constructor is caught, so the proxy still exists with nativeAd left
     * null.
     */
    public NativeAdProxy() {
        try {
            nativeAd = new NativeAdManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NativeAdProxy getInstance() {
        if (null == instance)
            instance = new NativeAdProxy();
        return instance;
    }

    /**
     * Returns false when there is no manager or when the call throws; the throwable's message is
     * logged.
     */
    public boolean dispatchNativeAd(AdRequest asset, AdContainer container) {
        if (nativeAd != null) {
            try {
                return nativeAd.dispatchNativeAd(asset, container);
            } catch (Throwable e) {
                Logger.d(TAG, StringDecoder.decrypt2(new byte[]{},87) + e.getMessage());
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean closeEmbeddedAd(AdRequest asset) {
        if (nativeAd != null) {
            try {
                return nativeAd.closeEmbeddedAd(asset);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Always passes 1 and null as the extra arguments, and any failure is ignored.
     */
    public void sendEventCallback(int id) {
        if (nativeAd != null) {
            try {
                nativeAd.eventCallBack(id, 1, null);
            } catch (Throwable e) {
            }
        }
    }

    public void putNativeData(int id, Object data) {
        if (nativeAd != null) {
            try {
                nativeAd.putNativeData(id, data);
            } catch (Throwable e) {
            }
        }
    }

    public void removeNativeData(int id) {
        // Logged before the null check, so the line appears even when there is no manager.
        Logger.d(TAG, StringDecoder.decrypt2(new byte[]{},42));
        if (nativeAd != null) {
            try {
                nativeAd.removeNativeData(id);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * A null result can mean no manager, a thrown failure, or null returned by the manager.
     */
    public Object getNativeDataById(int id) {
        if (nativeAd != null) {
            try {
                return nativeAd.getNativeDataById(id);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean openEmbeddedAd(NativeAdData data, AdContainer container) {
        if (nativeAd != null) {
            try {
                return nativeAd.openEmbeddedAd(data, container);
            } catch (Throwable e) {
            }
        }
        return false;
    }

    public void closeNativeAdById(int adId){
        if (nativeAd != null) {
            try {
                nativeAd.closeNativeAdById(adId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void closeNativeAd(String id) {
        if (nativeAd != null) {
            try {
                nativeAd.closeNativeAD(id);
            } catch (Throwable e) {
            }
        }
    }

}
