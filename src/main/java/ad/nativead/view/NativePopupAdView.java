/*
 * Builds a popup ad window entirely in code. initView creates a root frame, a content area and an
 * action row, then registers their ids in config. It may also set the view's alpha from a decoded
 * value, and that value decides whether an animated border is shown. isLoaded needs initView to
 * have run first: it fills the root frame with the content, the action row with its logo, the
 * optional border and a close button, then sizes and places the whole view from four decoded
 * numbers. The close button runs onAdLoaded, which this class inherits without overriding.
 */
package ad.nativead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.adkit.AdContentLayout;
import com.yh.qqkp2.jjdqq.vivo.R;

import app.asset.loader.Logger;
import app.ads.common.base.util.DensityUtil2;
import app.ads.core.loader.AdLoader;
import app.ads.core.loader.AdManager;
import app.ads.banner.BannerAdView;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import pl.droidsonroids.gif.GifImageView;

public class NativePopupAdView extends BannerAdView {
    public FrameLayout rlRoot;
    public AdContentLayout contentView;
    public LinearLayout lvAction;

    /**
     * isLoaded reads this flag. initView sets it false when the decoded alpha is below 0.5, so
     * initView must run before isLoaded.
     */
    public boolean showGifBorder = true;

    public NativePopupAdView(@NonNull Context context, @NonNull AdLoader loader) {
        super(context, loader);
    }

    @Override
    public boolean isLoaded() {
        // The left and top margins and the window width and height come from decoded strings. A
        // value that is not an integer makes Integer.parseInt throw NumberFormatException out of
        // this method.
        int distanceLeft = Integer.parseInt(AdHelper.decodeString(XorStringDecoder.decodeXor(new byte[]{}, 0x8a)));
        int distanceTop = Integer.parseInt(AdHelper.decodeString(XorStringDecoder.decodeXor(new byte[]{}, 0x4c)));
        int windowWidth = Integer.parseInt(AdHelper.decodeString(XorStringDecoder.decodeXor(new byte[]{}, 0xfa)));
        int windowHeight = Integer.parseInt(AdHelper.decodeString(StringDecoder.decrypt2(new byte[]{}, 0x63)));

        // 这个参数是广告与弹窗的留白间距
        int space = DensityUtil2.dpToPx(getContext(), 2);
        // 这个参数是关闭按钮的大小
        int closeSize = DensityUtil2.dpToPx(getContext(), 15);

        // todo 注意：如果是图片广告，则设置contentView的宽高;如果是Gif或视频的小视图布局，则不用修改contentView的宽高
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(windowWidth, windowWidth * 6 / 5);
        params1.gravity = Gravity.CENTER;
        params1.setMargins(space, space, space, space);
        rlRoot.addView(contentView);

        // 设置操作按钮布局参数，并设置右下角对齐
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        rlRoot.addView(lvAction, params3);
        // 将logo布局添加到质点容器
        addLogoLayout(lvAction);
        // 消息气泡,GIF动画
        if (showGifBorder) {
            // The border is added after the content and the action row, so in the FrameLayout it
            // draws on top of them and covers the whole root.
            GifImageView imageView = new GifImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(R.drawable.native_msg_gif_border);
            rlRoot.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
        // ================================== ↓关闭按钮↓ =================================
        ImageView closeView = new ImageView(getContext());
        // The close button is added last, so it sits above the border. It is a 15dp square in the
        // top-right corner with 2dp margins.
        closeView.setImageResource(R.drawable.native_close);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(closeSize, closeSize);
        params2.gravity = Gravity.RIGHT | Gravity.TOP;
        params2.setMargins(space, space, space, space);
        rlRoot.addView(closeView, params2);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdLoaded();
            }
        });
        // ================================ ↑关闭按钮↑ ==================================
        // 最后，NativeAdView布局刚好是内容区域
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(windowWidth, windowHeight);
        // The view takes exactly windowWidth by windowHeight pixels, shifted by the decoded top
        // and left margins. Whatever those values are, the method returns true.
        params.topMargin = distanceTop;
        params.leftMargin = distanceLeft;
        setLayoutParams(params);
        setBackgroundColor(Color.WHITE);
        return true;
    }

    @Override
    public String getUnitId() {
        return XorStringDecoder.decodeXor(new byte[]{}, 0x61);
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
        // Unlike the banner, the bitmap fills the content area in both directions, and FIT_CENTER
        // keeps its aspect ratio within that area.
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        contentView.addView(image, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    @Override
    public void addChildView(View view) {
        contentView.addView(view, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    @Override
    public void initView() {
        // Every view is created here, and each gets an id so the holder below can find the content
        // area as the title and the row as the action.
        rlRoot = new FrameLayout(getContext());
        contentView = new AdContentLayout(getContext());
        lvAction = new LinearLayout(getContext());
        lvAction.setOrientation(LinearLayout.HORIZONTAL);

        rlRoot.setId(R.id.hco);
        contentView.setId(R.id.z2l);
        lvAction.setId(R.id.aug);

        addView(rlRoot);
        childViews.add(rlRoot);
        AdManager.AdViewHolder config = new AdManager.AdViewHolder(rlRoot);
        config.setTitleId(R.id.z2l);
        config.setActionId(R.id.aug);
        this.config = config;

        // 按钮，LOGO，等按钮的透明度的控制
        try {
            // The decoded value is a percentage. For example, "80" gives alpha 0.8 and keeps the
            // border, "30" gives 0.3 and hides it, and "0" is treated as full opacity 1.0. A null
            // or empty value leaves the alpha and the border as they were. Any exception,
            // including one from a non-numeric value, is caught and printed.
            String cacheKey = AdHelper.decodeString(XorStringDecoder.decodeXor(new byte[]{}, 0x4a));
            Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 0x9a),
                XorStringDecoder.decodeXor(new byte[]{}, 0xe0) + cacheKey);
            if (cacheKey != null && !cacheKey.isEmpty()) {
                float alpha2 = Float.parseFloat(cacheKey) / 100F;
                if (alpha2 == 0f) {
                    alpha2 = 1.0f;
                }
                // 使用灰色透明度作为本地配置是否显示气泡的方法
                showGifBorder = alpha2 >= 0.5f;
                // The alpha applies to the whole popup, including the close button, the logo and
                // the action row.
                this.setAlpha(alpha2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
