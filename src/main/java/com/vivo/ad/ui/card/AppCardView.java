/*
 * Builds an app promotion card as a vertically centered column: a 60dp icon, a single-line title,
 * a description of up to two lines, a hidden tip line, and a row holding a rating, a download
 * count and an app size separated by thin bars. Every child view is created once by the
 * constructor through initViews and kept in fields. The public setters only change the text,
 * image, rating or visibility of those stored views. Showing a tip puts it in the description's
 * place, and the score row can be hidden while keeping its space.
 */
package com.vivo.ad.ui.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;
import com.vivo.mobilead.unified.base.view.clickable.ContextIndexJumpClickView;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ImageUtils;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AppCardView extends LinearLayout {
    private TextView descView;
    private LinearLayout.LayoutParams descParams;
    private TextView downloadCountView;
    private TextView appSizeView;
    private TextView tvTitle;
    private LinearLayout.LayoutParams titleParams;
    private ContextIndexJumpClickView icon;
    private LinearLayout scoreLayout;
    private LinearLayout.LayoutParams scoreParams;
    private TextView tipView;
    private RatingStarView ratingBar;

    private LinearLayout.LayoutParams actionParams;

    public AppCardView(Context context) {
        this(context, null);
    }

    public AppCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here. The child views are always built the same way: attrs
     * and defStyleAttr go only to the LinearLayout superclass and do not change the card's own
     * layout.
     */
    public AppCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {

        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);

        icon = new ContextIndexJumpClickView(context, DensityUtils.dp2px(context, 16.0F));
        LinearLayout.LayoutParams q = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 60.0F), DensityUtils.dp2px(context, 60.0F));
        icon.setLayoutParams(q);

        tvTitle = new TextView(context);
        titleParams = new LinearLayout.LayoutParams(-2,-2);
        titleParams.topMargin = DensityUtils.dp2px(context, 17F);
        tvTitle.setLayoutParams(titleParams);
        // The title stays on one line no wider than 181dp, so a longer title is cut off with an
        // ellipsis at the end instead of wrapping.
        tvTitle.setMaxWidth(DensityUtils.dp2px(context, 181F));
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setSingleLine();
        tvTitle.setIncludeFontPadding(false);
        tvTitle.setTypeface(Typeface.create(XorStringDecoder.decodeXor(new byte[]{}, 99), 0));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        tvTitle.setTextColor(Color.parseColor(StringDecoder.decrypt2(new byte[]{}, 39)));

        descView = new TextView(context);
        descParams = new LinearLayout.LayoutParams(-2,-2);
        descParams.topMargin = DensityUtils.dp2px(context, 10F);
        descView.setLayoutParams(descParams);
        // The size is set in raw pixels after converting 15dp, which gives the same result as a
        // 15dp text size. The title, by contrast, passes its size straight in DIP units.
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 15F));
        // The description wraps to at most two centered lines within 260dp. Its 0.7 alpha dims the
        // text and everything else drawn by this view.
        descView.setMaxLines(2);
        descView.setMaxWidth(DensityUtils.dp2px(context, 260F));
        descView.setAlpha(0.7F);
        descView.setGravity(Gravity.CENTER);
        descView.setIncludeFontPadding(false);
        descView.setTextColor(Color.parseColor(StringDecoder.decrypt2(new byte[]{}, 198)));

        scoreLayout = new LinearLayout(context);
        scoreLayout.setOrientation(HORIZONTAL);
        scoreLayout.setGravity(Gravity.CENTER_VERTICAL);
        scoreParams = new LinearLayout.LayoutParams(-2,-2);
        scoreParams.topMargin = DensityUtils.dp2px(context, 10F);
        scoreLayout.setLayoutParams(scoreParams);

        ratingBar = new RatingStarView(context);

        View divider1 = new View(context);
        View divider2 = new View(context);
        // One LayoutParams object is shared by both dividers, so each is a 1dp by 8dp bar with 8dp
        // of space on either side. Changing this object changes both bars.
        LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 1F), DensityUtils.dp2px(context, 8F));
        dp.leftMargin = DensityUtils.dp2px(context, 8.0F);
        dp.rightMargin = DensityUtils.dp2px(context, 8.0F);
        divider1.setLayoutParams(dp);
        divider1.setBackgroundColor(Color.parseColor(StringDecoder.decrypt2(new byte[]{}, 47)));
        divider2.setLayoutParams(dp);
        divider2.setBackgroundColor(Color.parseColor(XorStringDecoder.decodeXor(new byte[]{}, 211)));

        downloadCountView = new TextView(context);
        downloadCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 15F));
        downloadCountView.setTextColor(Color.parseColor(StringDecoder.decrypt2(new byte[]{}, 71)));
        // The arrow is optional. If the drawable cannot be loaded, the download count is shown as
        // plain text with no icon or padding.
        Drawable downloadArrow = ImageUtils.loadDrawable(context, StringDecoder.decrypt2(new byte[]{}, 177));
        if (downloadArrow != null) {
            // Bounds must be set before setCompoundDrawables, because that call uses the
            // drawable's existing bounds rather than measuring it.
            downloadArrow.setBounds(0, 0, DensityUtils.dp2px(context, downloadArrow.getMinimumWidth()), DensityUtils.dp2px(context, downloadArrow.getIntrinsicHeight()));
            downloadCountView.setCompoundDrawables(null, null, downloadArrow, null);
            downloadCountView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4F));
        }

        appSizeView = new TextView(context);
        appSizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 15F));
        appSizeView.setTextColor(Color.parseColor(XorStringDecoder.decodeXor(new byte[]{}, 202)));

        // The order of these calls sets the left-to-right order of the row: rating, bar, download
        // count, bar, app size.
        scoreLayout.addView(ratingBar);
        scoreLayout.addView(divider1);
        scoreLayout.addView(downloadCountView);
        scoreLayout.addView(divider2);
        scoreLayout.addView(appSizeView);

        actionParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 200.0F), DensityUtils.dp2px(context, 41.0F));
        actionParams.topMargin = DensityUtils.dp2px(context, 20F);

        // The order of these calls is the top-to-bottom order of the card. initTipView adds the
        // tip after the description and before the score row, so a tip appears in the same place
        // as the description it replaces.
        addView(icon);
        addView(tvTitle);
        addView(descView);
        initTipView();
        addView(scoreLayout);
    }

    private void initTipView() {
        tipView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.topMargin = DensityUtils.dp2px(getContext(), 10F);
        tipView.setLayoutParams(params);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F);
        tipView.setLines(1);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        tipView.setTypeface(Typeface.DEFAULT_BOLD);
        tipView.setPadding(
                DensityUtils.dp2px(getContext(), 10F),
                0,
                DensityUtils.dp2px(getContext(), 10F),
                0);
        // The tip starts out GONE, so it takes no space until showTip makes it visible.
        tipView.setVisibility(View.GONE);
        addView(tipView, params);
    }

    public TextView getDescView() {
        return descView;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }


    public void setAppSize(long appSize) {
        try {
            // Integer division by 1024 drops the remainder before the decoded suffix is appended;
            // for example, 5,242,880 becomes 5120 and 1,023 becomes 0. Any exception thrown here
            // is caught, so the previous text stays.
            appSizeView.setText(appSize / 1024 + StringDecoder.decrypt2(new byte[]{}, 226));
        } catch (Exception e) {
        }
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setDownloadCount(String downloadCount) {
        downloadCountView.setText(downloadCount);
    }

    public void setIcon(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
    }

    /**
     * A null listener returns early, which leaves any listener already on the icon in place.
     * Otherwise the icon gets a wrapper that forwards each click and its AdClickInfo to the given
     * listener.
     */
    public void setIconClick(final ADWidgetClickListener listener) {
        if (listener == null) {
            return;
        }

        if (icon != null) {
            icon.setOnADWidgetClickListener(new ADWidgetClickListener() {
                @Override
                public void onClick(View v, AdClickInfo adClickInfo) {
                    listener.onClick(v, adClickInfo);
                }
            });
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the row keeps its height and the views above it
     * do not shift. hideScore does the same.
     */
    public void setLlScoreState(boolean show) {
        if (show) {
            scoreLayout.setVisibility(VISIBLE);
        } else {
            scoreLayout.setVisibility(INVISIBLE);
        }
    }

    public void setScore(float score) {
        ratingBar.setRating(score);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * The tip takes the place of the description. No method in this class makes the description
     * visible again once a tip has been shown.
     */
    public void showTip(SpannableStringBuilder str) {
        tipView.setText(str);
        tipView.setVisibility(View.VISIBLE);
        descView.setVisibility(GONE);
    }

    public void setIconFromFile(byte[] adLogoBytes, File file) {
        icon.loadImage(adLogoBytes, file);
    }

    public void hideScore() {
        scoreLayout.setVisibility(INVISIBLE);
    }

}
