/*
 * Builds a banner ad view from an inflated layout and sizes it according to a display mode.
 * initView must run first, because isLoaded reads the close button and background fields that it
 * sets. isLoaded widens a shared overlay container when the banner is wider than it and records
 * the old width in originalWidth. onAdLoaded, which the close button also runs, puts that width
 * back before passing on to the superclass. Bitmaps and child views all end up inside contentView.
 */
package ad.nativead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.adkit.AdContentLayout;
import com.bumptech.glide.Glide;
import com.yh.qqkp2.jjdqq.vivo.R;

import app.ads.common.base.util.DensityUtil2;
import app.ads.core.loader.AdLoader;
import app.ads.core.loader.AdManager;
import app.ads.banner.BannerAdView;
import ad.overlay.core.AdOverlayManager;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class NativeBannerAdView extends BannerAdView {

    /**
     * Width the overlay container had before isLoaded widened it. It stays 0 when no widening
     * happened, so onAdLoaded then leaves the container alone.
     */
    public int originalWidth;
    public ImageView closeButton;
    public AdContentLayout contentView;
    public View rootView;
    public ImageView backgroundView;

    public NativeBannerAdView(@NonNull Context context, AdLoader adLoader) {
        super(context, adLoader);
    }

    @Override
    public boolean isLoaded() {
        // Height starts at 50dp. Mode 8 raises it to 100dp and mode 7 to 80dp, and the close
        // button height becomes a fifth or a quarter of that, 20dp in both cases. Any other mode
        // keeps 50dp and leaves the close button as the layout set it.
        int mode = AdHelper.getDisplayMode();
        int height = DensityUtil2.dpToPx(getContext(), 50);
        ViewGroup.LayoutParams params = closeButton.getLayoutParams();
        switch (mode) {
            case 8:
                height = DensityUtil2.dpToPx(getContext(), 100);
                params.height = height / 5;
                closeButton.setLayoutParams(params);
                break;
            case 7:
                height = DensityUtil2.dpToPx(getContext(), 80);
                params.height = height / 4;
                closeButton.setLayoutParams(params);
                break;
        }
        // The banner keeps a 6:1 shape, so mode 7 gives 80dp high by 480dp wide. It is centered
        // horizontally, and the background image gets the same size.
        int width = height * 6;
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, height);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params1);
        ViewGroup.LayoutParams bgParam = backgroundView.getLayoutParams();
        bgParam.width = width;
        bgParam.height = height;
        backgroundView.setLayoutParams(bgParam);
        // 容器比广告窄时先记下原宽度，再把容器撑到广告宽度
        ViewGroup drChat = AdOverlayManager.getManager().getContainer(StringDecoder.decrypt2(new byte[]{}, 0x1e));
        if (drChat != null) {
            ViewGroup.LayoutParams param = drChat.getLayoutParams();
            int childWidth = param.width;
            // Only a widening is recorded. A banner no wider than the container leaves both the
            // container and originalWidth untouched.
            if (width > childWidth) {
                originalWidth = childWidth;
                param.width = width;
                drChat.setLayoutParams(param);
            }
        }
        return true;
    }

    @Override
    public String getUnitId() {
        return XorStringDecoder.decodeXor(new byte[]{}, 0x26);
    }


    @Override
    public void onAdLoaded() {
        // 恢复容器原来的宽度
        ViewGroup drChat = AdOverlayManager.getManager().getContainer(StringDecoder.decrypt2(new byte[]{}, 0x77));
        // originalWidth is not reset after the restore, so a later call sets the same width again.
        if (drChat != null && originalWidth > 0) {
            ViewGroup.LayoutParams drChatParam = drChat.getLayoutParams();
            drChatParam.width = originalWidth;
            drChat.setLayoutParams(drChatParam);
        }
        super.onAdLoaded();
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
        // The bitmap fills the content height and takes only the width it needs, and FIT_CENTER
        // keeps its aspect ratio.
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        contentView.addView(image, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    @Override
    public void addChildView(View view) {
        // Any other ad view fills the whole content area.
        contentView.addView(view, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    @Override
    public void initView() {
        // The layout is inflated without a parent and then added here. The lookups below rely on
        // ids inside that layout, and config records the content area as the title id and the
        // action row as the action id.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.ned, null);
        addView(rootView);
        contentView = (AdContentLayout) rootView.findViewById(R.id.z2l);
        closeButton = (ImageView) rootView.findViewById(R.id.ksz);
        LinearLayout lvAction = (LinearLayout) rootView.findViewById(R.id.aug);
        backgroundView = (ImageView) rootView.findViewById(R.id.ymo);
        AdManager.AdViewHolder config = new AdManager.AdViewHolder(rootView);
        config.setTitleId(R.id.z2l);
        config.setActionId(R.id.aug);
        this.config = config;
        contentView.setRatio(1.6F);
        contentView.setMode(0);
        Glide.with(getContext()).load(Integer.valueOf(R.drawable.native_msg_gif_bg)).into(backgroundView);
        addLogoLayout(lvAction);
        // Both the root and the content area go into childViews.
        childViews.add(rootView);
        childViews.add(contentView);
        // Clicking close runs onAdLoaded, which restores the container width recorded by isLoaded.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdLoaded();
            }
        });
    }
}
