/*
 * Renders an ad inside a BaseOverlayView, as a prefetched view, a cached bitmap or an image
 * fetched from the first non-empty text entry of params, and then registers the view for display.
 * When isLoaded is true at construction, prepareAd runs with a null container; a successful fetch
 * marks shown, calls trackEvent with the config's tracking event, and calls reportFailure.
 * reportFailure clears and refreshes adItem, reports through it or posts a message depending on
 * its id, and then adds this view to the given container or to the global overlay manager. The
 * inherited params, adItem, config, shown and childViews are shared by all of these steps.
 */
package app.ads.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yh.qqkp2.jjdqq.vivo.R;

import java.util.List;

import ad.overlay.core.AdContainer;
import ad.overlay.core.AdOverlayManager;
import ad.overlay.core.AdRequest;
import app.ads.AdDisplayData;
import app.ads.core.loader.AdLoader;
import app.ads.core.loader.AdManager;
import app.asset.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.image.loader.BitmapLoader;
import app.ads.common.base.util.DensityUtil2;

/**
 * 图片/文本广告展示控件，在基类的通用逻辑之上扩展图片加载、文本绑定等能力。
 */
public abstract class BannerAdView extends BaseOverlayView {

    public BannerAdView(@NonNull Context context, AdLoader adLoader) {
        this(context, null, adLoader);
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, AdLoader adLoader) {
        this(context, attrs, 0, adLoader);
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, AdLoader adLoader) {
        super(context, attrs, defStyleAttr, adLoader);
        // This runs from the base constructor chain, so fields declared by subclasses are not yet
        // initialized while prepareAd and its callbacks execute; the null container makes
        // reportFailure fall back to AdOverlayManager.
        if (isLoaded()) prepareAd(null);
    }

    /**
     * 创建广告图片视图。
     *
     * @param context 当前上下文
     * @param bitmap  图片，可为空，为空时改用背景色
     * @return 已配置缩放方式的图片控件
     */
    public ImageView createImageView(Context context, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(StringDecoder.decode(new byte[]{}, 16));
        // With no bitmap, a solid background colour fills the same centre-cropped slot.
        if (bitmap != null) imageView.setImageBitmap(bitmap);
        else imageView.setBackgroundColor(Color.parseColor(XorStringDecoder.decode(new byte[]{}, 235)));
        return imageView;
    }

    @Override
    public void bindAd(AdContainer container) {
        // Only acts once an image or view has been shown; a null config skips tracking, but the
        // view is still reported and added.
        if (shown) {
            if (config != null) trackEvent(config.getTrackingEvent());
            reportFailure(container, getUnitId());
        }
    }

    /**
     * 在横向 logo 区域补上来源文字和来源图标。
     *
     * @param layout 横向容器
     */
    public void addLogoLayout(LinearLayout layout) {
        // Without params nothing is added, neither the source label nor the logo.
        if (params == null) return;
        // The source label is only added for a non-empty source, so the logo may be the layout's
        // first child.
        if (!TextUtils.isEmpty(params.getSource())) {
            TextView textView = new TextView(getContext());
            textView.setId(R.id.tv_source);
            textView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 31)));
            textView.setText(params.getSource());
            textView.setPadding(DensityUtil2.dipToPx(getContext(), 5f), 0, DensityUtil2.dipToPx(getContext(), 5f), 0);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(10f);
            textView.setText(params.getSource());
            layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int dipToPx = DensityUtil2.dipToPx(getContext(), 15f);

        ImageView imageView = new ImageView(getContext());
        int width;
        if (params.getLogo() != null) {
            // The width keeps the logo's aspect ratio at a fixed 15dp height; for example, a
            // 200x50 logo at density 3 gives 15dp = 45px and a width of 4 * 45 = 180px.
            width = (int) ((float) params.getLogo().getWidth() / params.getLogo().getHeight() * dipToPx);
            imageView.setImageBitmap(params.getLogo());
        } else {
            // With no logo bitmap, the bundled drawable gets a fixed 30dp width.
            width = DensityUtil2.dipToPx(getContext(), 30);
            imageView.setImageResource(R.drawable.b7_);
        }
        imageView.setId(R.id.laq);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, DensityUtil2.dipToPx(getContext(), 15f));
        // The 10dp left margin separates the logo from the source label when both are present.
        layoutParams.leftMargin = DensityUtil2.dipToPx(getContext(), 10);
        layout.addView(imageView, layoutParams);
    }

    /**
     * 将子视图交给广告数据挂到管理对象的容器上，每一步失败只记录日志。
     *
     * @param manager 提供容器视图的管理对象
     */
    @Override
    public void trackEvent(AdManager manager) {
        try {
            ViewGroup.LayoutParams layoutParams = manager.getContainerView().getLayoutParams();
            // The cast throws ClassCastException if the container uses another LayoutParams type;
            // the catch below logs it and the second step still runs.
            FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            params.attachToManager(manager, childViews, adLayoutParams);
        } catch (Exception e) {
            Logger.logError(StringDecoder.decode(new byte[]{}, 162), XorStringDecoder.decode(new byte[]{}, 132), e);
        }
        // Runs whatever the outcome of the first step, using the container's layout params without
        // casting them.
        try {
            ViewGroup.LayoutParams layoutParams = manager.getContainerView().getLayoutParams();
            params.addToContainer((ViewGroup) manager.getContainerView(), childViews, layoutParams);
        } catch (Exception e) {
            Logger.logError(StringDecoder.decode(new byte[]{}, 28), XorStringDecoder.decode(new byte[]{}, 221), e);
        }
    }

    /**
     * Zero passes through unchanged; for example, -5 becomes 1000 while 3000 stays 3000.
     */
    public int getRefreshIntervalMillis(AdRequest adRequest) {
        int time = adRequest.getIntConfig(StringDecoder.decode(new byte[]{}, 243));
        // 取值为负时使用默认值
        if (time < 0) time = 1000;
        return time;
    }

    @Override
    public void prepareAd(AdContainer container) {
        // params is dereferenced without a check here, so it must be set before prepareAd runs,
        // including the constructor call.
        View prefetchedView = params.getView();
        if (prefetchedView != null) {
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the prefetched view is detached from its old parent first.
            if (prefetchedView.getParent() != null) {
                ((ViewGroup) prefetchedView.getParent()).removeView(prefetchedView);
            }
            shown = true;
            addChildView(prefetchedView);
            // The prefetched path returns without calling trackEvent or reportFailure; bindAd does
            // those once shown is true.
            return;
        }
        String textSource = getFirstNonEmptyText();
        // A cached bitmap is applied at once and, like the prefetched view, leaves tracking and
        // reporting to bindAd.
        if (params.getCachedBitmap() != null) {
            shown = true;
            applyBitmap(params.getCachedBitmap());
        } else {
            if (!TextUtils.isEmpty(textSource)) {
                // The text entry is used as the image URL; the result arrives later through the
                // listener, which is why each callback checks adItem for null.
                fetchImage(textSource, new BitmapLoader.Listener() {
                    @Override
                    public void onError(String source, String message) {
                        if (adItem == null) {
                            Logger.logWarning(XorStringDecoder.decode(new byte[]{}, 15), XorStringDecoder.decode(new byte[]{}, 228));
                            return;
                        }
                        // An id of -1 selects posting a load message through AdRequest instead of
                        // logging the error on adItem.
                        if (adItem.getId() != -1) {
                            adItem.logError(XorStringDecoder.decode(new byte[]{}, 106), message, "", "");
                        } else {
                            AdRequest.postMessage(adItem.getLocalizedString(XorStringDecoder.decode(new byte[]{}, 188)), AdRequest.SplashAdSlotMessages.TYPE_LOAD, adItem.getDebugInfo());
                        }
                    }

                    @Override
                    public void onSuccess(String source, Bitmap bitmap) {
                        if (adItem == null) {
                            Logger.logWarning(StringDecoder.decode(new byte[]{}, 153), StringDecoder.decode(new byte[]{}, 47));
                            return;
                        }
                        if (bitmap == null) {
                            adItem.logError(StringDecoder.decode(new byte[]{}, 226), XorStringDecoder.decode(new byte[]{}, 213), "", "");
                            return;
                        }
                        // A recycled bitmap can no longer be drawn, so it is rejected like a null
                        // one.
                        if (bitmap.isRecycled()) {
                            adItem.logError(XorStringDecoder.decode(new byte[]{}, 42), XorStringDecoder.decode(new byte[]{}, 166), "", "");
                            return;
                        }
                        // Storing the bitmap in params lets a later prepareAd call take the
                        // cached-bitmap branch instead of fetching again.
                        params.setBitmap(bitmap);
                        shown = true;
                        applyBitmap(bitmap);
                        if (config != null) trackEvent(config.getTrackingEvent());
                        // Uses the container passed to prepareAd; when it is null, as from the
                        // constructor, the view goes to the global overlay manager.
                        reportFailure(container, getUnitId());
                    }
                });
            } else {
                // Reached when there is no cached bitmap and no non-empty text; the error is
                // logged or posted on the same id rule as onError.
                if (adItem.getId() != -1) {
                    adItem.logError(XorStringDecoder.decode(new byte[]{}, 43), XorStringDecoder.decode(new byte[]{}, 142), "", "");
                } else {
                    AdRequest.postMessage(adItem.getLocalizedString(StringDecoder.decode(new byte[]{}, 228)), AdRequest.SplashAdSlotMessages.TYPE_LOAD, adItem.getDebugInfo());
                }
            }
        }
    }

    @Override
    public void reportFailure(AdContainer container, String key) {
        // With a null adItem the reporting is skipped, but the view is still added below.
        if (adItem != null) {
            // The state is cleared before refresh, and the id and localized strings are read only
            // after both have run.
            adItem.clearState();
            adItem.refresh();
            if (adItem.getId() != -1) {
                // 四项配置都不等于各自的取值时才调用
                if (
                        !XorStringDecoder.decode(new byte[]{}, 34).equalsIgnoreCase(adItem.getLocalizedString(XorStringDecoder.decode(new byte[]{}, 84)))
                                && !XorStringDecoder.decode(new byte[]{}, 186).equalsIgnoreCase(adItem.getLocalizedString(StringDecoder.decode(new byte[]{}, 188)))
                                && !StringDecoder.decode(new byte[]{}, 16).equalsIgnoreCase(adItem.getLocalizedString(StringDecoder.decode(new byte[]{}, 2)))
                                && !StringDecoder.decode(new byte[]{}, 29).equalsIgnoreCase(adItem.getLocalizedString(XorStringDecoder.decode(new byte[]{}, 120))))
                    adItem.reportAdError();
            } else {
                // An id of -1 posts a TYPE_REPORT message instead of calling reportAdError.
                AdRequest.postMessage(adItem.getLocalizedString(StringDecoder.decode(new byte[]{}, 166)), AdRequest.SplashAdSlotMessages.TYPE_REPORT, adItem.getDebugInfo());
            }
        }
        try {
            // Exceptions from either target are caught and logged, so a failed add does not
            // propagate to prepareAd or bindAd.
            if (container != null) {
                container.addADView(this, key);
            } else {
                AdOverlayManager.getManager().addAdView(this, key);
            }
        } catch (Exception e) {
            Logger.logError(StringDecoder.decode(new byte[]{}, 1), XorStringDecoder.decode(new byte[]{}, 228), e);
        }
    }

    public String getFirstNonEmptyText() {
        if (params != null) {
            List<String> list = params.getTextList();
            // For example, ["", null, "a.png"] returns "a.png"; an empty or all-empty list falls
            // through to the fallback text.
            if (list != null && list.size() > 0) {
                for (String s : list) {
                    if (!TextUtils.isEmpty(s)) return s;
                }
            }
            // The fallback may itself be empty, which sends prepareAd into its no-source branch.
            return params.getFallbackText();
        }
        return null;
    }

    public void bindTextView(TextView textView) {
        // Installs an anonymous AdDisplayData.Callback that overrides no methods; textView is not
        // referenced.
        params.setCallback(new AdDisplayData.Callback() {
        });
    }

    /**
     * 通过图片加载器加载广告图片，结果通过回调返回。
     *
     * @param url      图片地址
     * @param listener 加载结果回调
     */
    public void fetchImage(String url, BitmapLoader.Listener listener) {
        // Loads through the default BitmapLoader with this view's context; the listener receives
        // either onSuccess or onError with the source.
        BitmapLoader.getDefault().load(getContext(), url, listener);
    }

}
