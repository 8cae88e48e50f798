/*
 * Data holder for one loaded self-render ad, plus the glue that binds its views. Fields are public
 * and mostly set by plain setters, while many getters are aliases that read the same field (title,
 * desc, appStatus, bitmap). Binding goes through attachToManager, which forwards to whichever
 * ShowCallback was set, and addToContainer places the views. Taps on the app-info links reach the
 * request's onClick, and destroy drops the bitmaps, video view and register callback.
 */
package app.ads.core.loader;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import ad.overlay.core.AdRequest;
import app.ads.AdDisplayData;

/**
 * A loaded self-render ad: what the ad network answered (texts, image URLs, video view, ad mark), filled by the
 * load listener and read by the views that show it.
 */
public class NativeAdData {
    /** Hears a view being bound to the ad, so the network can track it. */
    public interface ShowCallback {
        /**
         * Receives the holder, the views to track and their layout params exactly as they were
         * passed to attachToManager.
         */
        void onViewRegistered(AdManager adManager, List<View> views, FrameLayout.LayoutParams layoutParams);
    }

    /** Hears the ad's video. */
    public interface VideoAdListener {
        void onVideoAdComplete();

        void onVideoError(int code, String msg);

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoLoad();

        void onVideoAdStartPlay();
    }

    public static class Action {
        public enum Click {INTRODUCE, PRIVACY, PERMISSION}
    }

    public static class AppInfo {
        public enum LinkType {PRIVACY, PERMISSION, INTRODUCE}
    }

    /**
     * Set once in the constructor and never replaced, unlike the other fields, which stay null
     * until a setter runs.
     */
    public final Application application;
    public final AdRequest request;
    /**
     * The raw network answer, kept as Object and stored and returned unchanged.
     */
    public Object response;
    public String title;
    public String desc;
    public String iconUrl;
    public String appStatus;
    public String materialLabel;
    public List<String> imageUrls;
    public View videoView;
    public Bitmap adMarkBitmap;
    public Bitmap bitmap;
    public ShowCallback registerCallback;
    public VideoAdListener videoAdListener;
    public AdDisplayData.Callback callback;

    public NativeAdData(Application application, AdRequest request) {
        this.application = application;
        this.request = request;
    }

    public void setAdMarkBitmap(Bitmap bitmap) {
        adMarkBitmap = bitmap;
    }

    public void setIconUrl(String url) {
        iconUrl = url;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public Object getResponse() {
        return response;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setAppStatus(String status) {
        appStatus = status;
    }

    public void setMaterialLabel(String label) {
        materialLabel = label;
    }

    public String getMaterialType() {
        return materialLabel;
    }

    public void setImageUrls(List<String> urls) {
        imageUrls = urls;
    }

    public void setVideoView(View view) {
        videoView = view;
    }

    public View getVideoView() {
        return videoView;
    }

    public View getView() {
        return videoView;
    }

    public void setRegisterCallback(ShowCallback callback) {
        registerCallback = callback;
    }

    public VideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    public void setCallback(AdDisplayData.Callback callback) {
        this.callback = callback;
    }

    public AdRequest getAdItem() {
        return request;
    }

    public AdRequest getRequest() {
        return request;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getCachedBitmap() {
        return bitmap;
    }

    public Bitmap getMediaBitmap() {
        return bitmap;
    }

    public Bitmap getImage() {
        return bitmap;
    }

    public Bitmap getLogo() {
        return adMarkBitmap;
    }

    /**
     * Returns null in this class, as do the source, company and version getters below, so callers
     * must handle a missing value.
     */
    public View getLogoView() {
        return null;
    }

    public String getSource() {
        return null;
    }

    public List<String> getTextList() {
        return imageUrls;
    }

    public String getFallbackText() {
        return iconUrl;
    }

    /**
     * Prefers the first image URL and falls back to the icon URL when the list is null or empty.
     * For example, [a.jpg, b.jpg] gives a.jpg, while an empty list with iconUrl set gives that
     * icon URL.
     */
    public String getImageUrl() {
        return imageUrls != null && !imageUrls.isEmpty() ? imageUrls.get(0) : iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleText() {
        return title;
    }

    public String getAppName() {
        return title;
    }

    public String getSubtitleText() {
        return desc;
    }

    public String getDescription() {
        return desc;
    }

    public String getCtaText() {
        return appStatus;
    }

    public String getButtonText() {
        return appStatus;
    }

    public String getCompany() {
        return null;
    }

    public String getCompanyName() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    public String getAppVersion() {
        return null;
    }

    /** Hands the bound views to the network's register step. */
    public void attachToManager(AdManager manager, List<View> views, FrameLayout.LayoutParams layoutParams) {
        // Does nothing when no register callback is set, so views bound before
        // setRegisterCallback, or after destroy, are not reported.
        if (registerCallback != null) registerCallback.onViewRegistered(manager, views, layoutParams);
    }

    /** Puts the views that are not shown yet into the container. */
    public void addToContainer(ViewGroup container, List<View> views, ViewGroup.LayoutParams layoutParams) {
        // A null container or view list is a no-op. Views already attached to any parent are
        // skipped, so calling this twice adds no view twice and never tries to re-add a parented
        // view.
        if (container == null || views == null) return;
        for (View view : views) {
            if (view.getParent() == null) {
                // Without layout params, addView(view) applies the container's default params.
                if (layoutParams != null) container.addView(view, layoutParams);
                else container.addView(view);
            }
        }
    }

    /** A tap on one of the app-info links counts as a click on the ad. */
    public void handleClick(Action.Click click, View view) {
        // The click type and view are ignored, so every link type reports the same single click to
        // the request.
        if (request != null) request.onClick();
    }

    /**
     * Like handleClick, the link type is not distinguished.
     */
    public void showAppInfo(AppInfo.LinkType type, View view) {
        if (request != null) request.onClick();
    }

    /**
     * Clears only the bitmaps, video view and register callback. Texts, URLs, the response and
     * both listeners stay, and the request and application are final.
     */
    public void destroy() {
        bitmap = null;
        adMarkBitmap = null;
        videoView = null;
        registerCallback = null;
    }
}
