/*
 * Builds a native ad view whose children are placed from a JSON layout template read from
 * configuration. initView creates a frame that holds a media container, a background view and a
 * title view. It registers their ids in an AdManager.AdViewHolder that it stores as config.
 * applyBitmap and addChildView put media into the media container. isLoaded reads the template,
 * sizes this view to the box around three rectangles, offsets each child inside that box, then
 * attaches the button row. The fields stay null until initView runs, so initView must come before
 * the other methods.
 */
package ad.nativead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yh.qqkp2.jjdqq.vivo.R;

import app.asset.loader.Logger;
import app.ads.core.loader.AdLoader;
import app.ads.core.loader.AdManager;
import app.ads.banner.BannerAdView;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmbeddedAdView extends BannerAdView {

    /**
     * Created in initView; the button row is attached only later, by isLoaded, inside
     * fl_common_container rather than inside container.
     */
    public LinearLayout buttonsLayout;
    public FrameLayout container;
    public FrameLayout fl_common_container;
    public View iv_common_bg;
    public TextView tv_common_title;

    /**
     * 内嵌模版适配
     */
    public EmbeddedAdView(@NonNull Context context, AdLoader adLoader) {
        // The superclass constructor runs first, so none of the fields below are set while it
        // runs.
        super(context, adLoader);
        Logger.log(XorStringDecoder.decode(new byte[]{}, 137), XorStringDecoder.decode(new byte[]{}, 55) + adLoader);
    }

    @Override
    public String getUnitId() {
        return StringDecoder.decode(new byte[]{}, 32);
    }


    @Override
    public void applyBitmap(Bitmap logoBitmap) {
        // FIT_CENTER keeps the logo's aspect ratio inside a view that fills the media container.
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setId(R.id.k1b);
        icon.setImageBitmap(logoBitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER;
        fl_common_container.addView(icon, params);
    }

    @Override
    public void addChildView(View videoView) {
        // Same placement as the logo: the added view fills the media container and is centered,
        // and it stacks on any views already there.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER;
        fl_common_container.addView(videoView, params);
    }

    @Override
    public void initView() {
        this.fl_common_container = new FrameLayout(getContext());
        this.iv_common_bg = new View(getContext());
        this.tv_common_title = new TextView(getContext());
        this.container = new FrameLayout(getContext());
        this.buttonsLayout = new LinearLayout(getContext());
        this.buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // FrameLayout draws later children on top, so the title covers the background view, and
        // the background view covers the media container.
        this.container.addView(this.fl_common_container);
        this.container.addView(this.iv_common_bg);
        this.container.addView(this.tv_common_title);
        addView(this.container, new FrameLayout.LayoutParams(-2, -2));

        this.fl_common_container.setId(R.id.z2l);
        this.iv_common_bg.setId(R.id.hco);
        this.tv_common_title.setId(R.id.hg3);
        // Color 0 is fully transparent, so both views stay invisible unless the template in
        // isLoaded gives them a color.
        this.iv_common_bg.setBackgroundColor(0);
        this.tv_common_title.setBackgroundColor(0);
        this.buttonsLayout.setId(R.id.aug);

        // The ids set above let the holder find the title, the media container and the button
        // container under container.
        AdManager.AdViewHolder viewHolder = new AdManager.AdViewHolder(container);
        viewHolder.setTitleId(R.id.hg3); // 标题
        viewHolder.setMediaContainerId(R.id.z2l);  // 媒体信息容器
        viewHolder.setButtonContainerId(R.id.aug);  // 按钮容器
        this.config = viewHolder;
    }

    @Override
    public boolean isLoaded() {
        // Must run at most once per instance, because adding buttonsLayout a second time gives a
        // view that already has a parent, and Android throws IllegalStateException for that.
        try {
            // 获取模版布局信息
            String template_info = AdHelper.getConfigString(StringDecoder.decode(new byte[]{}, 73));
            JSONObject templateObject = new JSONObject(template_info);
            Logger.log(StringDecoder.decode(new byte[]{}, 176), StringDecoder.decode(new byte[]{}, 123) + template_info);
            JSONObject backgroundObject = templateObject.optJSONObject(XorStringDecoder.decode(new byte[]{}, 71));
            JSONArray contentArray = templateObject.optJSONArray(XorStringDecoder.decode(new byte[]{}, 124));
            // Layout is applied only when the template has a background object and at least one
            // content entry. Otherwise, or if parsing fails, the children keep the sizes they got
            // in initView.
            if (contentArray != null && contentArray.length() > 0 && backgroundObject != null) {
                JSONObject demo = contentArray.optJSONObject(0);
                JSONObject title = null;
                // The title entry is optional. Without it, the title rectangle copies the first
                // entry's box, so it does not change the bounds below.
                if (contentArray.length() > 1) {
                    title = contentArray.optJSONObject(1);
                    if (title != null) {
                        String title_color = title.optString(XorStringDecoder.decode(new byte[]{}, 129));
                        // A color is applied only when the string is not empty and contains the
                        // required marker. Otherwise the view stays transparent.
                        if (!TextUtils.isEmpty(title_color) && title_color.contains(StringDecoder.decode(new byte[]{}, 253))) {
                            this.tv_common_title.setBackgroundColor(Color.parseColor(title_color));
                        }
                    }
                }
                String bg_color = demo.optString(StringDecoder.decode(new byte[]{}, 14));
                if (!TextUtils.isEmpty(bg_color) && bg_color.contains(StringDecoder.decode(new byte[]{}, 236))) {
                    this.iv_common_bg.setBackgroundColor(Color.parseColor(bg_color));
                }
                int tempX = demo.optInt(StringDecoder.decode(new byte[]{}, 144));
                int tempY = demo.optInt(StringDecoder.decode(new byte[]{}, 80));
                int tempW = demo.optInt(XorStringDecoder.decode(new byte[]{}, 81));
                int tempH = demo.optInt(XorStringDecoder.decode(new byte[]{}, 30));
                int tempXEnd = tempX + tempW;
                int tempYEnd = tempY + tempH;
                int titleX = tempX;
                int titleY = tempY;
                int titleW = tempW;
                int titleH = tempH;
                int titleXEnd = tempXEnd;
                int titleYEnd = tempYEnd;

                if (title != null) {
                    titleX = title.optInt(StringDecoder.decode(new byte[]{}, 248));
                    titleY = title.optInt(StringDecoder.decode(new byte[]{}, 22));
                    titleW = title.optInt(XorStringDecoder.decode(new byte[]{}, 57));
                    titleH = title.optInt(StringDecoder.decode(new byte[]{}, 208));
                    titleXEnd = titleX + titleW;
                    titleYEnd = titleY + titleH;
                }
                int bgX = backgroundObject.optInt(StringDecoder.decode(new byte[]{}, 12));
                int bgY = backgroundObject.optInt(StringDecoder.decode(new byte[]{}, 112));
                int bgW = backgroundObject.optInt(StringDecoder.decode(new byte[]{}, 12));
                int bgH = backgroundObject.optInt(XorStringDecoder.decode(new byte[]{}, 136));
                int bgXEnd = bgX + bgW;
                int bgYEnd = bgY + bgH;
                // These are the edges of the smallest box that covers all three rectangles.
                // Example: first entry at (10,20) with size 100x50, and title at (10,0) with size
                // 100x20, with the background inside them. That gives min_x=10, min_y=0, right
                // edge 110 and bottom edge 70, so the root is 100x70 at margin (10,0).
                int min_x = Math.min(Math.min(tempX, titleX), bgX);
                int min_y = Math.min(Math.min(tempY, titleY), bgY);
                int min_xend = Math.max(Math.max(tempXEnd, titleXEnd), bgXEnd);
                int min_yend = Math.max(Math.max(tempYEnd, titleYEnd), bgYEnd);
                int w = min_xend - min_x;
                int h = min_yend - min_y;
                FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(w, h);
                rootLayoutParams.topMargin = min_y;
                rootLayoutParams.leftMargin = min_x;
                setLayoutParams(rootLayoutParams);
                FrameLayout.LayoutParams tempParams = new FrameLayout.LayoutParams(tempW, tempH);
                // Child margins are measured from the root's top-left corner. In the example, the
                // background view sits at left 0, top 20.
                tempParams.topMargin = tempY - min_y;
                tempParams.leftMargin = tempX - min_x;
                this.iv_common_bg.setLayoutParams(tempParams);
                FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(titleW, titleH);
                titleParams.topMargin = titleY - min_y;
                titleParams.leftMargin = titleX - min_x;
                this.tv_common_title.setLayoutParams(titleParams);
                FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(bgW, bgH);
                bgParams.topMargin = bgY - min_y;
                bgParams.leftMargin = bgX - min_x;
                this.fl_common_container.setLayoutParams(bgParams);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Gravity 85 is BOTTOM|RIGHT (80+5), so the button row sits in the lower right of the
        // media container.
        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        buttonLayoutParams.gravity = 85;
        fl_common_container.addView(buttonsLayout, buttonLayoutParams);
        addLogoLayout(buttonsLayout);
        // These three views are added to the inherited childViews list. The method returns true
        // whether or not the template was applied.
        childViews.add(iv_common_bg);
        childViews.add(fl_common_container);
        childViews.add(tv_common_title);
        return true;
    }

}
