/*
 * Builds a native ad card and fills it with an ad's title, description, button text, logo and
 * image. initView must run first, because it inflates the media layout and the text layout and
 * sets the fields that applyBitmap and addChildView write into. applyBitmap puts a centre-cropped
 * background with a mask into the media container and places the image above it. When there is no
 * bitmap, setupBackground fetches an image for the first non-empty text, or uses a solid colour.
 * onAdLoaded recycles the cached bitmap once the inherited loaded handling has run.
 */
package ad.nativead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.mediaview.MediaContainerLayout;
import com.yh.qqkp2.jjdqq.vivo.R;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.ads.banner.AdActionListener;
import app.ads.core.loader.AdLoader;
import app.ads.core.loader.AdManager;
import app.ads.banner.BannerAdView;
import ad.overlay.core.AdRequest;
import app.image.loader.BitmapLoader;
import app.asset.loader.Logger;

public class NativeAdView3 extends BannerAdView {

    private static final String tag = NativeAdView3.class.getSimpleName();
    private ImageView adLogo;
    private MediaContainerLayout mediaContainer;
    private View rootView;
    /**
     * Holds the RGB_565 copy made in applyBitmap, or the bitmap fetched in setupBackground.
     * onAdLoaded recycles it and sets it back to null.
     */
    private Bitmap cachedBitmap;
    /**
     * Inflated separately from rootView. This class fills it but never adds it to its own
     * hierarchy; callers reach it through getTextLayout.
     */
    private RelativeLayout textLayout;
    private ImageView mainImage;
    private View.OnClickListener clickListener;

    public NativeAdView3(@NonNull Context context, AdLoader adLoader) {
        super(context, adLoader);
    }

    @Override
    public void initView() {
        // Inflated with a null parent, so the layout's root gets no parent layout params here; it
        // is sized by rootParams when added at the end of this method.
        rootView = View.inflate(getContext(), R.layout.native_ad_media, null);
        config = new AdManager.AdViewHolder(rootView);
        config.setMediaViewId(R.id.media_container);
        mediaContainer = rootView.findViewById(R.id.media_container);
        adLogo = rootView.findViewById(R.id.ad_logo);
        // The title, description, button and cover views are looked up inside this separate
        // layout, not in rootView.
        textLayout = (RelativeLayout) View.inflate(getContext(), R.layout.native_ad_info, null);
        TextView tvTitle = textLayout.findViewById(R.id.tv_tittle);
        mainImage = textLayout.findViewById(R.id.iv_cover);
        config.setTitleViewId(R.id.tv_tittle);
        TextView tvDesc = textLayout.findViewById(R.id.tv_desc);
        config.setDescriptionViewId(R.id.tv_desc);
        TextView tvBtn = textLayout.findViewById(R.id.tv_btn);
        config.setButtonViewId(R.id.tv_btn);

        config.setMediaViewId(R.id.media_container);

        // Text comes from the inherited params. These views are then collected in childViews in
        // title, description, button order.
        tvTitle.setText(params.getTitle());
        tvDesc.setText(params.getDescription());
        tvBtn.setText(params.getButtonText());

        childViews.add(tvTitle);
        childViews.add(tvDesc);
        childViews.add(tvBtn);

        if (params.getLogo() != null) {
            adLogo.setImageBitmap(params.getLogo());
        }
        // -1 is MATCH_PARENT, so the media layout fills this view in both directions.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(-1, -1);
        rootParams.gravity = Gravity.CENTER;
        addView(rootView, rootParams);
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
        // In this method, params is the local layout-params object declared below, not the
        // inherited ad data.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.iv_main_image);
        // The same bitmap is also shown in the cover view of the text layout.
        mainImage.setImageBitmap(bitmap);
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        // Small images keep their own size instead of filling the container
        if (originalWidth >= 150.0f && originalHeight >= 150.0f) {
        } else {
            params.width = originalWidth;
            params.height = originalHeight;
        }

        // The mutable RGB_565 copy drops alpha and backs the background. If the copy is null,
        // setupBackground takes its text branch instead.
        Bitmap backupBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        cachedBitmap = backupBitmap;
        setupBackground(mediaContainer, backupBitmap);
        // The image is added after the background and mask, so it is drawn above both.
        mediaContainer.addView(imageView, params);
    }

    @Override
    public void addChildView(View view) {
        // The given view fills the media container. If the ad has an image URL, Glide loads it
        // into the cover view in the text layout.
        mediaContainer.addView(view, new FrameLayout.LayoutParams(-1, -1));
        if (!TextUtils.isEmpty(params.getImageUrl())) {
            Glide.with(view.getContext()).load(params.getImageUrl()).into(mainImage);
        }
    }

    /**
     * Layers a centre-cropped background and a FIT_XY mask drawable into the container. Without a
     * bitmap, it uses the first non-empty text to fetch one, or falls back to a parsed colour when
     * no text exists.
     */
    private void setupBackground(final MediaContainerLayout container, Bitmap mainBitmap) {
        if (mainBitmap != null) {
            int width = mainBitmap.getWidth();
            int height = mainBitmap.getHeight();
            ImageView backgroundImage = createImageView(getContext(), mainBitmap);
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            container.addView(backgroundImage, bgParams);
            ImageView overlay = new ImageView(getContext());
            overlay.setScaleType(ImageView.ScaleType.FIT_XY);
            overlay.setImageResource(R.drawable.media_mask);
            container.addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        } else {
            String text = getFirstNonEmptyText();
            if (TextUtils.isEmpty(text)) {
                container.setBackgroundColor(Color.parseColor(XorStringDecoder.decode(new byte[]{}, 66)));
            } else {
                // A placeholder view is added at once so the mask stays above it; the fetched
                // bitmap is set into it later.
                final ImageView backgroundImage = createImageView(getContext(), null);
                FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                bgParams.gravity = Gravity.CENTER;
                container.addView(backgroundImage, bgParams);
                ImageView overlay = new ImageView(getContext());
                overlay.setScaleType(ImageView.ScaleType.FIT_XY);
                overlay.setImageResource(R.drawable.media_mask);
                container.addView(overlay, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
                fetchImage(text, new BitmapLoader.Listener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // The callback runs after the fetch, so it first checks that adItem is
                        // still set and returns early if not.
                        if (NativeAdView3.getBackupListener(NativeAdView3.this) == null) {
                            Logger.logMessage(XorStringDecoder.decode(new byte[]{}, 34), XorStringDecoder.decode(new byte[]{}, 196));
                            return;
                        }
                        // A null bitmap is treated like a failure and gets a solid background
                        // colour instead of an image.
                        if (bitmap == null) {
                            Logger.logDebug(tag, StringDecoder.decode(new byte[]{}, 87));
                            container.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 168)));
                        } else {
                            Logger.logDebug(tag, XorStringDecoder.decode(new byte[]{}, 4));
                            // The fetched bitmap replaces cachedBitmap, so onAdLoaded will recycle
                            // it if it has arrived by then.
                            cachedBitmap = bitmap;
                            backgroundImage.setImageBitmap(cachedBitmap);
                        }
                    }

                    @Override
                    public void onError(String url, String error) {
                        if (NativeAdView3.getListener(NativeAdView3.this) == null) {
                            Logger.logMessage(XorStringDecoder.decode(new byte[]{}, 188), XorStringDecoder.decode(new byte[]{}, 246));
                            return;
                        }
                        Logger.logDebug(tag, StringDecoder.decode(new byte[]{}, 135) + error);
                        container.setBackgroundColor(Color.parseColor(XorStringDecoder.decode(new byte[]{}, 182)));
                    }
                });
            }
        }
        // Runs on every branch, before any asynchronous fetch has finished.
        Logger.logDebug(tag, StringDecoder.decode(new byte[]{}, 244));
    }

    /**
     * Both this and getListener return the inherited adItem.
     */
    public static AdRequest getBackupListener(NativeAdView3 view) {
        return view.adItem;
    }

    public static Bitmap getCachedBitmap(NativeAdView3 view) {
        return view.cachedBitmap;
    }

    public static AdRequest getListener(NativeAdView3 view) {
        return view.adItem;
    }

    public static String getLogTag() {
        return tag;
    }

    public RelativeLayout getTextLayout() {
        return textLayout;
    }

    @Override
    public String getUnitId() {
        // Returns a decoded constant and does not depend on the ad data.
        return StringDecoder.decode(new byte[]{}, 104);
    }

    @Override
    public boolean isLoaded() {
        // Always reports loaded, whatever state the view is in.
        return true;
    }

    @Override
    public void onAdLoaded() {
        Logger.logMessage(tag, StringDecoder.decode(new byte[]{}, 168) + adItem.getSdkVersion());
        super.onAdLoaded();
        // Recycles only after super.onAdLoaded. Setting the field to null afterwards keeps a
        // second call from recycling it again.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    /**
     * Replaces the field directly without recycling the old bitmap, and returns the value passed
     * in.
     */
    public static Bitmap setCachedBitmap(NativeAdView3 view, Bitmap cachedBitmap) {
        view.cachedBitmap = cachedBitmap;
        return cachedBitmap;
    }
}
