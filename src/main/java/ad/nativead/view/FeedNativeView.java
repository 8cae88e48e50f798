/*
 * Builds a native ad card in code and binds it to the ad loader. initView makes the title, media,
 * description and call-to-action views. It stacks them, or puts the media beside the texts when
 * isHorizontal says so, adds a close button in the top end corner, and stores in config an
 * AdViewHolder that knows each part's id. Loaded bitmaps and extra media views go into the
 * ratio-sized media frame. A subclass changes the layout only by overriding isHorizontal.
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
import android.widget.TextView;

import com.ratiolayout.RatioFrameLayout;
import com.yh.qqkp2.jjdqq.vivo.R;

import app.ads.banner.BannerAdView;
import app.ads.core.loader.AdLoader;
import app.ads.core.loader.AdManager;

/** A feed ad: title, picture, text and button, one under the other, with a close button. */
public class FeedNativeView extends BannerAdView {
    public LinearLayout rootView;
    public RatioFrameLayout mediaView;
    public TextView titleView;
    public TextView descView;
    public TextView ctaView;

    public FeedNativeView(Context context, AdLoader adLoader) {
        super(context, adLoader);
    }

    /** Lays title, text and button beside the picture instead of under it. */
    public boolean isHorizontal() {
        return false;
    }

    @Override
    public void initView() {
        Context context = getContext();
        rootView = new LinearLayout(context);
        rootView.setOrientation(isHorizontal() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setId(R.id.title_text);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(params.getTitle());
        mediaView = new RatioFrameLayout(context);
        mediaView.setId(R.id.media_container);
        // Width-to-height ratio of the media frame: 1.5 (3:2) beside the texts, 1.7777778 (16:9)
        // when stacked.
        mediaView.setAspectRatio(isHorizontal() ? 1.5f : 1.7777778f);
        descView = new TextView(context);
        descView.setId(R.id.tv_desc);
        descView.setTextColor(Color.DKGRAY);
        descView.setText(params.getDescription());
        ctaView = new TextView(context);
        ctaView.setId(R.id.tv_btn);
        ctaView.setGravity(Gravity.CENTER);
        ctaView.setTextColor(Color.WHITE);
        ctaView.setBackgroundColor(Color.parseColor("#1E88E5"));
        // In a horizontal card the media takes a third of the screen width, for example 360 px on
        // a 1080 px screen; when stacked it fills the row.
        int mediaWidth = isHorizontal() ? getResources().getDisplayMetrics().widthPixels / 3
                : ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.addView(mediaView, new LinearLayout.LayoutParams(mediaWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(titleView);
        texts.addView(descView);
        texts.addView(ctaView);
        addLogoLayout(texts);
        rootView.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // The text column is first added with weight 1 for the horizontal case. When stacked it is
        // widened to full width, and the media is moved out of the root into the column at index
        // 1, between title and description.
        if (!isHorizontal()) {
            ((LinearLayout.LayoutParams) texts.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.removeView(mediaView);
            texts.addView(mediaView, 1);
        }
        addView(rootView);
        ImageView close = new ImageView(context);
        close.setId(R.id.ksz);
        close.setImageResource(R.drawable.native_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button calls onAdLoaded, the same call DualAdLayout uses to close its
                // views.
                onAdLoaded();
            }
        });
        // A square half the platform's app icon size.
        int size = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 2;
        addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        AdManager.AdViewHolder holder = new AdManager.AdViewHolder(rootView);
        // The ids set above let the holder find each part inside rootView. Changing an id here
        // without changing its setId call breaks that lookup.
        holder.setTitleId(R.id.title_text).setMediaId(R.id.media_container).setDescriptionViewId(R.id.tv_desc)
                .setCtaId(R.id.tv_btn);
        config = holder;
        bindTextView(ctaView);
        childViews.add(rootView);
    }

    @Override
    public boolean isLoaded() {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return true;
    }

    @Override
    public String getUnitId() {
        return adItem != null ? adItem.getContainerName() : "";
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
        // A bitmap that arrives before initView has made the media frame is dropped.
        if (mediaView == null) return;
        ImageView image = createImageView(getContext(), bitmap);
        mediaView.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void addChildView(View view) {
        if (mediaView != null) mediaView.addView(view);
    }
}
