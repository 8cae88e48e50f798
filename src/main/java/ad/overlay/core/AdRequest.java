/*
 * Wraps the game's string settings for one ad request and reports its life to the game. Every
 * getter reads the map through value, so a missing key reads as "", and a missing or non-numeric
 * number reads as -1. Many methods are aliases of a few. Each step changes the loading, ready,
 * showing and closed flags and calls emit. emit sends the event to the listener or, for id -1, to
 * the static host with the request's name as tag.
 */
package ad.overlay.core;

import android.text.TextUtils;

import java.util.HashMap;

import app.ads.core.loader.AdLoader;

/**
 * One ad request of the game: its settings (a string map handed in by the game) and what happened to it. The game
 * learns each step through its {@link Listener}; a request without id (-1) is the app's own splash, whose steps
 * go to the static {@link #host}.
 */
public class AdRequest {
    public static final int TYPE_FLAG = 1;

    /**
     * Keys of the settings map that the getters below read.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "adType";
    public static final String KEY_SUB_TYPE = "subType";
    public static final String KEY_OPEN_TYPE = "openType";
    public static final String KEY_NAME = "name";
    public static final String KEY_CODE_ID = "codeId";
    public static final String KEY_APP_KEY = "appKey";
    public static final String KEY_PLACEMENT = "placement";
    public static final String KEY_GROUP = "group";
    public static final String KEY_CONTAINER = "container";
    public static final String KEY_FLOATING = "floating";
    public static final String KEY_TEMPLATE = "template";
    public static final String KEY_LAYOUT = "layout";
    public static final String KEY_CLOSE_POSITION = "closePosition";

    /**
     * Event names passed to Listener.onEvent and, for id -1, passed as the step to Host.onMessage.
     */
    public static final String EVENT_READY = "ready";
    public static final String EVENT_SHOW = "show";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_CLOSE = "close";
    public static final String EVENT_ERROR = "error";
    public static final String EVENT_REWARD = "reward";

    /** What the game hears of a request. */
    public interface Listener {
        void onEvent(AdRequest request, String event, String detail);
    }

    /** Hears a request's close. */
    public interface AdDismissListener {
        void onClose();
    }

    /** The steps of the app's own splash, which has no request. */
    public static class SplashAdSlotMessages {
        public static final String noRequestClose = "close";
        public static final String noRequestShow = "show";
        public static final String noRequestTag = "tag";
        public static final String noRequestMessage = "message";
        public static final String noRequestReady = "ready";
        public static final String noRequestFailed = "failed";
        public static final String noRequestClick = "click";
        public static final String defaultMessage = "";
        public static final String TYPE_LOAD = "load";
        public static final String TYPE_REPORT = "report";
        public static final String CLOSE = "close";
        public static final String RELEASE = "release";
        public static final String SHOWN = "shown";
    }

    /** Hears the steps of requests without id: (tag, step, extras). */
    public interface Host {
        void onMessage(String tag, String step, String extras);
    }

    /**
     * Set from outside. While it is null, the steps of requests without an id are dropped.
     */
    public static Host host;

    /**
     * Never null, because the constructor puts an empty map in place of null.
     */
    public final HashMap<String, String> params;
    public Listener listener;
    /**
     * Called once by close and then cleared.
     */
    public AdDismissListener closeCallback;
    /**
     * Kept by the life methods below. startRequest sets loading and clears closed, markReady moves
     * from loading to ready, onShow sets showing, and close clears showing and ready and sets
     * closed.
     */
    public boolean loading;
    public boolean ready;
    public boolean showing;
    public boolean closed;

    public AdRequest(HashMap<String, String> params) {
        this.params = params != null ? params : new HashMap<String, String>();
    }

    // ids
    public int getId() {
        // Read from the "id" setting; an absent or non-numeric id gives -1, the id that routes
        // events to host.
        return getIntConfig(KEY_ID);
    }

    public int getAdId() {
        return getId();
    }

    public int getRequestId() {
        return getId();
    }

    public int getSdkVersion() {
        return getId();
    }

    // settings
    /** The setting as the game gave it; "" when it gave none. */
    public String getParam(String key) {
        return value(key);
    }

    private String value(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /**
     * Changes the request's own map, so later getters and getExtras see the new value.
     */
    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void putExtra(String key, String value) {
        putParam(key, value);
    }

    public String getConfig(String key) {
        return getParam(key);
    }

    public String getString(String key) {
        return getParam(key);
    }

    public String getLocalizedString(String key) {
        return getParam(key);
    }

    public String resolveString(String key) {
        return getParam(key);
    }

    public int getIntConfig(String key) {
        try {
            // Trims before parsing, so " 12 " gives 12. An empty value, "abc", or a number beyond
            // int range throws NumberFormatException and gives -1.
            return Integer.parseInt(value(key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getAdType() {
        return value(KEY_TYPE);
    }

    public int getSubType() {
        return getIntConfig(KEY_SUB_TYPE);
    }

    public String getAdSource() {
        return value(KEY_OPEN_TYPE);
    }

    public String getKey() {
        return value(KEY_NAME);
    }

    public String getName() {
        return getKey();
    }

    public String getAdName() {
        return getKey();
    }

    public String getCodeId() {
        return value(KEY_CODE_ID);
    }

    public String getPosId() {
        return getCodeId();
    }

    public String getPositionId() {
        return getCodeId();
    }

    public String getPlacementId() {
        return getCodeId();
    }

    public String getPlacement() {
        return value(KEY_PLACEMENT);
    }

    public String getAppKey() {
        return value(KEY_APP_KEY);
    }

    public String getGroupName() {
        return value(KEY_GROUP);
    }

    public String getContainerName() {
        return value(KEY_CONTAINER);
    }

    public boolean isFloating() {
        // Accepts "1" or "true" in any case; anything else, for example "yes", is false.
        return "1".equals(value(KEY_FLOATING)) || "true".equalsIgnoreCase(value(KEY_FLOATING));
    }

    public int getTemplateType() {
        return getIntConfig(KEY_TEMPLATE);
    }

    public int getLayoutStyle() {
        return getIntConfig(KEY_LAYOUT);
    }

    public String getClosePosition() {
        return value(KEY_CLOSE_POSITION);
    }

    public String getExtras() {
        // The whole map in HashMap's toString form, for example {id=3, name=x}; entry order is not
        // fixed.
        return params.toString();
    }

    public String getDebugInfo() {
        return getExtras();
    }

    public String getFallbackMessage() {
        // Reads the detail that the last error event stored under the "error" key.
        return value(EVENT_ERROR);
    }

    public void updateFrom(AdRequest other) {
        // Copies all settings of the other request over this one's. Keys found only in this map
        // stay, and copying from null or from itself is skipped.
        if (other != null && other != this) params.putAll(other.params);
    }

    // the game hears each step
    public void emit(String event, String detail) {
        // The error detail is stored in the settings before sending, so getFallbackMessage can
        // read it after the event.
        if (EVENT_ERROR.equals(event)) params.put(EVENT_ERROR, detail);
        // A request without a usable id (-1, which also covers a missing or non-numeric id) goes
        // to the static host with its name as tag. Otherwise only the listener hears it, and with
        // no listener the event is dropped.
        if (getId() == -1) {
            report(getKey(), event, detail);
        } else if (listener != null) {
            listener.onEvent(this, event, detail);
        }
    }

    private void error(String... info) {
        // Joins the parts with spaces, so ("3001", "no fill") gives "3001 no fill"; a null part is
        // written as "null".
        emit(EVENT_ERROR, TextUtils.join(" ", info));
    }

    public void onError(String code, String msg) {
        error(code, msg);
    }

    public void reportError(String a, String b, String c, String d) {
        error(a, b, c, d);
    }

    public void notifyError(String code, String msg) {
        error(code, msg);
    }

    public void notifyError(String a, String b, String c, String d) {
        error(a, b, c, d);
    }

    public void notifyFailed(String code, String msg) {
        error(code, msg);
    }

    public void notifyFailure(String code, String msg) {
        error(code, msg);
    }

    public void reportFailed(String a, String b, String c, String d) {
        error(a, b, c, d);
    }

    public void recordError(String code, String msg) {
        error(code, msg);
    }

    public void logError(String a, String b, String c, String d) {
        error(a, b, c, d);
    }

    public void logEvent(String a, String b, String c, String d) {
        error(a, b, c, d);
    }

    public void reportEvent(String a, String b, String c, String d) {
        error(a, b, c, d);
    }

    public void navigate(String code, String msg) {
        error(code, msg);
    }

    public void reportAdError() {
        emit(EVENT_SHOW, "");
    }

    // life
    public void startRequest() {
        // Clears closed so that a request closed earlier can be closed again after a new load.
        loading = true;
        closed = false;
    }

    public void finishRequest() {
        loading = false;
    }

    public void stopLoading() {
        loading = false;
    }

    public void attachLoader(AdLoader loader) {
        // Registers the loader with the ad core, which also records the request by its id, before
        // the game is told the ad is ready.
        AdOverlayManager.getManager().putNativeAd(this, loader);
        markReady();
    }

    public void markReady() {
        loading = false;
        ready = true;
        // ready is set before the event, so a listener that checks it, or the ad core's hasAd,
        // already sees the ad as loaded.
        emit(EVENT_READY, "");
    }

    public void notifyReady() {
        markReady();
    }

    public void onReady() {
        markReady();
    }

    public void onShow() {
        showing = true;
        emit(EVENT_SHOW, "");
    }

    public void onShown() {
        onShow();
    }

    public void notifyShown() {
        onShow();
    }

    public void recordShow() {
        onShow();
    }

    public void onClick() {
        emit(EVENT_CLICK, "");
    }

    public void notifyClicked() {
        onClick();
    }

    public void recordClick() {
        onClick();
    }

    public void setCloseCallback(AdDismissListener callback) {
        closeCallback = callback;
    }

    public void close() {
        // Runs once per load. A second close returns here, so the callback and the close event
        // fire at most once until startRequest or refresh clears closed.
        if (closed) return;
        closed = true;
        showing = false;
        ready = false;
        AdDismissListener callback = closeCallback;
        // Cleared before it runs, so a close reached from inside the callback cannot run it again.
        closeCallback = null;
        if (callback != null) callback.onClose();
        // The game hears close only after the close callback has run.
        emit(EVENT_CLOSE, "");
    }

    public void closeAd() {
        close();
    }

    public void onSkip() {
        close();
    }

    public void finish() {
        close();
    }

    public void release() {
        close();
    }

    /** Drops the loaded data; a closed request may be loaded again. */
    public void destroy() {
        // Unlike close, leaves closed and showing untouched and removes the native data the ad
        // core keeps under this id.
        ready = false;
        AdOverlayManager.getManager().removeNativeAd(this);
    }

    public void clearState() {
        loading = false;
    }

    public void refresh() {
        closed = false;
    }

    // steps of requests without id
    public static void report(String tag, String step, String extras) {
        if (host != null) host.onMessage(tag, step, extras);
    }

    public static void postMessage(String tag, String step, String extras) {
        report(tag, step, extras);
    }

    public static void reportEvent(String tag, String step, String extras) {
        report(tag, step, extras);
    }

    public static void reportError(String tag, String step, String extras) {
        report(tag, step, extras);
    }
}
