/*
 * Builds and fills a native-ad card on top of the banner base class, picking between an inflated
 * layout and a bare frame according to the ad's layout style. initView reads the style from adItem
 * and builds the view tree: setupFrameLayout for styles 9 to 11, otherwise inflateLayout followed
 * by bindAppInfo. It then wires the click listeners. onAdReady sizes the card through isLoaded and
 * either binds the ad or falls back to reportFailure. Media arrives through applyBitmap or
 * addChildView, which both fill mediaFrame through fillMediaContainer before adding the logo.
 * mediaBitmap is shared by these paths and is recycled by onAdLoaded, which the close button also
 * calls.
 */
package ad.nativead.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ratiolayout.RatioFrameLayout;
import com.yh.qqkp2.jjdqq.vivo.R;

import ad.guard.strings.codec.runtime.StringCipher;
import app.crypto.StringDecoder;
import app.ads.common.base.util.DensityUtil2;
import app.image.loader.BitmapLoader;
import app.asset.loader.Logger;
import ad.overlay.core.AdContainer;
import app.ads.core.loader.NativeAdData;
import app.ads.core.loader.AdLoader;
import app.ads.core.loader.AdManager;
import app.ads.banner.BannerAdView;

public class NativeAdCard extends BannerAdView {

    public ViewGroup rootLayout;
    public TextView titleView;
    public TextView descriptionView;
    public TextView actionButton;
    public LinearLayout logoLayout;
    public RatioFrameLayout mediaFrame;
    public ImageView closeButton;
    /**
     * Owned bitmap shown in the media area: either the RGB_565 copy made in applyBitmap or an
     * image fetched by fillMediaContainer. onAdLoaded recycles it and clears the field.
     */
    public Bitmap mediaBitmap;
    /**
     * Set by initView before any view is built. inflateLayout reads it to pick the call-to-action
     * view, and isLoaded reads it to pick height and line counts.
     */
    public int layoutStyle;
    /**
     * Card height in pixels, converted from the dp value isLoaded picks for the current style.
     */
    public int cardHeight;
    public TextView appNameView;
    public TextView companyView;
    public TextView versionView;
    public TextView privacyView;
    public TextView permissionView;
    public TextView introduceView;

    public NativeAdCard(Context context, AdLoader loader) {
        super(context, loader);
        StringDecoder.decode(new byte[]{}, 185);
    }

    /**
     * Each of these three handlers forwards the tapped view to params.handleClick with its own
     * action constant. bindAppInfo attaches them to the matching text views.
     */
    private void onIntroduceClick(View view) {
        this.params.handleClick(NativeAdData.Action.Click.INTRODUCE, view);
    }

    private void onPrivacyClick(View view) {
        this.params.handleClick(NativeAdData.Action.Click.PRIVACY, view);
    }

    private void onPermissionClick(View view) {
        this.params.handleClick(NativeAdData.Action.Click.PERMISSION, view);
    }

    @Override
    public String getUnitId() {
        // Decoded from a constant on every call. onAdReady passes it to reportFailure as the error
        // message.
        return StringCipher.decode(new byte[]{}, 247);
    }

    @Override
    public void onAdLoaded() {
        // The base handling runs first, then the card drops its own bitmap. The isRecycled check
        // keeps a second call, for example from a repeated close tap, from recycling twice.
        super.onAdLoaded();
        Bitmap bitmap = this.mediaBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            this.mediaBitmap.recycle();
            this.mediaBitmap = null;
        }
    }

    @Override
    public void reportFailure(AdContainer adContainer, String errorMsg) {
        // After the base handling, a failure gives the call-to-action button a looping animation.
        // In frame styles 9 to 11 setupFrameLayout does not assign actionButton, so the animation
        // is skipped unless something else has set it.
        super.reportFailure(adContainer, errorMsg);
        if (this.actionButton != null) {
            // Endless pulse on the call-to-action button
            AnimatorSet animatorSet = new AnimatorSet();
            // Both animators run the same 1.0 to 0.8 to 1.0 keyframes on two properties named by
            // decoded constants. A repeat count of -1 makes them loop forever, and the set's 1000
            // ms duration sets the length of each cycle.
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.actionButton, StringDecoder.decode(new byte[]{}, 163), new float[]{1.0f, 0.8f, 1.0f});
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.actionButton, StringCipher.decode(new byte[]{}, 79), new float[]{1.0f, 0.8f, 1.0f});
            ofFloat.setRepeatCount(-1);
            ofFloat2.setRepeatCount(-1);
            animatorSet.setDuration(1000);
            animatorSet.play(ofFloat).with(ofFloat2);
            // Kept in the inherited animator field so the running set stays reachable after this
            // method returns.
            this.animator = animatorSet;
            animatorSet.start();
        }
    }

    @Override
    public void initView() {
        // The style must be stored before inflateLayout runs, because inflateLayout reads
        // layoutStyle to choose the call-to-action view.
        int style = this.adItem.getLayoutStyle();
        this.layoutStyle = style;
        switch (style) {
            case 9:
            case 10:
            case 11:
                setupFrameLayout();
                break;
            default:
                inflateLayout();
                bindAppInfo();
                break;
        }
        // The card registers itself in childViews, and only then are listeners bound, so every
        // view they touch already exists.
        this.childViews.add(this);
        bindClickListeners();
    }

    // Sizes the card for the layout style; returns false for the frame-only styles 9 to 11.
    @Override
    public boolean isLoaded() {
        int style = this.layoutStyle;
        // Default height is 100 dp, which styles 2 and 11 keep. Style 1 gives 80, 3 gives 120, 4
        // gives 150, 9 gives 50, 10 gives 80, and any other style gives 50 with one-line title and
        // description.
        int i = 100;
        boolean z = false;
        if (style != 1) {
            if (style != 2) {
                if (style != 3) {
                    if (style != 4) {
                        switch (style) {
                            case 9:
                                i = 50;
                                break;
                            case 10:
                                i = 80;
                                break;
                            case 11:
                                break;
                            default:
                                // Only styles outside 1 to 4 and 9 to 11 reach this branch, and
                                // they came through inflateLayout, so titleView is set.
                                this.titleView.setLines(1);
                                this.descriptionView.setLines(1);
                                i = 50;
                                z = true;
                                break;
                        }
                    } else {
                        this.descriptionView.setLines(3);
                        i = 150;
                        z = true;
                    }
                } else {
                    this.descriptionView.setLines(3);
                    i = 120;
                    z = true;
                }
            } else {
                this.descriptionView.setLines(2);
                z = true;
            }
        } else {
            this.descriptionView.setLines(2);
            i = 80;
            z = true;
        }
        // Converted from dp using the context's display density. At density 3.0, style 4's 150 dp
        // becomes 450 px.
        this.cardHeight = DensityUtil2.dpToPx(getContext(), i);
        // The card fills its parent's width at a fixed height. The parent is assumed to accept
        // FrameLayout parameters.
        setLayoutParams(new FrameLayout.LayoutParams(-1, this.cardHeight));
        return z;
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.k1b);
        // The frame's aspect ratio comes from the bitmap's width over height. A 1280 by 720 bitmap
        // gives 1280 / 720 ≈ 1.78. The cast to float keeps integer division from truncating it to
        // 1.
        float width = (float) bitmap.getWidth() / bitmap.getHeight();
        this.mediaFrame.setAspectRatio(width);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        // Gravity 17 is Gravity.CENTER.
        layoutParams.gravity = 17;
        // The frame keeps an RGB_565 copy rather than the caller's bitmap, so onAdLoaded only ever
        // recycles memory this card allocated.
        this.mediaBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        fillMediaContainer(this.mediaFrame, this.mediaBitmap);
        // Added after fillMediaContainer, so the center-cropped original sits above the copy and
        // its mask.
        this.mediaFrame.addView(imageView, layoutParams);
        int childCount = this.mediaFrame.getChildCount();
        Logger.debug(StringCipher.decode(new byte[]{}, 230), StringCipher.decode(new byte[]{}, 29) + childCount);
        addLogoLayout(this.logoLayout);
    }

    @Override
    public void addChildView(View bannerView) {
        // Banner content uses a fixed 1.6 ratio, so a 360 px wide frame is 225 px tall. The banner
        // view is centered at wrap-content height with a 4 dp right margin.
        this.mediaFrame.setAspectRatio(1.6f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.rightMargin = DensityUtil2.dpToPx(getContext(), 4.0f);
        layoutParams.gravity = 17;
        // Any media bitmap from params is laid underneath before the banner view is added on top.
        fillMediaContainer(this.mediaFrame, this.params.getMediaBitmap());
        this.mediaFrame.addView(bannerView, layoutParams);
        Logger.debug(StringDecoder.decode(new byte[]{}, 199), StringCipher.decode(new byte[]{}, 81));
        addLogoLayout(this.logoLayout);
    }

    @Override
    public void onAdReady(AdContainer adPlatform) {
        // A card that already has a parent is not bound a second time. The error is reported
        // through adItem, and nothing else happens.
        if (getParent() != null) {
            Logger.warn(StringDecoder.decode(new byte[]{}, 141), StringDecoder.decode(new byte[]{}, 245) + this);
            this.adItem.reportError(StringCipher.decode(new byte[]{}, 206), StringCipher.decode(new byte[]{}, 102), "", "");
        } else if (isLoaded()) {
            bindAd(adPlatform);
        } else {
            // Styles 9 to 11 take this path. The card is marked shown, an event is tracked when a
            // view holder exists, and reportFailure runs with the unit id as the message.
            this.shown = true;
            if (this.config != null) {
                trackEvent(this.config.getInspector());
            }
            reportFailure(adPlatform, getUnitId());
        }
    }

    public final void fillMediaContainer(RatioFrameLayout mediaContainer, Bitmap bitMap) {
        // A ready bitmap is shown center-cropped under a full-size mask drawable.
        if (bitMap != null) {
            Logger.debug(StringCipher.decode(new byte[]{}, 207), StringDecoder.decode(new byte[]{}, 245));
            bitMap.getWidth();
            bitMap.getHeight();
            ImageView viewMedia = createImageView(getContext(), bitMap);
            viewMedia.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mediaContainer.addView(viewMedia, new FrameLayout.LayoutParams(-1, -1));
            ImageView imageViewMask = new ImageView(getContext());
            imageViewMask.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewMask.setImageResource(R.drawable.y2s);
            mediaContainer.addView(imageViewMask, new FrameLayout.LayoutParams(-1, -1));
        } else {
            // With no bitmap, the first non-empty text from getFirstNonEmptyText is treated as an
            // image URL. The placeholder view and mask are added right away, and the image arrives
            // asynchronously.
            String imageUrl = getFirstNonEmptyText();
            if (!TextUtils.isEmpty(imageUrl)) {
                Logger.debug(StringDecoder.decode(new byte[]{}, 94), StringCipher.decode(new byte[]{}, 131));
                final ImageView viewMedia2 = createImageView(getContext(), null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                layoutParams.gravity = 17;
                mediaContainer.addView(viewMedia2, layoutParams);
                ImageView imageViewMask2 = new ImageView(getContext());
                imageViewMask2.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViewMask2.setImageResource(R.drawable.y2s);
                mediaContainer.addView(imageViewMask2, new FrameLayout.LayoutParams(-1, -1));
                fetchImage(imageUrl, new BitmapLoader.Listener() {
                    @Override
                    public void onError(String code, String message) {
                        // A null adItem means the card was torn down before the load finished, so
                        // the result is dropped without touching views.
                        if (NativeAdCard.this.adItem == null) {
                            Logger.warn(StringCipher.decode(new byte[]{}, 111), StringCipher.decode(new byte[]{}, 127));
                            return;
                        }
                        Logger.info(StringCipher.decode(new byte[]{}, 115), StringCipher.decode(new byte[]{}, 158) + message);
                        // A failed download leaves the placeholder empty and gives the container a
                        // decoded background color instead.
                        mediaContainer.setBackgroundColor(Color.parseColor(StringCipher.decode(new byte[]{}, 225)));
                    }

                    @Override
                    public void onSuccess(String imageURL, Bitmap bitMap) {
                        if (NativeAdCard.this.adItem == null) {
                            Logger.warn(StringDecoder.decode(new byte[]{}, 30), StringCipher.decode(new byte[]{}, 103));
                            return;
                        }
                        if (bitMap == null) {
                            Logger.info(StringCipher.decode(new byte[]{}, 137), StringDecoder.decode(new byte[]{}, 2));
                            mediaContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 151)));
                        } else {
                            Logger.info(StringDecoder.decode(new byte[]{}, 153), StringCipher.decode(new byte[]{}, 248));
                            // The fetched bitmap becomes the card's owned bitmap, so onAdLoaded
                            // will later recycle it.
                            NativeAdCard.this.mediaBitmap = bitMap;
                            viewMedia2.setImageBitmap(NativeAdCard.this.mediaBitmap);
                        }
                    }
                });
            } else {
                Logger.debug(StringCipher.decode(new byte[]{}, 208), StringCipher.decode(new byte[]{}, 67));
                // Without a bitmap or a URL, only the fallback background color is applied.
                mediaContainer.setBackgroundColor(Color.parseColor(StringCipher.decode(new byte[]{}, 30)));
            }
        }
        // Runs in every branch, before any asynchronous download has finished.
        Logger.info(StringDecoder.decode(new byte[]{}, 245), StringCipher.decode(new byte[]{}, 46));
    }

    public final void setupFrameLayout() {
        this.rootLayout = new FrameLayout(getContext());
        addView(this.rootLayout, new FrameLayout.LayoutParams(-1, -1));
        AdManager.AdViewHolder adViewHolder = new AdManager.AdViewHolder(this.rootLayout);
        adViewHolder.setMediaId(R.id.z2l);
        // The holder's media id points at the logo wrapper added below, which gets the same id.
        this.config = adViewHolder;
        // This 18 dp size serves as the close button's side, and half of it is the logo's top and
        // left margin. At density 3.0 that is a 54 px button and 27 px margins.
        int dimensionPixelSize = DensityUtil2.dpToPx(getContext(), 18.0f);
        if (this.params.getLogoView() != null) {
            View logoView = this.params.getLogoView();
            try {
                // A view can have only one parent, so the logo is detached from any previous
                // container before being re-added. A failure here is printed and the logo is still
                // added.
                if (logoView.getParent() != null) {
                    ((ViewGroup) logoView.getParent()).removeView(logoView);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setId(R.id.z2l);
            int dimensionPixelSize2 = DensityUtil2.dpToPx(getContext(), 2.0f);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dimensionPixelSize2, dimensionPixelSize2);
            // Gravity 51 is Gravity.TOP | Gravity.LEFT, the top-left corner.
            layoutParams.gravity = 51;
            layoutParams.topMargin = dimensionPixelSize / 2;
            layoutParams.leftMargin = layoutParams.topMargin;
            frameLayout.addView(logoView);
            this.rootLayout.addView(frameLayout, layoutParams);
        }
        this.closeButton = new ImageView(getContext());
        this.closeButton.setImageResource(R.drawable.native_close);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);
        layoutParams2.gravity = 51;
        // The close button is added last, so it is drawn above the logo at the top-left corner.
        this.rootLayout.addView(this.closeButton, layoutParams2);
    }

    public final void inflateLayout() {
        // Inflating with a null parent drops the layout root's own parameters, so match-parent
        // parameters are supplied when adding it.
        addView(this.rootLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.vjv, null), new FrameLayout.LayoutParams(-1, -1));
        this.titleView = (TextView) findViewById(R.id.gnz);
        this.descriptionView = (TextView) findViewById(R.id.hac);
        this.closeButton = (ImageView) findViewById(R.id.npi);
        this.logoLayout = (LinearLayout) findViewById(R.id.aug);
        this.mediaFrame = (RatioFrameLayout) findViewById(R.id.z2l);
        View actionContainer = findViewById(R.id.w0g);
        AdManager.AdViewHolder adViewHolder = new AdManager.AdViewHolder(this.rootLayout);
        adViewHolder.setMediaId(R.id.z2l);
        adViewHolder.setIconId(R.id.aug);
        this.config = adViewHolder;
        // A decoded default label, replaced by the ad's own call-to-action text when that text is
        // non-empty.
        String ctaText = StringDecoder.decode(new byte[]{}, 227);
        if (!TextUtils.isEmpty(this.params.getCtaText())) {
            ctaText = this.params.getCtaText();
        }
        if (!TextUtils.isEmpty(this.params.getTitle())) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(this.params.getTitle());
        } else {
            this.titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.params.getDescription())) {
            this.descriptionView.setVisibility(View.VISIBLE);
            this.descriptionView.setText(this.params.getDescription());
        } else {
            this.descriptionView.setVisibility(View.GONE);
        }
        // An empty title is first hidden, then shown again with fixed decoded text, so the title
        // view always ends up visible.
        if (TextUtils.isEmpty(this.params.getTitle())) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(StringCipher.decode(new byte[]{}, 29));
        }
        ViewGroup.LayoutParams layoutParams = actionContainer.getLayoutParams();
        // Style 4 uses a different call-to-action view and stretches its container to full width.
        // Other styles keep it at wrap-content width.
        if (this.layoutStyle == 4) {
            this.actionButton = (TextView) findViewById(R.id.c0o);
            adViewHolder.setCtaId(R.id.c0o);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            this.actionButton = (TextView) findViewById(R.id.hg3);
            adViewHolder.setCtaId(R.id.hg3);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setText(ctaText);
        actionContainer.setLayoutParams(layoutParams);
        String closePosition = this.adItem.getClosePosition();
        // The close button moves to the right only when closePosition equals a decoded constant.
        // The cast requires the close button's parent in the layout to be a RelativeLayout.
        if (!TextUtils.isEmpty(closePosition) && StringCipher.decode(new byte[]{}, 172).equals(closePosition)) {
            ((RelativeLayout.LayoutParams) this.closeButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, this.closeButton.getId());
        }
    }

    public final void bindAppInfo() {
        String appName = "";
        try {
            appName = this.params.getAppName();
            // The app-info section is filled and shown only when an app name exists. Otherwise it
            // keeps its state from the layout and a warning is logged.
            if (!TextUtils.isEmpty(appName)) {
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.l7);
                this.appNameView = (TextView) findViewById(R.id.ad_app_name);
                this.companyView = (TextView) findViewById(R.id.ad_company);
                this.versionView = (TextView) findViewById(R.id.ad_app_version);
                this.privacyView = (TextView) findViewById(R.id.ad_privacy);
                this.permissionView = (TextView) findViewById(R.id.ad_permission);
                this.introduceView = (TextView) findViewById(R.id.ad_introduce);
                relativeLayout.setVisibility(View.VISIBLE);
                String company = this.params.getCompany();
                String version = this.params.getVersion();
                this.appNameView.setText(appName);
                this.companyView.setText(company);
                this.versionView.setText(version);
                Logger.warn(StringCipher.decode(new byte[]{}, 18), StringDecoder.decode(new byte[]{}, 171) + appName + StringCipher.decode(new byte[]{}, 225) + company + StringCipher.decode(new byte[]{}, 166) + version);
                this.privacyView.setText(StringCipher.decode(new byte[]{}, 27));
                this.privacyView.setOnClickListener(v -> onPrivacyClick(v));
                this.permissionView.setText(StringDecoder.decode(new byte[]{}, 123));
                this.permissionView.setOnClickListener(v -> onPermissionClick(v));
                this.introduceView.setText(StringDecoder.decode(new byte[]{}, 109));
                this.introduceView.setOnClickListener(v -> onIntroduceClick(v));
                return;
            }
            Logger.warn(StringCipher.decode(new byte[]{}, 218), StringDecoder.decode(new byte[]{}, 78));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.info(StringDecoder.decode(new byte[]{}, 142), StringDecoder.decode(new byte[]{}, 174) + throwable);
        }
    }

    public final void bindClickListeners() {
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping close runs onAdLoaded, which releases the owned bitmap.
                    NativeAdCard.this.onAdLoaded();
                }
            });
        }
        // An empty listener makes the card clickable, so taps on the card body are consumed here
        // and do nothing.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Null in frame styles 9 to 11, since setupFrameLayout never assigns actionButton.
        if (this.actionButton != null) {
            bindTextView(this.actionButton);
        }
    }
}
