/*
 * Builds a full-screen H5 ad page from four views (a white background, an ad web view, an ad tag
 * view and a close button) and puts them into or takes them out of a caller's RelativeLayout. The
 * constructor creates and styles every view once. load binds the ad data to the web view, and
 * attachViews adds any missing views and starts the page load when the web view is newly added.
 * pause, resume and destroy pass through to the web view, while showTag and setCloseListener fill
 * in the tag and the close button.
 */
package com.vivo.mobilead.unified.base.view.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.view.AdTagView;
import com.vivo.mobilead.cache2.CacheManager;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.util.DensityUtils;

import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.O0o0o0O_2;
import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.o0OOoO_2;

public class H5AdLayout {
    private String buttonText = o0OOoO_2.O0o0o0O(new byte[]{}, 40);
    private TextView closeButton;
    private View background;
    // 视图
    private AdWebView2 webView;
    private AdTagView tagView;

    public H5AdLayout(Context context) {
        initViews(context);
    }

    /**
     * Only creates and styles the views; nothing is added to a parent until attachViews runs.
     */
    private void initViews(Context context) {
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        background = new View(context);
        background.setBackgroundColor(Color.WHITE);
        background.setLayoutParams(bgParams);


        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT
                );
        webView = new AdWebView2(context);
        webView.setLayoutParams(webViewParams);


        closeButton = new TextView(context);
        GradientDrawable stopGd = new GradientDrawable();
        stopGd.setShape(GradientDrawable.RECTANGLE);
        stopGd.setColor(Color.parseColor(O0o0o0O_2.O0o0o0O(new byte[]{}, 101)));
        stopGd.setStroke(1, Color.parseColor(O0o0o0O_2.O0o0o0O(new byte[]{}, 104)));
        // Sizes are given in dp and turned into pixels, so the rounded button looks the same
        // across screen densities.
        stopGd.setCornerRadius(DensityUtils.dp2px(context, 12.67f));
        closeButton.setText(buttonText);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        closeButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        closeButton.setTextColor(Color.parseColor(O0o0o0O_2.O0o0o0O(new byte[]{}, 167)));
        closeButton.setBackground(stopGd);

        // The close button has a fixed size and is pinned to the parent's top-right corner by the
        // rules below.
        int closeBtnWidth = DensityUtils.dp2px(context, 54.67f);
        int closeBtnHeight = DensityUtils.dp2px(context, 25.33f);
        RelativeLayout.LayoutParams stopButtonParams = new RelativeLayout.LayoutParams(closeBtnWidth, closeBtnHeight);
        stopButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        stopButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // An orientation value of 1 gives a 20dp right margin; any other value gives 24.66dp.
        if(DensityUtils.getOrientation(context) == 1){
            stopButtonParams.rightMargin = DensityUtils.dp2px(context, 20);
        }else{
            stopButtonParams.rightMargin = DensityUtils.dp2px(context, 24.66f);
        }
        stopButtonParams.topMargin = DensityUtils.dip2px(context, 19.33f);
        closeButton.setLayoutParams(stopButtonParams);

        tagView = new AdTagView(context);
        GradientDrawable tagGd = new GradientDrawable();
        tagGd.setShape(GradientDrawable.RECTANGLE);
        tagGd.setColor(Color.parseColor(o0OOoO_2.O0o0o0O(new byte[]{}, 152)));
        tagGd.setStroke(1, Color.parseColor(O0o0o0O_2.O0o0o0O(new byte[]{}, 30)));
        tagGd.setCornerRadius(DensityUtils.dp2px(context, 3f));
        tagView.setTagBackground(tagGd);
        tagView.setTextStyle(10,Color.WHITE);
        // -2 is WRAP_CONTENT in both directions, so the tag sizes itself to its icon and text.
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(-2, -2);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tagParams.leftMargin = DensityUtils.dip2px(context, 20f);
        tagParams.topMargin = DensityUtils.dip2px(context, 25f);

        tagView.setLayoutParams(tagParams);
    }

    public boolean isAttached(RelativeLayout parent) {
        if (parent == null) {
            return false;
        }
        // True only when the web view is a direct child of this parent; the other three views are
        // not checked.
        return !(webView == null || parent.indexOfChild(webView) < 0);
    }

    public void pause() {
        if (webView != null) {
            webView.pause();
        }
    }

    public void resume() {
        if (webView != null) {
            webView.resume();
        }
    }

    public void load(AdInfo adInfo,  String url, BackUrlInfo clickUrlInfo, int from,int type ) {
        // The smart H5 flag is set before binding on every call.
        webView.setSmartH5(true);
        webView.bindAd(adInfo,url, clickUrlInfo, from, type);
    }

    public void setFrom(int from) {
        if(webView!=null) {
            webView.setFrom(from);
        }
    }
    /**
     *
     * @param parent  父容器
     * @param isretainCloseBtn  是否保留关闭按钮
     */
    public void attachViews(RelativeLayout parent, boolean isretainCloseBtn) {
        if (parent == null) {
            return;
        }
        // Adding in this order stacks the views back to front: background, web view, tag, then the
        // close button on top. The index checks mean a repeated call adds nothing twice.
        if (parent.indexOfChild(background) < 0) {
            parent.addView(background);
        }

        // The preload flag is reset and loading starts only when the web view is newly added, so
        // attaching again to the same parent does not reload the page.
        if (parent.indexOfChild(webView) < 0) {
            parent.addView(webView);
            webView.setPreloadFlag(0);
            webView.startLoad();
        }

        if (parent.indexOfChild(tagView) < 0) {
            parent.addView(tagView);
        }

        // The flag is applied on each call, so a later call can add or remove the close button
        // without touching the other views.
        if (isretainCloseBtn) {
            if (parent.indexOfChild(closeButton) < 0) {
                parent.addView(closeButton);
            }
        } else {
            if (parent.indexOfChild(closeButton) >= 0) {
                parent.removeView(closeButton);
            }
        }
    }

    public void detachViews(RelativeLayout parent) {
        if (parent == null) {
            return;
        }
        // ViewGroup.removeView does nothing for a view that is not a child, so this is safe to
        // call even if only some views were attached.
        parent.removeView(background);
        parent.removeView(webView);
        parent.removeView(tagView);
        parent.removeView(closeButton);
    }


    public void setWebCallback(WebCallback callback) {
        webView.setWebCallback(callback);
    }

    public void showTag(String iconUrl, String origin, String clickArea) {

        if (tagView != null) {
            // The icon is looked up from the shared cache by its URL before being passed to the
            // tag with the origin and click-area values.
            tagView.setTagInfo(CacheManager.getInstance().decodeBitmap(iconUrl), origin, clickArea, false);
        }
    }

    // 关闭按钮
    public void setCloseListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * Only the web view is destroyed; the views stay in the parent until detachViews removes them.
     */
    public void destroy() {
        if (webView != null) {
            webView.destroy();
        }
    }
}
