/*
 * Handles vivo account login through a lazily created singleton. It registers a vivo SDK account
 * callback and forwards login, logout and cancel events to a per-call listener and then to a
 * shared field listener. It also keeps one-shot result listeners that get a user id at once when a
 * stored flag is set, or else after two seconds; each notification empties that list. Privacy
 * consent is passed to the vivo SDK at most once per instance, and only when the bridge's consent
 * check returns true.
 */
package app.account.vivo;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.concurrent.CopyOnWriteArrayList;

import app.asset.loader.KeyValueStore;
import app.asset.loader.Logger;
import app.asset.loader.ThreadUtils;
import app.bootstrap2.SdkBridge;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.registry.callback.BuildProps;
import app.registry.callback.ResultListener;

/**
 * vivo账号登录管理器。
 */
public class VivoAccountManager {

    /**
     * Shared account callback target; no method here assigns it, and when non-null it gets every
     * event after the listener passed to login.
     */
    public BuildProps listener;

    /**
     * One-shot user id listeners; copy-on-write storage lets notifyLoginResult remove entries
     * while it loops over them.
     */
    public CopyOnWriteArrayList<ResultListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Returns its argument unchanged.
     */
    public static LoginInfo cacheLoginInfo(LoginInfo o) {
        return o;
    }

    public static VivoAccountManager instance = null;

    /**
     * Creates the manager on the first call; the second null check runs while holding the class
     * lock.
     */
    public static VivoAccountManager getInstance() {
        if (instance == null) {
            synchronized (VivoAccountManager.class) {
                if (instance == null) {
                    instance = new VivoAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static accessor the delayed task uses, so userId is read when the task runs, not when it was
     * scheduled.
     */
    public static String getUserId(VivoAccountManager manager) {
        return manager.userId;
    }

    public String userId;

    /**
     * 加入结果监听；标志为真时立即回调，否则延迟2秒回调
     *
     * @param listener
     */
    public void addListener(ResultListener listener) {
        // A listener equal to one already held is not added again, but every call still notifies
        // now or schedules a notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        boolean hasLogined = KeyValueStore
                .getBoolean(StringDecoder.decrypt2(new byte[]{}, 193),
                        false);

        // With the stored flag set, listeners are notified right away with the current userId; a
        // null or empty value falls back to the stored id.
        if (hasLogined) {
            notifyLoginResult(userId);
        } else {
            // Otherwise notification waits 2000 ms, so a setUserId call within that window decides
            // the id delivered; if another notification empties the list first, this one finds no
            // listeners.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyLoginResult(getUserId(VivoAccountManager.this));
                }
            }, 2000L);
        }
    }

    /**
     * Stores the given id, but a null or empty one is replaced by the stored string, which
     * defaults to empty; e.g. notifyLoginResult(null) with nothing stored delivers "" to each
     * listener.
     */
    public void notifyLoginResult(String userId) {
        this.userId = userId;
        if (userId == null || userId.isEmpty()) {
            this.userId = KeyValueStore
                    .getString(XorStringDecoder.decodeXor(new byte[]{}, 137),
                            "");
        }
        if (listeners == null) return;
        // Loops over a snapshot and removes each entry after its turn, null or not, so a listener
        // fires once and must register again.
        for (ResultListener listener : listeners) {
            if (listener != null) {
                listener.onResult(this.userId);
            }
            listeners.remove(listener);
        }
    }

    /**
     * Becomes true only after consent was seen, and from then on calls return early without
     * reaching the SDK.
     */
    public boolean privacyAgreed;

    /**
     * 已同意隐私时通知vivo SDK，只执行一次
     */
    public void agreePrivacy(Context context) {
        if (privacyAgreed) {
            Logger.info(StringDecoder.decrypt2(new byte[]{}, 179),
                    StringDecoder.decrypt2(new byte[]{}, 23));
            return;
        }
        // When the bridge reports no consent, nothing changes, so a later call can try again.
        boolean hasGivenPermission = SdkBridge.getSharedInstance().isConsentGiven();
        String msg =
                StringDecoder.decrypt2(new byte[]{}, 80)
                        + hasGivenPermission;
        Logger.info(XorStringDecoder.decodeXor(new byte[]{}, 55), msg);
        if (hasGivenPermission) {
            Logger.info(
                    StringDecoder.decrypt2(new byte[]{}, 224),
                    StringDecoder.decrypt2(new byte[]{}, 74));

            // The flag is set before the SDK call, so the manager stays marked agreed even if that
            // call throws.
            privacyAgreed = true;
            VivoUnionSDK.onPrivacyAgreed(context);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 注册vivo账号回调，结果转发给传入的{@link BuildProps}和全局监听
     */
    public void login(Activity activity, final BuildProps listener) {
        Logger.info(StringDecoder
                        .decrypt2(new byte[]{}, 151),
                StringDecoder
                        .decrypt2(new byte[]{}, 119));
        // Each call registers a new callback that captures this call's listener argument.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String authToken, String openId, String accountToken) {
                String msg =
                        XorStringDecoder.decodeXor(new byte[]{}, 153)
                                + openId;
                Logger.info(StringDecoder.decrypt2(
                        new byte[]{}, 208), msg);

                LoginInfo data = new LoginInfo();
                data.setOpenId(openId);
                data.setToken(accountToken);
                data.setAuthCode(authToken);
                data = cacheLoginInfo(data);
                // The per-call listener is told first and then the shared field listener; a null
                // one is skipped.
                if (listener != null) {
                    listener.onVivoAccountLogin(authToken, openId, accountToken);
                }
                if (getListener(VivoAccountManager.this) != null) {
                    getListener(VivoAccountManager.this)
                            .onVivoAccountLogin(authToken, openId, accountToken);
                }
            }

            @Override
            public void onVivoAccountLogout(int retCode) {
                String msg = StringDecoder
                        .decrypt2(new byte[]{}, 169) + retCode;
                // Logout is logged at warn level with retCode appended, then forwarded in the same
                // order as login.
                Logger.warn(
                        StringDecoder
                                .decrypt2(new byte[]{}, 130),
                        msg);

                if (listener != null) {
                    listener.onVivoAccountLogout(retCode);
                }
                if (getListener(VivoAccountManager.this) != null) {
                    getListener(VivoAccountManager.this).onVivoAccountLogout(retCode);
                }
            }

            @Override
            public void onVivoAccountLoginCancel() {
                Logger.warn(
                        StringDecoder
                                .decrypt2(new byte[]{}, 173),
                        StringDecoder.decrypt2(new byte[]{}, 61));
                // Cancel follows the same order: the per-call listener first, then the shared
                // field listener.
                if (listener != null) {
                    listener.onVivoAccountLoginCancel();
                }
                if (getListener(VivoAccountManager.this) != null) {
                    getListener(VivoAccountManager.this).onVivoAccountLoginCancel();
                }
            }
        });
    }

    /**
     * Static accessor the anonymous callback uses, so the field is read when each event arrives.
     */
    public static BuildProps getListener(VivoAccountManager manager) {
        return manager.listener;
    }
}
