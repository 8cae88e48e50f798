/*
 * Renders a native ad inside a banner-style container, picking one of seven layouts from the ad
 * item's template type. initView chooses and inflates the layout, records the screen size, fills
 * title, body, call-to-action, icon and app-info links, and registers view ids with an
 * AdManager.AdViewHolder stored in config. isLoaded later reads width and offsets from the ad
 * item's config, sizes and places the view for the template, and writes the final geometry back as
 * extras. Media arrives through addChildView or applyBitmap, both of which fill the tblyvv media
 * view through setupMedia. A bitmap held in copiedBitmap is recycled when onAdLoaded runs, and the
 * close icon stays invisible until reportFailure shows it.
 */
package ad.nativead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.exbbmy.tblyvv;
import com.yh.qqkp2.jjdqq.vivo.R;

import ad.overlay.core.AdContainer;
import app.ads.core.loader.AdLoader;
import app.ads.core.loader.AdManager;
import app.ads.core.loader.NativeAdData;
import app.ads.banner.BannerAdView;
import app.ads.common.base.util.DensityUtil2;
import app.image.loader.BitmapLoader;
import app.asset.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class NativeAdView extends BannerAdView {
    public ImageView closeImage;
    public ViewGroup rootView;
    public tblyvv mediaView;
    /**
     * Bitmap owned by this view: either the RGB_565 copy made in applyBitmap or the image
     * downloaded in setupMedia. onAdLoaded recycles it and sets it back to null.
     */
    public Bitmap copiedBitmap;
    public TextView bodyText;
    public TextView ctaText;
    public ImageView iconImage;
    public LinearLayout bottomContainer;
    /**
     * Pixel geometry computed by isLoaded and reported back to the ad item as extras. adHeight
     * equals adWidth except for template 1, which uses the whole screen, and template 3, which
     * uses three quarters of the width.
     */
    public int adWidth;
    public int adHeight;
    public int leftOffset;
    public int topOffset;
    /**
     * Display size captured in initView. isLoaded clamps the ad against these values, so initView
     * must run before isLoaded or both read as 0.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Both set by chooseLayout. templateType is kept within 0..6 because isLoaded switches on it
     * again to size child views.
     */
    public int layoutResId;
    public int templateType;

    public TextView titleText;
    public TextView appNameText;
    public TextView companyText;
    public TextView versionText;
    public TextView privacyText;
    public TextView permissionText;
    public TextView introduceText;

    /**
     * Maps the ad item's template type to a layout resource. Any value outside 0..6 is rewritten
     * to 0, so a type of 9 inflates the default layout and takes isLoaded's default sizing branch,
     * never a branch for an unknown type.
     */
    public final void chooseLayout() {
        templateType = adItem.getTemplateType();
        switch (templateType) {
            case 0:
                layoutResId = R.layout.gok;
                // 默认
                break;
            case 1:
                layoutResId = R.layout.zd8;
                // 全屏
                break;
            case 2:
                layoutResId = R.layout.xom;
                break;
            case 3:
                layoutResId = R.layout.j_4;
                break;
            case 4:
                layoutResId = R.layout.m_s;
                break;
            case 5:
                layoutResId = R.layout.zcs;
                break;
            case 6:
                layoutResId = R.layout.ta3;
                break;
            default:
                templateType = 0;
                layoutResId = R.layout.gok;
                break;
        }
    }


    public NativeAdView(@NonNull Context context, @NonNull AdLoader adLoader) {
        super(context, adLoader);
    }

    /**
     * Runs the superclass handling first, then frees copiedBitmap. The isRecycled check and the
     * reset to null make a second call, such as one from the close icon, a no-op for the bitmap.
     */
    @Override
    public void onAdLoaded() {
        Logger.debug(StringDecoder.decrypt(new byte[]{}, 77), StringDecoder.decrypt(new byte[]{}, 214) + adItem.getPlacementId());
        super.onAdLoaded();

        if (copiedBitmap != null && !copiedBitmap.isRecycled()) {
            copiedBitmap.recycle();
            copiedBitmap = null;
        }
    }

    @Override
    public String getUnitId() {
        return StringDecoder.decrypt(new byte[]{}, 15);
    }

    @Override
    public void initView() {
        // Must run before inflation, because layoutResId is only set here.
        chooseLayout();

        // 获取屏幕尺寸
        final WindowManager wm = (WindowManager) getContext().getSystemService(XorStringDecoder.decodeXor(new byte[]{}, 77));
        final DisplayMetrics screenMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(screenMetrics);
        screenWidth = screenMetrics.widthPixels;
        screenHeight = screenMetrics.heightPixels;

        // 加载布局
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResId, null);

        // 绑定视图组件
        closeImage = rootView.findViewById(R.id.ksz);
        mediaView = rootView.findViewById(R.id.z2l);
        bodyText = rootView.findViewById(R.id.u7m);
        ctaText = rootView.findViewById(R.id.hg3);
        iconImage = rootView.findViewById(R.id.cf3);
        titleText = rootView.findViewById(R.id.title_text);
        bottomContainer = rootView.findViewById(R.id.aug);

        // The placeholder and the media view are both added to childViews below; ctaText joins
        // them later when present.
        View placeHolderView = rootView.findViewById(R.id.hco);

        // Needs rootView to exist, because it looks up the app-info views inside the inflated
        // layout.
        bindAppInfo();

        // 配置原生广告视图
        AdManager.AdViewHolder viewHolder = new AdManager.AdViewHolder(rootView);
        viewHolder.setMediaViewId(R.id.z2l);
        viewHolder.setLogoContainerId(R.id.aug);
        this.config = viewHolder;

        // The icon id is registered only when the layout has an icon view, since several templates
        // may lack one.
        if (iconImage != null) {
            viewHolder.setIconViewId(iconImage.getId());
        }

        mediaView.setScaleMode(1);

        // 将视图添加到子视图列表
        childViews.add(placeHolderView);
        childViews.add(mediaView);

        // 加载图标
        if (iconImage != null && !TextUtils.isEmpty(params.getIconUrl())) {
            fetchImage(params.getIconUrl(), new BitmapLoader.Listener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    if (adItem == null) {
                        Logger.debug(StringDecoder.decrypt(new byte[]{}, 172), StringDecoder.decrypt(new byte[]{}, 159));
                        return;
                    }
                    NativeAdView.this.bitmap = bitmap;
                    // 显示图标
                    iconImage.setImageBitmap(bitmap);

                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                }
            });
        }

        // 提取广告内容
        final String adHeadline = TextUtils.isEmpty(params.getTitle()) ? StringDecoder.decrypt(new byte[]{}, 96) : params.getTitle();
        final String adDescription = TextUtils.isEmpty(params.getDescription()) ? "" : params.getDescription();
        final String callToAction = TextUtils.isEmpty(params.getButtonText()) ? StringDecoder.decrypt(new byte[]{}, 251) : params.getButtonText();

        if (titleText != null) {
            titleText.setText(adHeadline);
            config.setTitleViewId(titleText.getId());
        }

        // The body shows the description, or repeats the headline when the description is empty,
        // and is registered as the description view.
        if (!TextUtils.isEmpty(adDescription) || !TextUtils.isEmpty(adHeadline)) {
            if (bodyText != null) {
                bodyText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(adDescription)) {
                    bodyText.setText(adDescription);
                } else {
                    bodyText.setText(adHeadline);
                }
                config.setDescriptionViewId(bodyText.getId());
            }
        }

        // The call-to-action view is added to childViews and registered with its fixed resource id
        // rather than a looked-up id.
        if (ctaText != null) {
            childViews.add(ctaText);
            ctaText.setText(callToAction);
            config.setCallToActionViewId(R.id.hg3);
        }

        // INVISIBLE keeps the close icon's space in the layout while hiding it; reportFailure is
        // the only place here that shows it again.
        closeImage.setVisibility(View.INVISIBLE);

        // 设置点击监听器
        bindClickListeners();

        // 添加视图到容器
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(rootView, layoutParams);
    }

    public final void bindClickListeners() {
        // 拦截广告容器本身的点击
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 点击关闭图标时关闭广告
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the close icon runs onAdLoaded, which also recycles copiedBitmap.
                NativeAdView.this.onAdLoaded();
            }
        });

        if (ctaText != null) {
            bindTextView(ctaText);
        }
    }

    /**
     * Positions the view from the ad item's config and returns true on success. Any exception,
     * such as a non-numeric config value, is reported and logged and gives false.
     */
    @Override
    public boolean isLoaded() {
        try {

            Logger.info(XorStringDecoder.decodeXor(new byte[]{}, 7), StringDecoder.decrypt(new byte[]{}, 207) + adItem.getPlacementId());

            // Width and both offsets are read as integer strings from the ad item's config; all
            // are pixels.
            adWidth = Integer.parseInt(adItem.getConfig(XorStringDecoder.decodeXor(new byte[]{}, 137)));
            leftOffset = Integer.parseInt(adItem.getConfig(XorStringDecoder.decodeXor(new byte[]{}, 234)));
            topOffset = Integer.parseInt(adItem.getConfig(StringDecoder.decrypt(new byte[]{}, 55)));

            // Clamps a square that would run past the bottom of the screen and centres it
            // horizontally. With screenHeight 1920, screenWidth 1080, width 1000 and top 1200:
            // 2200 > 1920, so width becomes 720 and left becomes (1080 - 720) / 2 = 180.
            if (adWidth + topOffset > screenHeight) {
                adWidth = screenHeight - topOffset;
                leftOffset = (screenWidth - adWidth) / 2;
            } else {
                // The rejection path is reached only when width plus top fits the screen height
                // while top alone exceeds it, which requires a negative width. It reports an
                // event, clears shown and returns false.
                if (topOffset > screenHeight) {
                    adItem.reportEvent(XorStringDecoder.decodeXor(new byte[]{}, 186), StringDecoder.decrypt(new byte[]{}, 1), "", "");
                    shown = false;
                    return false;
                }
            }

            // The view starts as a square; templates 1 and 3 change the height below.
            adHeight = adWidth;

            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(adWidth, adHeight);
            frameParams.topMargin = topOffset;
            frameParams.leftMargin = leftOffset;

            // Templates 4, 5 and 6 resize the call-to-action button and derive all text sizes from
            // it. These branches assume ctaText and bodyText exist in those layouts.
            if (templateType > 3 && templateType < 7) {
                // 底部按钮调整
                ViewGroup.LayoutParams buttonParams = ctaText.getLayoutParams();
                int ctaWidth = buttonParams.width;
                int ctaHeight = buttonParams.height;
                switch (templateType) {
                    // 底部按钮调整
                    case 4:
                        // For width 720: button width 720 * 3 / 7 = 308 in integer math, and
                        // height 308 * 4 / 9 = 136.
                        ctaWidth = (adWidth * 3 / 7);
                        ctaHeight = ctaWidth * 4 / 9;
                        break;
                    case 5:
                        // Template 5 keeps the layout's button width and limits its height to a
                        // sixth of the ad, 120 for a 720 ad.
                        ctaHeight = adHeight / 6;
                        break;
                    case 6:
                        try {
                            // The media view is pushed down by a twentieth of the height, 36 px
                            // for 720. The cast assumes a RelativeLayout parent, and any failure
                            // is only printed so sizing continues.
                            RelativeLayout.LayoutParams mediaViewLP = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
                            mediaViewLP.topMargin = adHeight / 20;
                            mediaView.setLayoutParams(mediaViewLP);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ctaWidth = (adWidth * 3 / 7);
                        ctaHeight = ctaWidth * 4 / 9;
                        break;
                }

                // The height only shrinks to the computed value and never grows past the layout's
                // own. The width is always replaced, so template 5 writes back its unchanged
                // width.
                if (buttonParams.height > ctaHeight) {
                    buttonParams.height = ctaHeight;
                }
                buttonParams.width = ctaWidth;

                // Text size is two fifths of the final button height converted to sp. The button
                // caps it at 18, the body uses it uncapped, and the title gets 5 more.
                float ctaTextSize = DensityUtil2.pxToSp(getContext(), buttonParams.height * 2 / 5);
                ctaText.setTextSize(ctaTextSize > 18 ? 18 : ctaTextSize);
                ctaText.setLayoutParams(buttonParams);

                bodyText.setTextSize(ctaTextSize);

                TextView tvTitle = rootView.findViewById(R.id.title_text);
                if (tvTitle != null) {
                    tvTitle.setTextSize(ctaTextSize + 5);
                }
            } else {
                switch (templateType) {
                    case 1:
                        // Template 1 fills the parent with a 16:9 media view, and the reported
                        // geometry becomes the full screen at offset 0, 0.
                        frameParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        frameParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        mediaView.setAspectRatio(1.777777777777778f);
                        adWidth = screenWidth;
                        adHeight = screenHeight;
                        leftOffset = 0;
                        topOffset = 0;
                        frameParams.topMargin = topOffset;
                        frameParams.leftMargin = leftOffset;
                        break;
                    case 2:
                        // 模板 2 保持原有尺寸
                        break;
                    case 3:
                        // 调整高度
                        frameParams.height = frameParams.width * 3 / 4;
                        adHeight = frameParams.width * 3 / 4;
                        if (titleText != null) {
                            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 40 / 720);
                        }
                        if (bodyText != null) {
                            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 33 / 720);
                        }
                        if (ctaText != null) {
                            ViewGroup.LayoutParams ctaBtnLayoutParams = ctaText.getLayoutParams();
                            ctaBtnLayoutParams.width = adWidth / 2;
                            ctaBtnLayoutParams.height = adWidth * 110 / 598;
                            // The button is half the ad width and 110/598 of it tall, 132 px for
                            // 720. Its text is four tenths of that height converted to sp.
                            float ctaBtnTextSize = DensityUtil2.pxToSp(getContext(), adWidth * 110f / 598f);
                            ctaText.setTextSize(ctaBtnTextSize * 4 / 10);
                            ctaText.setLayoutParams(ctaBtnLayoutParams);
                        }

                        ImageView ivGifMsg2 = rootView.findViewById(R.id.ae3);
                        Glide.with(getContext()).load(R.drawable.native_msg_gif_border).into(ivGifMsg2);
                        break;
                    default:
                        // The default branch also serves templates 0 and 2: title 30 px and body
                        // 33 px at width 720, and a square icon of adWidth * 54 / 720, 54 px for
                        // 720.
                        if (titleText != null) {
                            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 30 / 720);
                        }
                        if (bodyText != null) {
                            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 33 / 720);
                        }
                        if (iconImage != null) {
                            ViewGroup.LayoutParams iconLayoutParams0 = iconImage.getLayoutParams();
                            iconLayoutParams0.height = iconLayoutParams0.width = adWidth * 18 * 3 / 720;
                            iconImage.setLayoutParams(iconLayoutParams0);
                        }
                        if (ctaText != null) {
                            ViewGroup.LayoutParams ctaLayoutParams0 = ctaText.getLayoutParams();
                            ctaLayoutParams0.width = adWidth / 2;
                            ctaLayoutParams0.height = adWidth * 110 / 598;
                            float ctaTextSize0 = DensityUtil2.pxToSp(getContext(), adWidth * 110f / 598f);
                            ctaText.setTextSize(ctaTextSize0 * 4 / 10);
                            ctaText.setLayoutParams(ctaLayoutParams0);
                        }

                        // The animated border drawable is loaded into the layout's ae3 image view;
                        // it is the same call as in template 3.
                        ImageView ivGifMsg = rootView.findViewById(R.id.ae3);
                        Glide.with(getContext()).load(R.drawable.native_msg_gif_border).into(ivGifMsg);
                        break;
                }
            }

            // The size and margins apply to this container inside its FrameLayout parent.
            setLayoutParams(frameParams);

            // The final geometry is passed back to the ad item as decimal strings under four
            // decoded keys.
            adItem.putExtra(StringDecoder.decrypt(new byte[]{}, 31), "" + adWidth);
            adItem.putExtra(XorStringDecoder.decodeXor(new byte[]{}, 43), "" + adHeight);
            adItem.putExtra(XorStringDecoder.decodeXor(new byte[]{}, 3), "" + leftOffset);
            adItem.putExtra(XorStringDecoder.decodeXor(new byte[]{}, 54), "" + topOffset);
            return true;
        } catch (Exception e) {
            adItem.reportEvent(XorStringDecoder.decodeXor(new byte[]{}, 133), XorStringDecoder.decodeXor(new byte[]{}, 21), "", "");

            Logger.error(XorStringDecoder.decodeXor(new byte[]{}, 246), StringDecoder.decrypt(new byte[]{}, 248)
                    + adItem.getPlacementId() + XorStringDecoder.decodeXor(new byte[]{}, 228), e);
        }

        return false;
    }

    /**
     * Shows the app-info row with name, company, version and three links, but only when the ad has
     * an app name. Any Throwable, such as a layout missing one of these views, is printed and
     * logged, so initView carries on.
     */
    public final void bindAppInfo() {
        try {
            String appNameString = params.getAppName();
            
            // With no app name the row keeps the visibility it was inflated with, and no links get
            // listeners.
            if (TextUtils.isEmpty(appNameString)) {
                Logger.debug(XorStringDecoder.decodeXor(new byte[]{}, 120), StringDecoder.decrypt(new byte[]{}, 146));
                return;
            }
            
            RelativeLayout layAdApp = rootView.findViewById(R.id.l7);
            appNameText = rootView.findViewById(R.id.ad_app_name);
            companyText = rootView.findViewById(R.id.ad_company);
            versionText = rootView.findViewById(R.id.ad_app_version);
            privacyText = rootView.findViewById(R.id.ad_privacy);
            permissionText = rootView.findViewById(R.id.ad_permission);
            introduceText = rootView.findViewById(R.id.ad_introduce);
            
            // The row is made visible before its texts are filled.
            layAdApp.setVisibility(View.VISIBLE);
            
            // 获取应用信息
            String companyString = params.getCompanyName();
            String versionString = params.getAppVersion();
            
            // 设置文本内容
            appNameText.setText(appNameString);
            companyText.setText(companyString);
            versionText.setText(versionString);
            
            Logger.debug(XorStringDecoder.decodeXor(new byte[]{}, 246), StringDecoder.decrypt(new byte[]{}, 114)
                    + appNameString + XorStringDecoder.decodeXor(new byte[]{}, 114)
                    + companyString + StringDecoder.decrypt(new byte[]{}, 252) + versionString);
            
            // 设置点击文本
            privacyText.setText(StringDecoder.decrypt(new byte[]{}, 237));
            // Each link opens a different kind of app info through params, passing the tapped
            // view.
            privacyText.setOnClickListener(this::onPrivacyClick);
            
            permissionText.setText(XorStringDecoder.decodeXor(new byte[]{}, 212));
            permissionText.setOnClickListener(this::onPermissionClick);
            
            introduceText.setText(XorStringDecoder.decodeXor(new byte[]{}, 229));
            introduceText.setOnClickListener(this::onIntroduceClick);
            
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.info(XorStringDecoder.decodeXor(new byte[]{}, 179), StringDecoder.decrypt(new byte[]{}, 54) + e);
        }
    }

    private void onPrivacyClick(View v) {
        params.showAppInfo(NativeAdData.AppInfo.LinkType.PRIVACY, v);
    }

    private void onPermissionClick(View v) {
        params.showAppInfo(NativeAdData.AppInfo.LinkType.PERMISSION, v);
    }

    private void onIntroduceClick(View v) {
        params.showAppInfo(NativeAdData.AppInfo.LinkType.INTRODUCE, v);
    }

    /**
     * Fills the target media view. With a bitmap it adds a centre-cropped image with a full-size
     * overlay drawable. Without one it shows a placeholder and loads the image URL asynchronously,
     * or sets a plain background colour when there is no URL.
     */
    public final void setupMedia(final tblyvv targetView, final Bitmap imageBitmap) {
        boolean hasImage = imageBitmap != null;
        
        if (hasImage) {
            int bitmapWidth = imageBitmap.getWidth();
            int bitmapHeight = imageBitmap.getHeight();
            
            // 创建主图片视图
            final ImageView primaryImageView = createImageView(getContext(), imageBitmap);
            primaryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            
            targetView.addView(primaryImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            
            // 创建覆盖视图
            final ImageView warningOverlay = new ImageView(getContext());
            warningOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
            
            warningOverlay.setImageResource(R.drawable.y2s);
            
            FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            targetView.addView(warningOverlay, overlayParams);
            
        } else {
            // 尝试加载网络图片
            String imageUrl = getFirstNonEmptyText();
            if (!TextUtils.isEmpty(imageUrl)) {
                final ImageView dynamicImageView = createImageView(getContext(), null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                targetView.addView(dynamicImageView, layoutParams);
                
                // 添加覆盖层
                final ImageView dynamicOverlay = new ImageView(getContext());
                dynamicOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
                
                dynamicOverlay.setImageResource(R.drawable.y2s);
                
                targetView.addView(dynamicOverlay, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                
                // 异步加载图片
                fetchImage(imageUrl, new BitmapLoader.Listener() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        if (adItem == null) {
                            Logger.debug(StringDecoder.decrypt(new byte[]{}, 200), StringDecoder.decrypt(new byte[]{}, 130));
                            return;
                        }
                        Logger.info(StringDecoder.decrypt(new byte[]{}, 226), XorStringDecoder.decodeXor(new byte[]{}, 31) + errorMessage);
                        
                        targetView.setBackgroundColor(Color.parseColor(XorStringDecoder.decodeXor(new byte[]{}, 4)));
                    }

                    @Override
                    public void onSuccess(String loadedUrl, Bitmap loadedBitmap) {
                        if (adItem == null) {
                            Logger.debug(StringDecoder.decrypt(new byte[]{}, 78), StringDecoder.decrypt(new byte[]{}, 128));
                            return;
                        }
                        if (loadedBitmap == null) {
                            Logger.info(StringDecoder.decrypt(new byte[]{}, 130), StringDecoder.decrypt(new byte[]{}, 192));
                            targetView.setBackgroundColor(Color.parseColor(
                                    XorStringDecoder.decodeXor(new byte[]{}, 220)));
                            return;
                        }
                        Logger.info(XorStringDecoder.decodeXor(new byte[]{}, 216), StringDecoder.decrypt(new byte[]{}, 172));
                        // The downloaded bitmap is kept in copiedBitmap so the next onAdLoaded
                        // recycles it.
                        copiedBitmap = loadedBitmap;
                        ImageView imageView = dynamicImageView;
                        imageView.setImageBitmap(copiedBitmap);
                    }
                });
            } else {
                // With neither a bitmap nor a URL, only a background colour is set and no image
                // views are added.
                targetView.setBackgroundColor(Color.parseColor(
                        XorStringDecoder.decodeXor(new byte[]{}, 243)));
            }
        }
        
        Logger.info(XorStringDecoder.decodeXor(new byte[]{}, 219), XorStringDecoder.decodeXor(new byte[]{}, 174));
    }


    @Override
    public void addChildView(View childView) {
        // The child view is centred at full width and content height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // setupMedia runs first so the child view is added last and draws on top of the image and
        // overlay.
        setupMedia(mediaView, params.getImage());
        mediaView.addView(childView, layoutParams);
        // The logo layout goes into the bottom container that initView registered as the logo
        // container.
        addLogoLayout(bottomContainer);
    }

    /**
     * Shows a supplied bitmap fitted and centred in the media view. Bitmaps under 150 px on either
     * side keep their own size, so a 120 x 300 image gets 120 x 300 params instead of filling the
     * view.
     */
    @Override
    public void applyBitmap(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.k1b);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        if (bitmapWidth < 150 || bitmapHeight < 150) {
            layoutParams.width = bitmapWidth;
            layoutParams.height = bitmapHeight;
        }
        Logger.info(StringDecoder.decrypt(new byte[]{}, 124), XorStringDecoder.decodeXor(new byte[]{}, 29)
                + templateType + StringDecoder.decrypt(new byte[]{}, 166) + mediaView.getAspectRatio());
        // The mutable RGB_565 copy goes to setupMedia as the cropped background and is owned
        // through copiedBitmap, while the fitted image view shows the caller's bitmap.
        final Bitmap copiedBmp = bitmap.copy(Bitmap.Config.RGB_565, true);
        copiedBitmap = copiedBmp;

        // The background copy and overlay are added before the fitted image view, so the fitted
        // image draws above them.
        setupMedia(mediaView, copiedBmp);
        mediaView.addView(imageView, layoutParams);
        addLogoLayout(bottomContainer);
    }

    @Override
    public void reportFailure(AdContainer container, String errorMessage) {
        // 调用父类方法
        super.reportFailure(container, errorMessage);
        
        // The close icon appears after the ad item's refresh interval in milliseconds, or at once
        // when the interval is zero or negative.
        int refreshInterval = getRefreshIntervalMillis(adItem);
        if (refreshInterval > 0) {
            // The no-argument Handler posts to the calling thread's looper, so this must be called
            // on a thread with one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeImage.setVisibility(View.VISIBLE);
                }
            }, refreshInterval);
        } else {
            closeImage.setVisibility(View.VISIBLE);
        }
    }
}
