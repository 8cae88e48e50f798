/*
 * Loads and shows splash ads through UnifiedVivoSplashAd and places their views in an overlay
 * container. loadSplash is the entry point: on its first call it may delay the fetch until 3000 ms
 * after SDK initialization, then fetchSplashAD builds the parameters, registers a listener and
 * starts loading. Ready views are kept in mAdViewArray, keyed by request id, so that openSplash
 * can show them later. Each listener callback forwards its event to the AdRequest, or reports it
 * against the position id when the request is null or has id -1. Skip, time-over and failure all
 * end in closeAd, which drops the stored view and empties the overlay container.
 */
package ad.nativeexpress.handler;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import ad.overlay.core.AdContainer;
import ad.overlay.core.AdOverlayManager;
import ad.overlay.core.AdRequest;
import ad.view.helper.VivoAdInitializer;
import app.bootstrap2.SdkBridge;
import app.config.remote.PromoManager;
import app.asset.loader.Logger;
import app.asset.loader.ThreadUtils;
import app.ads.common.base.ui.ScreenOrientationHelper;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class SplashAdManager {
    private static final String TAG = null;

    // 广告view
    private View mAdView;


    // 是否需要冷启动
    private boolean isFirstTime = true;
    /**
     * Ready ad views keyed by request id: onAdReady adds them, openSplash reads them and closeAd
     * removes them.
     */
    private SparseArray<View> mAdViewArray = new SparseArray<>();

    /**
     * The splash ad object from the latest fetch; each fetch replaces it.
     */
    private UnifiedVivoSplashAd vivoSplashAd;

    /**
     * 关闭广告，清除缓存
     */
    private void closeAd(String posId, AdRequest request) {
        Logger.debug(StringDecoder.decrypt2(new byte[] {
        },        196), XorStringDecoder.decodeXor(new byte[] {
        },        108));
        // A request id of -1 means no view was stored under an id, so there is nothing to remove
        // and the case is only reported.
        if (request != null && request.getRequestId() != -1) {
            mAdView = mAdViewArray.get(request.getRequestId());
            mAdViewArray.remove(request.getRequestId());
            // The request is released only after its view entry is gone from the array.
            request.release();
        } else {
            AdRequest.report(StringDecoder.decrypt2(new byte[] {
            },             184), AdRequest.SplashAdSlotMessages.noRequestClose, posId);
        }
        //清除view
        AdOverlayManager.getManager().getContainer(XorStringDecoder.decodeXor(new byte[] {
        },        72)).removeAllViews();
        mAdView = null;
    }

    private void fetchSplashAD(final Activity activity, final String posId, final AdRequest request, final AdContainer container) {

        // Without a valid request, a promo view fills the overlay container while the ad loads.
        // openAd clears it again before adding the ad view.
        if (request == null || request.getRequestId() == -1) {
            View view = PromoManager.getInstance().createPromoViewWithDefaults(activity, PromoManager.getInstance().instance());
            AdOverlayManager.getManager().getContainer(StringDecoder.decrypt2(new byte[] {
            },            246)).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Logger.debug(XorStringDecoder.decodeXor(new byte[] {
        },        124), XorStringDecoder.decodeXor(new byte[] {
        },        43) + (request != null ? request.getRequestId() : -1));

        //初始化，加载广告
        AdParams.Builder builder = new AdParams.Builder(posId);
        // The SDK is given 3000 ms to fetch an ad.
        builder.setFetchTimeout(3000);

        //横竖屏设置
        if (!ScreenOrientationHelper.isPortrait(activity)) {
            // Landscape is passed as 2 and portrait as 1, based on the activity's orientation at
            // fetch time.
            builder.setSplashOrientation(2);
        } else {
            builder.setSplashOrientation(1);
        }
        vivoSplashAd = new UnifiedVivoSplashAd(activity, new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdShow() {
                Logger.debug(XorStringDecoder.decodeXor(new byte[] {
                },        177), XorStringDecoder.decodeXor(new byte[] {
                },        185));
                if (request != null && request.getRequestId() != -1) {
                    request.onShow();
                } else {
                    AdRequest.report(XorStringDecoder.decodeXor(new byte[] {
                    },                 71), AdRequest.SplashAdSlotMessages.noRequestShow, posId);
                }

            }

            @Override
            public void onAdSkip() {
                Logger.debug(StringDecoder.decrypt2(new byte[] {
                },        6), StringDecoder.decrypt2(new byte[] {
                },        146));
                if (request != null && request.getRequestId() != -1) {
                    request.onSkip();
                } else {
                    AdRequest.report(XorStringDecoder.decodeXor(new byte[] {
                    },                      117), AdRequest.SplashAdSlotMessages.noRequestTag, posId);
                    AdRequest.report(XorStringDecoder.decodeXor(new byte[] {
                    },                      156), AdRequest.SplashAdSlotMessages.noRequestMessage, posId);
                }
                closeAd(posId, request);

            }

            @Override
            public void onAdTimeOver() {
                Logger.debug(StringDecoder.decrypt2(new byte[] {
                },        21), StringDecoder.decrypt2(new byte[] {
                },        235));
                if (request != null && request.getRequestId() != -1) {
                    // Running out of display time is reported to the request as a skip and closes
                    // the ad in the same way.
                    request.onSkip();
                } else {
                    AdRequest.report(StringDecoder.decrypt2(new byte[] {
                    },            197), AdRequest.SplashAdSlotMessages.noRequestTag, posId);
                    AdRequest.report(XorStringDecoder.decodeXor(new byte[] {
                    },                      146), AdRequest.SplashAdSlotMessages.noRequestMessage, posId);
                }
                closeAd(posId, request);
            }

            @Override
            public void onAdReady(View v) {
                Logger.debug(StringDecoder.decrypt2(new byte[] {
                },        56), XorStringDecoder.decodeXor(new byte[] {
                },        152));
                if (request != null && request.getRequestId() != -1) {
                    // The view is stored under the request id so openSplash can find it, but it is
                    // also opened right away.
                    mAdViewArray.put(request.getRequestId(), v);
                    request.onReady();

                    openAd(v, request, container);
                } else {
                    // Without a usable id the view cannot be keyed, so it is shown at once with a
                    // null container, which sends openAd down its direct overlay path.
                    mAdView = v;
                    AdRequest.report(XorStringDecoder.decodeXor(new byte[] {
                    },             227), AdRequest.SplashAdSlotMessages.noRequestReady, posId);
                    //兼容没有申请广告的请求(id==-1)，直接展示
                    openAd(v, request, null);
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Logger.debug(StringDecoder.decrypt2(new byte[] {
                },        68), StringDecoder.decrypt2(new byte[] {
                },        166) + vivoAdError.getCode() + StringDecoder.decrypt2(new byte[] {
                },                17) + vivoAdError.getMsg());
                if (request != null && request.getRequestId() != -1) {
                    // The SDK error code is passed on as a string, together with the SDK message.
                    request.reportFailed(XorStringDecoder.decodeXor(new byte[] {
                    },                 111), "", vivoAdError.getCode() + "", vivoAdError.getMsg());
                } else {
                    AdRequest.report(XorStringDecoder.decodeXor(new byte[] {
                    },                 191), AdRequest.SplashAdSlotMessages.noRequestFailed, posId);
                }
                //清除当前缓存
                closeAd(posId, request);
            }

            @Override
            public void onAdClick() {
                Logger.debug(XorStringDecoder.decodeXor(new byte[] {
                },        252), StringDecoder.decrypt2(new byte[] {
                },        80));
                if (request != null && request.getRequestId() != -1) {
                    request.onClick();
                } else {
                    AdRequest.report(XorStringDecoder.decodeXor(new byte[] {
                    },                 105), AdRequest.SplashAdSlotMessages.noRequestClick, posId);
                }
            }
        }, builder.build());
        // loadAd only starts the request. The results arrive later through the listener callbacks
        // above.
        vivoSplashAd.loadAd();
    }

    private void openAd(View view, AdRequest request, AdContainer container) {
        Logger.info(XorStringDecoder.decodeXor(new byte[] {
        },        81), StringDecoder.decrypt2(new byte[] {
        },        18) + (request != null ? request.getRequestId() : -1));
        // Whatever the overlay container holds, such as the promo view or an earlier ad, is
        // removed before the new view goes in.
        AdOverlayManager.getManager().getContainer(XorStringDecoder.decodeXor(new byte[] {
        },        194)).removeAllViews();
        // When both a request and a container are given, the container places the view. Otherwise
        // the view is added full-screen to the overlay container.
        if (request != null && container != null) {
            container.addADView(view, StringDecoder.decrypt2(new byte[] {
            },            217));
        } else {
            if (view != null) {
                // Any exception thrown while adding the view is printed, and the view is then not
                // shown.
                try {
                    //没有容器时直接添加广告view
                    AdOverlayManager.getManager().getContainer(StringDecoder.decrypt2(new byte[] {
                    },                29)).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Logger.info(StringDecoder.decrypt2(new byte[] {
                },        88), StringDecoder.decrypt2(new byte[] {
                },        113));

            }

        }
    }

    /**
     * 开屏广告首次加载为冷启动，申请广告
     */
    public void loadSplash(final String posId, final AdRequest request, final AdContainer container) {
        // Only the first call goes through the cold-start check. The flag is cleared before any
        // delay, so every later call fetches immediately.
        if (isFirstTime) {
            Logger.debug(XorStringDecoder.decodeXor(new byte[] {
            },            223), XorStringDecoder.decodeXor(new byte[] {
            },            42));
            isFirstTime = false;

            // Elapsed time since SDK initialization. For example, if initialization was 1200 ms
            // ago, time is 1200 and the fetch is posted with a delay of 1800 ms, so it lands 3000
            // ms after init.
            long time = System.currentTimeMillis() - VivoAdInitializer.getInstance().getInitTime();
            // If 3000 ms or more have passed, or the difference is not positive, the fetch is not
            // delayed.
            if (time < 3000L && time > 0) {

                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(StringDecoder.decrypt2(new byte[] {
                            },                 190), XorStringDecoder.decodeXor(new byte[] {
                        },                119));
                        // The top activity is looked up when the delayed task runs, not when it is
                        // scheduled.
                        fetchSplashAD(SdkBridge.getSharedInstance().getTopActivity(), posId, request, container);
                    }
                }, 3000L - time);

                // Returning here stops the immediate fetch below, so the ad is requested only
                // once.
                return;
            }
        }
        fetchSplashAD(SdkBridge.getSharedInstance().getTopActivity(), posId, request, container);
    }

    /**
     * 展示广告
     */
    public void openSplash(AdRequest request, AdContainer container) {
        // The request must be non-null here. A view exists only if onAdReady stored it and no
        // close has removed it since.
        View view = mAdViewArray.get(request.getRequestId());
        if (view != null) {
            openAd(view, request, container);
        } else {
            // When no ready view is stored for this id, the request gets an error report instead
            // of being shown.
            request.reportError(StringDecoder.decrypt2(new byte[] {
            },            213), StringDecoder.decrypt2(new byte[] {
            },            138), "", "");
        }
    }

    public void clearTimeOutAd(AdRequest request) {

    }

    public void onResume() {

    }

    public void onPause() {

    }
}
