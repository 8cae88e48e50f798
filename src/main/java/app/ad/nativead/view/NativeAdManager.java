/*
 * Creates and tracks native ad views for ad requests. Requests come in through dispatchNativeAd,
 * openEmbeddedAd or showNatSplash, which build a view and call show. show registers the view by ad
 * id and attaches it to a container, either the one passed in or one made by the overlay manager.
 * Two id-keyed maps hold the ad data and the views; they are cleared when a view reports close.
 * closeNativeAD, closeNativeAdById and closeEmbeddedAd find a stored view and call onAdLoaded on
 * it.
 */
package app.ad.nativead.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.daldavel.AdSplashActivity;

import java.util.List;

import app.bootstrap2.SdkBridge;
import app.asset.loader.Logger;
import app.asset.loader.ThreadUtils;
import ad.overlay.core.AdContainer;
import ad.overlay.core.AdOverlayManager;
import ad.overlay.core.AdRequest;
import app.ads.core.loader.AdLoader;
import app.ads.core.loader.NativeAdData;
import app.ads.banner.AdActionListener;
import app.ads.banner.AdCloseListener;
import ad.nativead.view.AdPopupView;
import ad.nativead.view.BannerNativeView;
import ad.nativead.view.DualAdLayout;
import ad.nativead.view.EmbeddedAdView;
import ad.nativead.view.FeedNativeView;
import ad.nativead.view.NativeAdCard;
import ad.nativead.view.NativeAdView;
import ad.nativead.view.NativeAdView2;
import ad.nativead.view.NativeBannerAdView;
import ad.nativead.view.NativePopupAdView;
import ad.nativead.view.SplashAdView;
import app.guard.strings.codec.impl.SecondaryStringDecoder;
import app.crypto.StringDecoder;

public class NativeAdManager {

	public String TAG = StringDecoder.decode(new byte[]{}, 148);
	/**
	 * Ad data keyed by ad id; putNativeData keeps the first entry stored for an id and skips
	 * negative ids.
	 */
	private SparseArray<NativeAdData> nativeDataArray = new SparseArray<NativeAdData>();
	/**
	 * Live views keyed by ad id; show adds each one, and its close callback removes it.
	 */
	private SparseArray<AdActionListener> nativeViewArray = new SparseArray<AdActionListener>();
	/**
	 * Holds the single splash view made by showNatSplash; show clears it on close only when the
	 * request id is -1.
	 */
	private SplashAdView nativeSplashView;

	public NativeAdManager() {
	}

	/**
	 * Picks a view class from the request's ad type and, for some types, its subtype; returns null
	 * when nothing matches.
	 */
	private AdActionListener getMsgViewByOpentype(Context context, AdRequest request, AdLoader data) {
		AdActionListener view = null;
		String type = request.getAdType();
		int subType = request.getSubType();
		if (type.equals(SecondaryStringDecoder.decode(new byte[]{}, 87))) {
			view = new NativePopupAdView(context, data);
		} else if (type.equals(StringDecoder.decode(new byte[]{}, 54))) {
			view = new NativeAdView(context, data);
		} else if (type.equals(SecondaryStringDecoder.decode(new byte[]{}, 14))) {
			// Subtype 5 gives a feed view, subtypes 6, 7 and 8 give a banner view, and any other
			// subtype gives a card.
			if (subType == 5) {
				view = new FeedNativeView(context, data);
			} else if (subType > 5 && subType < 9) {
				view = new NativeBannerAdView(context, data);
			} else {
				view = new NativeAdCard(context, data);
			}
		} else if (type.equals(SecondaryStringDecoder.decode(new byte[]{}, 121))) {
			// Subtypes 16 to 18 get a banner view and other subtypes except 27 get NativeAdView2.
			if (subType != 27) {
				switch (subType) {
				default:
					view = new NativeAdView2(context, data);
					break;
				case 16:
				case 17:
				case 18:
					view = new BannerNativeView(context, data);
					break;
				}
			} else {
				// Subtype 27 pairs two requests of the same group into one layout
				String groupname = request.getParam(SecondaryStringDecoder.decode(new byte[]{}, 70));
				List<AdRequest> requests = AdOverlayManager.getManager().parseRequests(groupname);
				// With exactly 2 requests in the group the dual layout is used; with 0 or 1 it
				// falls back to NativeAdView2; with 3 or more the view stays null.
				if (!TextUtils.isEmpty(groupname) && requests.size() == 2) {
					view = new DualAdLayout(context, groupname);
				}
				if (requests != null && requests.size() < 2) {
					view = new NativeAdView2(context, data);
				}
			}
		} else if (type.equals(StringDecoder.decode(new byte[]{}, 140))) {
			view = new SplashAdView(context, data);
		} else if (type.equals(StringDecoder.decode(new byte[]{}, 7))) {
			// This branch opens an activity with the ad id as an extra and returns null.
			// FLAG_ACTIVITY_NEW_TASK is needed because the context passed in from this class is
			// the Application, not an Activity.
			Intent intent = new Intent(context, AdSplashActivity.class);
			intent.putExtra(StringDecoder.decode(new byte[]{}, 176), request.getAdId());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return view;
	}

	private AdActionListener getMsgViewByOpentype(Context context, List<AdRequest> requests,
			List<AdLoader> datas) {
		AdActionListener view = null;
		for (int i = 0; i < requests.size(); i++) {
			AdRequest request = requests.get(i);
			String adType = request.getAdType();
			if (!adType.equals(StringDecoder.decode(new byte[]{}, 168))) {
				break;
			}
		}
		return view;

	}

	/**
	 * The close listener is set before the view is attached, so a close that fires during
	 * onAdReady still cleans up the maps.
	 */
	private void show(final AdRequest request, final AdContainer container, final AdActionListener view) {
		view.onAdFailed(new AdCloseListener() {
			@Override
			public void onClose() {
				// Id -1 marks the splash path: putBaseNativeView ignores negative ids, so only the
				// splash field needs clearing.
				if (request.getAdId() != -1) {
					removeBaseNativeView(request.getAdId());
					removeNativeData(request.getAdId());
				} else {
					nativeSplashView = null;
				}
			}
		});
		// Registered before onAdReady so the close and click lookups by id can find the view at
		// once.
		putBaseNativeView(request.getAdId(), view);
		if (container != null) {
			view.onAdReady(container);
		} else {
			AdContainer adContainer = AdOverlayManager.getManager().createAdContext(request);
			view.onAdReady(adContainer);
		}
	}

	/**
	 * Copies new fields into the stored request with the same id, then calls onAdLoaded on its
	 * view; the result is false in every case.
	 */
	public boolean closeEmbeddedAd(final AdRequest request) {
		AdRequest adRequest = AdOverlayManager.getManager().getRequestById(request.getAdId());
		if (adRequest != null) {
			adRequest.updateFrom(request);
			AdActionListener baseView = nativeViewArray.get(request.getAdId());
			if (baseView != null) {
				baseView.onAdLoaded();
			}
		}
		return false;
	}

	/**
	 * Scans stored ad data in order and closes only the first entry whose placement equals loc and
	 * that has a live view. TextUtils.equals treats two nulls as equal, and any exception is
	 * logged rather than thrown.
	 */
	public void closeNativeAD(String loc) {
		try {
			for (int i = 0; i < nativeDataArray.size(); i++) {
				AdRequest request = nativeDataArray.valueAt(i).getRequest();
				Logger.d(SecondaryStringDecoder.decode(new byte[]{}, 60),
						StringDecoder.decode(new byte[]{}, 0) + request.getPlacement());
				if (TextUtils.equals(request.getPlacement(), loc)) {
					AdActionListener baseNativeView = nativeViewArray.get(request.getAdId());
					if (baseNativeView != null) {
						Logger.i(StringDecoder.decode(new byte[]{}, 161),
								SecondaryStringDecoder.decode(new byte[]{}, 32) + request.getAdId());
						closeNativeAdById(request.getAdId());
						return;
					}
				}
			}

		} catch (Exception e) {
			Logger.e(SecondaryStringDecoder.decode(new byte[]{}, 10), SecondaryStringDecoder.decode(new byte[]{}, 212), e);
		}
	}

	public void closeNativeAdById(int adId) {
		AdActionListener baseNativeViewById = getBaseNativeViewById(adId);
		if (baseNativeViewById != null) {
			baseNativeViewById.onAdLoaded();
		}
	}

	/**
	 * Returns true once a view is scheduled, or in the one case where no view is needed. Returns
	 * false when there is no ad data, the source is unknown, or no view can be built; the last two
	 * also record an error and drop the stored data.
	 */
	public boolean dispatchNativeAd(final AdRequest request, AdContainer container) {
		Logger.v(TAG, SecondaryStringDecoder.decode(new byte[]{}, 230) + request.getAdId());
		String openType = request.getAdSource();
		NativeAdData data = AdOverlayManager.getManager().resolveAdResult(request);
		final Application application = SdkBridge.getCurrentActivity().getApplication();
		AdLoader adLoader = (AdLoader) data;
		String groupName = request.getGroupName();
		if (data == null) {
			Logger.v(TAG, StringDecoder.decode(new byte[]{}, 26));
			return false;
		}
		AdActionListener view;
		if (openType.equals(StringDecoder.decode(new byte[]{}, 180))) {
			if (!request.getAdType().equals(SecondaryStringDecoder.decode(new byte[]{}, 218))) {
				// For sources matching the first constant, when the type is not the one handed to
				// getMsgViewByOpentype, a popup is used and two params are set on the request
				// first.
				request.putParam(StringDecoder.decode(new byte[]{}, 55),
						request.getParam(SecondaryStringDecoder.decode(new byte[]{}, 107)));
				view = new AdPopupView(application, adLoader);
				request.putParam(SecondaryStringDecoder.decode(new byte[]{}, 145), StringDecoder.decode(new byte[]{}, 248));
			} else {
				view = getMsgViewByOpentype(application, request, adLoader);
			}
		} else if (openType.equals(StringDecoder.decode(new byte[]{}, 35))) {
			view = new SplashAdView(application, adLoader);
		} else if (openType.equals(StringDecoder.decode(new byte[]{}, 102))) {
			view = getMsgViewByOpentype(application, request, adLoader);
			// A null view is fine for this one ad type, so true is returned without calling show.
			if (view == null && StringDecoder.decode(new byte[]{}, 89).equals(request.getAdType())) {
				return true;
			}
		} else {
			request.recordError(StringDecoder.decode(new byte[]{}, 117),
					StringDecoder.decode(new byte[]{}, 153) + groupName);

			Logger.v(TAG, StringDecoder.decode(new byte[]{}, 67) + groupName);
			removeNativeData(request.getAdId());
			return false;
		}
		if (view == null) {
			request.recordError(SecondaryStringDecoder.decode(new byte[]{}, 138),
					SecondaryStringDecoder.decode(new byte[]{}, 238));
			Logger.v(TAG, SecondaryStringDecoder.decode(new byte[]{}, 76));
			removeNativeData(request.getAdId());
			return false;
		}

		final AdActionListener finalView = view;
		AdContainer container2 = container;
		// show runs on the handler 200 ms later, so the caller gets true before the view is
		// attached.
		ThreadUtils.postDelayed(new Runnable() {
			@Override
			public void run() {
				show(request, container2, finalView);
			}
		}, 200L);
		return true;
	}

	public void eventCallBack(int adId, int event, Object data) {
		AdActionListener nativeView = nativeViewArray.get(adId);
		// Only event 1, a click, is forwarded; other events are ignored.
		if (event == 1) {
			nativeView.onClick();
		}
	}

	public AdActionListener getBaseNativeViewById(int adId) {
		// Negative ids give null without a lookup.
		return (adId >= 0) ? nativeViewArray.get(adId) : null;
	}

	public Object getNativeDataById(int adId) {
		return (adId >= 0) ? nativeDataArray.get(adId) : null;
	}

	/**
	 * Wraps the data in an embedded view and shows it. Any Throwable, such as a failed cast to
	 * AdLoader, gives false.
	 */
	public boolean openEmbeddedAd(final NativeAdData data, AdContainer container) {
		try {
			final Application application = SdkBridge.getCurrentActivity().getApplication();
			AdLoader loader = (AdLoader) data;
			show(data.getRequest(), container, new EmbeddedAdView(application, loader));
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void putBaseNativeView(int adId, AdActionListener view) {
		if (adId >= 0) {
			nativeViewArray.put(adId, view);
		}
	}

	public void putNativeData(int adId, Object data) {
		if (adId >= 0) {
			// The first data stored for an id wins; later puts for the same id are ignored until
			// removeNativeData clears it.
			if (nativeDataArray.get(adId) == null) {
				nativeDataArray.put(adId, (NativeAdData) data);
			}
		}
	}

	public void removeBaseNativeView(int adId) {
		if (adId >= 0) {
			nativeViewArray.remove(adId);
		}
	}

	public void removeNativeData(int adId) {
		Logger.d(TAG, StringDecoder.decode(new byte[]{}, 205));
		// Unlike the put methods, this does not check for negative ids; a missing id is only
		// logged.
		if (nativeDataArray.get(adId) == null) {
			Logger.d(TAG, SecondaryStringDecoder.decode(new byte[]{}, 38) + adId);
		} else {
			Logger.d(TAG, SecondaryStringDecoder.decode(new byte[]{}, 53) + adId
					+ StringDecoder.decode(new byte[]{}, 143) + nativeDataArray.size());
			nativeDataArray.remove(adId);
			Logger.d(TAG, SecondaryStringDecoder.decode(new byte[]{}, 183) + nativeDataArray.size());
		}

	}

	public void showNatSplash(NativeAdData data) {
		// An earlier splash view is closed through onAdLoaded, the same call the close methods
		// use, before the field is replaced.
		if (nativeSplashView != null) {
			nativeSplashView.onAdLoaded();
		}
		AdRequest request = data.getRequest();
		nativeSplashView = new SplashAdView(SdkBridge.getCurrentActivity().getApplication(), (AdLoader) data);
		AdContainer context2 = AdOverlayManager.getManager().createAdContext(request);
		show(request, context2, nativeSplashView);
	}
}
