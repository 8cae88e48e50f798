/*
 * Abstract FrameLayout base for an ad overlay that reacts to AdActionListener callbacks and leaves
 * binding, loading and tracking to subclasses. The constructor reads the ad item from the given
 * AdLoader and runs initView only when one exists. onAdReady hands the container to bindAd only if
 * an ad item is present and the view has no parent yet. onAdLoaded runs release(1), which cancels
 * the animator, detaches the view, notifies the close listener, closes or reports the ad, and
 * clears every held reference. onClick closes the native ad by its id after a 500 ms delay.
 */
package app.ads.banner;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ad.overlay.core.AdContainer;
import ad.overlay.core.AdRequest;
import ad.overlay.core.NativeAdProxy;
import app.asset.loader.Logger;
import app.asset.loader.ThreadUtils;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.ads.core.loader.AdLoader;
import app.ads.core.loader.AdManager;
import app.ads.common.base.ui.ScreenOrientationHelper;

public abstract class BaseOverlayView extends FrameLayout implements AdActionListener {
    /**
     * Emptied on every release call, together with the removal of all child views.
     */
    public List<View> childViews = new ArrayList<>();
    /**
     * Loader given to the constructor and the source of adItem; release(1) destroys it and sets it
     * to null.
     */
    public AdLoader params;
    public List<AdRequest> entries;
    public List<AdLoader> observers;
    public boolean shown;
    public Bitmap bitmap;
    public AdManager.AdViewHolder config;
    /**
     * Stored by onAdFailed and called only from release(1).
     */
    public AdCloseListener closeListener;
    /**
     * Cancelled and set to null at the start of every release, whatever the action.
     */
    public Animator animator;
    /**
     * Stays null when the loader had no ad item, which also means initView never ran and onAdReady
     * returns early.
     */
    public AdRequest adItem;

    public BaseOverlayView(@NonNull Context context, AdLoader cfg) {
        this(context, null, cfg);
    }

    public BaseOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, AdLoader cfg) {
        this(context, attrs, 0, cfg);
    }

    /**
     * initView runs inside this super constructor call, so a subclass's own field initializers and
     * constructor body have not run yet when it is invoked.
     */
    public BaseOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, AdLoader cfg) {
        super(context, attrs, defStyleAttr);
        this.params = cfg;
        if (this.params != null && this.params.getAdItem() != null) {
            this.adItem = this.params.getAdItem();
            initView();
        }
    }

    public abstract boolean isLoaded();

    public abstract String getUnitId();

    public abstract void bindAd(AdContainer container);

    public abstract void trackEvent(AdManager events);

    public abstract void applyBitmap(Bitmap bitmap);

    public abstract void addChildView(View view);

    public abstract void prepareAd(AdContainer container);

    public abstract void reportFailure(AdContainer message, String msg);

    public abstract void initView();

    @Override
    public void onAdLoaded() {
        release(1);
    }

    /**
     * Each stage has its own try block, so an exception in one stage still lets the later stages
     * run. Any action other than 1 tears down only the view side, so release(0) keeps params,
     * adItem and closeListener.
     */
    public void release(int action) {
        try {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(new byte[]{}, 227),
                    XorStringDecoder.decode(new byte[]{}, 173), e);
        }
        try {
            removeAllViews();
            ScreenOrientationHelper.detachFromParent(this);
            childViews.clear();
        } catch (Exception e) {
            Logger.error(XorStringDecoder.decode(new byte[]{}, 17),
                    XorStringDecoder.decode(new byte[]{}, 250), e);
        }
        // Only the field's reference is dropped here, so the bitmap can be collected once nothing
        // else holds it.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap = null;
        }

        // action 1 also notifies the listener, closes the ad and drops all references
        if (action == 1) {
            try {
                if (closeListener != null) {
                    closeListener.onClose();
                }
                if (adItem != null) {
                    // An item whose id is not -1 is closed through closeAd. An id of -1 instead
                    // reports close, release and shown events, using keys read from the item.
                    // destroy runs in both cases.
                    if (adItem.getId() != -1) {
                        adItem.closeAd();
                    } else {
                        AdRequest.reportEvent(adItem.getString(StringDecoder.decode(new byte[]{}, 10)),
                                AdRequest.SplashAdSlotMessages.CLOSE, adItem.getExtras());
                        AdRequest.reportEvent(adItem.getString(XorStringDecoder.decode(new byte[]{}, 49)),
                                AdRequest.SplashAdSlotMessages.RELEASE, adItem.getExtras());
                        AdRequest.reportEvent(adItem.getString(StringDecoder.decode(new byte[]{}, 35)),
                                AdRequest.SplashAdSlotMessages.SHOWN, adItem.getExtras());
                    }
                    adItem.destroy();
                }
            } catch (Exception e) {
                Logger.error(XorStringDecoder.decode(new byte[]{}, 61),
                        XorStringDecoder.decode(new byte[]{}, 168), e);
            }
            // Kept apart from the block above, so the loader is still destroyed and the references
            // cleared if the listener or the ad item throws.
            try {
                if (params != null) {
                    params.destroy();
                    params = null;
                }
                closeListener = null;
                config = null;
                adItem = null;
            } catch (Exception e) {
                Logger.error(XorStringDecoder.decode(new byte[]{}, 176),
                        StringDecoder.decode(new byte[]{}, 157), e);
            }
        }
    }

    @Override
    public void onAdFailed(AdCloseListener listener) {
        // Nothing closes here; the listener only fires later, when release(1) runs.
        this.closeListener = listener;

    }

    @Override
    public void onAdReady(final AdContainer container) {

        if (adItem == null) {
            Logger.warn(XorStringDecoder.decode(new byte[]{}, 76),
                    StringDecoder.decode(new byte[]{}, 227));
            return;
        }
        // An overlay that already has a parent is not bound a second time; the attempt is logged
        // on the ad item instead.
        if (getParent() != null) {
            Logger.warn(XorStringDecoder.decode(new byte[]{}, 177),
                    XorStringDecoder.decode(new byte[]{}, 215) + this);
            adItem.logEvent(StringDecoder.decode(new byte[]{}, 117),
                    StringDecoder.decode(new byte[]{}, 183), "", "");
            return;
        }
        bindAd(container);
    }


    @Override
    public void onClick() {
        // adItem is read when the runnable runs, not when it is posted, so if release(1) clears it
        // within the 500 ms, no close call is made.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adItem != null) {
                        NativeAdProxy.getInstance().closeNativeAdById(adItem.getId());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.info(XorStringDecoder.decode(new byte[]{}, 101),
                            XorStringDecoder.decode(new byte[]{}, 76) + e);
                }
            }
        }, 500);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
