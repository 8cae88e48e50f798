/*
 * Builds a splash ad screen. initView inflates one of two layouts, picked by the layout mode from
 * PromoManager, and registers its title, subtitle, CTA and ad container in an
 * AdManager.AdViewHolder. It also creates a four-second countdown. The creative arrives either as
 * a bitmap through applyBitmap or as a ready view through addChildView, and each places it in
 * adContainer with buttonRow anchored bottom-right. Within this class the timer is started only
 * from reportFailure, and both its finish and a tap on the countdown text call onAdLoaded, which
 * cancels it first. initView must run before the other methods, because they read the fields it
 * assigns.
 */
package ad.nativead.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.AdFrameLayout;
import com.cta.AdCtaView;
import com.yh.qqkp2.jjdqq.vivo.R;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.ads.core.loader.AdManager;
import app.ads.core.loader.AdLoader;
import app.ads.banner.BannerAdView;
import ad.overlay.core.AdContainer;
import ad.overlay.core.AdRequest;
import app.config.remote.PromoManager;
import app.image.loader.BitmapLoader;
import app.asset.loader.Logger;

/**
 * Overrides the BannerAdView hooks so the banner pipeline renders a full-screen splash layout
 * instead.
 */
public class SplashAdView extends BannerAdView {
    public CountDownTimer countDownTimer;
    public TextView countdownText;
    public LinearLayout buttonRow;
    public AdFrameLayout adContainer;
    public ViewGroup rootView;

    public SplashAdView(Context context, AdLoader callback) {
        super(context,callback);
    }

    @Override
    public boolean isLoaded() {
        // Besides answering true on every call, this resizes the view to fill its FrameLayout
        // parent, centered, as a side effect.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        return true;
    }

    @Override
    public String getUnitId() {
        return StringDecoder.decode(new byte[]{}, 0);
    }

    @Override
    public void onAdLoaded() {
        // Cancelling first keeps a running countdown from reaching onFinish later and calling
        // onAdLoaded a second time.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        super.onAdLoaded();
    }

    /**
     * 加载app信息
     */
    public final void loadAppInfo() {
        // These lookups go through rootView, so this only works after initView has inflated it,
        // which is why initView calls it near its end.
        TextView tvAppName = (TextView) rootView.findViewById(R.id.app_name);
        TextView tvAppVersion = (TextView) rootView.findViewById(R.id.app_version);
        ImageView imgAppIcon = (ImageView) rootView.findViewById(R.id.app_icon);
        try {
            PackageManager pm = getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getContext().getPackageName(), 0);

            int labelRes = pi.applicationInfo.labelRes;
            // The name is resolved through the label resource id rather than read as a literal
            // string.
            String label = getContext().getResources().getString(labelRes);

            // 获取应用名称
            tvAppName.setText(label);
            // 获取应用的版本号
            String versionName = pi.versionName;
            tvAppVersion.setText(versionName);
            // 获取应用的图标
            Drawable icon = pi.applicationInfo.loadIcon(pm);
            imgAppIcon.setImageDrawable(icon);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
        // With no bitmap nothing is added to the container. The ad item either navigates or
        // reports an error, depending on whether its SDK version is -1, and the view is marked not
        // shown.
        if (null == bitmap) {
            Logger.debug(StringDecoder.decode(new byte[]{}, 210), XorStringDecoder.decode(new byte[]{}, 96));
            if (adItem.getSdkVersion() != -1) {
                adItem.navigate(XorStringDecoder.decode(new byte[]{}, 61), "");
            } else {
                AdRequest.reportError(adItem.resolveString(XorStringDecoder.decode(new byte[]{}, 133)), AdRequest.SplashAdSlotMessages.defaultMessage, adItem.getFallbackMessage());
            }
            this.shown = false;
            return;
        }
        ImageView bg = new ImageView(getContext());
        bg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bg.setImageBitmap(bitmap);
        bg.setId(R.id.k1b);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fl.gravity = Gravity.CENTER;
        // 如果图片宽或高小于150，则使用图片默认尺寸
        if (w < 150 || h < 150) {
            fl.width = w;
            fl.height = h;
        }
        // 横图时按图片宽高比设置容器比例
        if (w > h) {
            adContainer.setAspectRatio(w * 1.0f / h);
        }
        // The image goes in before buttonRow, so the FrameLayout draws the row on top of it in the
        // bottom-right corner.
        adContainer.addView(bg, fl);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        adContainer.addView(buttonRow, linearLayoutParams);
        addLogoLayout(buttonRow);
    }

    @Override
    public void addChildView(View v) {
        // The child fills the width and is centered, while the container itself is forced to a 4:3
        // ratio.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // 设置固定4：3的比例
        adContainer.setAspectRatio(1.3333334f);

        Logger.debug(StringDecoder.decode(new byte[]{}, 3), StringDecoder.decode(new byte[]{}, 205) + 1.3333334f);
        // The background is always requested with a null bitmap here, so it comes from the URL
        // path in addBackground. It is added before the child so it sits underneath.
        addBackground(adContainer, null);
        adContainer.addView(v, params);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        adContainer.addView(buttonRow, linearLayoutParams);
        addLogoLayout(buttonRow);
    }

    @Override
    public void reportFailure(AdContainer errorCode, String msg) {
        // After a failure the countdown starts, so the splash closes itself through onFinish about
        // four seconds later.
        super.reportFailure(errorCode, msg);
        if (null != countDownTimer) {
            countDownTimer.start();
        }
    }

    public final void bindClickListeners(AdCtaView cta) {
        // An empty listener still makes the whole view clickable, so taps on it are consumed and
        // do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        countdownText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the countdown text skips ahead by the same route the timer takes when it
                // finishes.
                onAdLoaded();
            }
        });

         bindTextView(cta.getTextView());
    }

    @Override
    public void initView() {
        // Mode 0 selects one layout and any other value selects the other. The same split is
        // passed on to adContainer as 0 or 1 further down.
        int layoutMode = PromoManager.getInstance().getLayoutMode();
        if (layoutMode == 0) {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.yqb, null);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.jrw, null);
        }
        TextView tvTitle = (TextView) rootView.findViewById(R.id.title_text);
        countdownText = (TextView) rootView.findViewById(R.id.ksz);
        adContainer = (AdFrameLayout) rootView.findViewById(R.id.z2l);
        TextView tvSubtitle = (TextView) rootView.findViewById(R.id.u7m);
        AdCtaView cta = (AdCtaView) rootView.findViewById(R.id.ys3);
        // The CTA's inner text view is given a known id so the holder can find it through
        // setCtaId.
        cta.getTextView().setId(R.id.hg3);
        buttonRow = new LinearLayout(getContext());
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setId(R.id.aug);
        AdManager.AdViewHolder adViewHolder = new AdManager.AdViewHolder(rootView);
        adViewHolder.setCtaId(R.id.hg3);
        adViewHolder.setTitleId(R.id.title_text);
        adViewHolder.setSubtitleId(R.id.u7m);
        // The icon slot is pointed at the ad container's id, so the holder treats the container as
        // the icon view.
        adViewHolder.setIconId(R.id.z2l);
        adViewHolder.setButtonRowId(R.id.aug);
        config = adViewHolder;
        if (layoutMode == 0) {
            adContainer.setLayoutMode(0);
        } else {
            adContainer.setLayoutMode(1);
        }
        countDownTimer = new CountDownTimer(4000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds, and the text shows millis + 1. For
                // example, 3950 ms left gives 3 and shows 4, and 2999 ms gives 2 and shows 3. At
                // exactly 4000 ms the value is 4, which fails the < 4 test, so the text stays
                // hidden.
                long millis = millisUntilFinished / 1000;
                if (countdownText != null && millis < 4) {
                    countdownText.setVisibility(VISIBLE);
                    countdownText.setText(StringDecoder.decode(new byte[]{}, 164) + (millis + 1) + StringDecoder.decode(new byte[]{}, 228));
                }
            }

            @Override
            public void onFinish() {
                onAdLoaded();
            }
        };

        // The container is registered in childViews before the params check, so it is included
        // even when the method returns early.
        View container=rootView.findViewById(R.id.hco);
        container.setBackgroundColor(Color.WHITE);
        container.setPadding(0,0,0,0);
        // The cast assumes the container's parent in both layouts is a FrameLayout.
        FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.setMargins(0,0,0,0);
        container.setLayoutParams(layoutParams);
        childViews.add(container);

        // Here params is the inherited member; the local declared near the end shadows it only
        // from that point. When it is null, the texts, CTA colors, app info and click listeners
        // are never set, and rootView is never attached to this view.
        if (null == params) {
            return;
        }
        if (null != cta) {
            cta.setCtaBackgroundColor(Color.parseColor(XorStringDecoder.decode(new byte[]{}, 47)));
            cta.setTextColor(Color.parseColor(XorStringDecoder.decode(new byte[]{}, 180)));

        }
        // Title and CTA text start from built-in defaults and the subtitle from empty. Each is
        // replaced only by a non-empty value from params.
        String subtitle = "";
        if (!TextUtils.isEmpty(params.getSubtitleText())) {
            subtitle = params.getSubtitleText();
        }
        String title = XorStringDecoder.decode(new byte[]{}, 158);
        if (!TextUtils.isEmpty(params.getTitleText())) {
            title = params.getTitleText();
        }
        String ctaText = XorStringDecoder.decode(new byte[]{}, 77);
        if (!TextUtils.isEmpty(params.getCtaText())) {
            ctaText = params.getCtaText();
        }
        if (null != tvTitle && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(subtitle) || !TextUtils.isEmpty(title)) {
            // An empty subtitle falls back to the title. Because the title has a default, the
            // subtitle view is shown whenever either text is non-empty.
            final String subtitle1 = TextUtils.isEmpty(subtitle) ? title : subtitle;
            tvSubtitle.setVisibility(VISIBLE);
            tvSubtitle.setText(subtitle1);
        }
        // childViews ends up holding the white container, the ad container and the CTA, in that
        // order.
        childViews.add(adContainer);
        childViews.add(cta);
        cta.getTextView().setText(ctaText);
        loadAppInfo();
        bindClickListeners(cta);
        Logger.debug(XorStringDecoder.decode(new byte[]{}, 53), XorStringDecoder.decode(new byte[]{}, 160));
        // Adding rootView last means it is attached only after every text, listener and timer
        // above has been set up.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }

    public final void addBackground(AdFrameLayout adContainer, Bitmap bitmap) {
        // With a bitmap, the image and the y2s mask are added straight away at full size.
        if (null != bitmap) {
            adContainer.addView(createImageView(getContext(), bitmap), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageView mask = new ImageView(getContext());
            mask.setScaleType(ImageView.ScaleType.FIT_XY);
            mask.setImageResource(R.drawable.y2s);
            adContainer.addView(mask, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            // Without a bitmap, the first non-empty text from getFirstNonEmptyText is used as the
            // image URL. If there is none, no background is added at all.
            final String imgUrl = getFirstNonEmptyText();
            if (!TextUtils.isEmpty(imgUrl)) {
                // The placeholder image and mask are added before the fetch, so the layering stays
                // the same whether or not the download succeeds.
                final ImageView defaultImage = createImageView(getContext(), null);
                adContainer.addView(defaultImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ImageView mask = new ImageView(getContext());
                mask.setScaleType(ImageView.ScaleType.FIT_XY);
                mask.setImageResource(R.drawable.y2s);
                adContainer.addView(mask, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                fetchImage(imgUrl, new BitmapLoader.Listener() {
                    @Override
                    public void onError(String url, String errorMsg) {
                        Logger.debug(StringDecoder.decode(new byte[]{}, 249), StringDecoder.decode(new byte[]{}, 72) + errorMsg);
                    }

                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // If adItem is null when the callback arrives, the loaded bitmap is
                        // dropped and the placeholder stays empty.
                        if (adItem == null) {
                            Logger.error(StringDecoder.decode(new byte[]{}, 133), XorStringDecoder.decode(new byte[]{}, 156));
                            return;
                        }
                        if (null != bitmap) {
                            Logger.debug(StringDecoder.decode(new byte[]{}, 191), StringDecoder.decode(new byte[]{}, 127));
                            // A successful load only fills the placeholder that was already added;
                            // the mask above it is left unchanged.
                            defaultImage.setImageBitmap(bitmap);
                        } else {
                            Logger.debug(StringDecoder.decode(new byte[]{}, 39), XorStringDecoder.decode(new byte[]{}, 204));
                        }

                    }
                });
            }
        }
        Logger.debug(XorStringDecoder.decode(new byte[]{}, 205), XorStringDecoder.decode(new byte[]{}, 17));
    }
}
