package app.ads.splash;

import android.app.Activity;

import com.talmetec.dispatch.EventDispatcher;
import com.config.ConfigStore;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import ad.overlay.core.NativeAdProxy;
import app.ads.splash.config.SessionConfig;
import app.asset.loader.KeyValueStore;
import app.asset.loader.Logger;
import app.asset.loader.ThreadUtils;
import app.bootstrap2.SdkBridge;
import app.bootstrap2.SessionAction;
import app.bootstrap2.SessionState;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.registry.bootstrap.AppBootstrap;

import org.json.JSONObject;

/**
 * Decides whether an ad session may show and when it ends, using only static state. canShowSession
 * checks the enabled flag and two counter limits. For sessions after the first, it also needs a
 * random roll below a configured threshold. scheduleFinish bumps counters in KeyValueStore and
 * finishes the session's activity after a random delay. Every config lookup reads the shared
 * SessionSettings.state, and most lookups return 0 when that state is null.
 */
public class SessionGate {
    /**
     * initConfig sets this from ConfigStore and re-reads it on each ACTIVE/CLOSE state change.
     * canShowSession returns false whenever this is false.
     */
    public static boolean enabled = true;
    /**
     * This is a one-shot callback. The delayed task in scheduleFinish passes it the session key
     * and then clears it, so setListener must be called again for each later session that needs
     * notifying.
     */
    public static AppBootstrap listener;

    // Decoded once at class load; the results are not used.
    static {
        StringDecoder.decode(new byte[]{}, 238);
        StringDecoder.decode(new byte[]{}, 159);
        XorStringDecoder.decode(new byte[]{}, 205);
        XorStringDecoder.decode(new byte[]{}, 184);
        StringDecoder.decode(new byte[]{}, 213);
    }

    /**
     * Counts the session at once, then waits minPro seconds plus a random amount below maxPro
     * before finishing. Sources accepted by isKnownType take both bounds from stat sets. Other
     * sources take them from per-source rules or entry levels.
     */
    public static void scheduleFinish(final WeakReference<Activity> weakReference, final int key, final String source, final String adType) {
        // Counting happens when the finish is scheduled, before the delay. So it happens even if
        // the activity is gone when the task runs.
        SessionGate.incrementCounter();
        Random random = new Random();
        int minPro;
        int maxPro;
        if(!SessionGate.isKnownType(source)) {
            // getDelayValue's parameters are (adType, placementId, pidId). So source is used for
            // the rule lookup and adType for the entry-table fallback.
            minPro = SessionGate.getDelayValue(source, adType, XorStringDecoder.decode(new byte[]{}, 147));
            // The window is the difference of two configured values, so it can be zero or
            // negative.
            maxPro = SessionGate.getDelayValue(source, adType, StringDecoder.decode(new byte[]{}, 2)) - SessionGate.getDelayValue(source, adType, StringDecoder.decode(new byte[]{}, 106));
        }
        else {
            // getStatValue picks its stat set by comparing its first argument with two type names,
            // which is why source goes first here.
            int t = SessionGate.getStatValue(source, adType, StringDecoder.decode(new byte[]{}, 144));
            int ti = SessionGate.getStatValue(source, adType, XorStringDecoder.decode(new byte[]{}, 100));
            maxPro = t - ti;
            minPro = SessionGate.getStatValue(source, adType, XorStringDecoder.decode(new byte[]{}, 135));
        }
        // Delay in seconds
        final int delay = minPro + random.nextInt(maxPro  <= 0 ? 1 : maxPro);
        Logger.d(SessionSettings.TAG, StringDecoder.decode(new byte[]{}, 121) + delay);

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the activity has been collected there is nothing to finish, so the native
                // ad registered under key is closed instead.
                if (weakReference == null || weakReference.get() == null) {
                    NativeAdProxy.getInstance().closeNativeAdById(key);
                } else {
                    // For one specific source, the current foreground activity's task is sent to
                    // the background before the session activity is finished.
                    if (source.equals(XorStringDecoder.decode(new byte[]{}, 67))) {
                       SdkBridge.getSharedInstance().findCurrentActivity().moveTaskToBack(true);
                    }
                    ((Activity) weakReference.get()).finish();
                }
                // Copied to a local so the null check and the call use the same reference before
                // the field is cleared.
                AppBootstrap current = SessionGate.listener;
                if (current != null) {
                    current.onFinished(key);
                    SessionGate.listener = null;
                }
            }
        }, delay * 1000);
    }

    /**
     * A first session passes whenever enabled is true and both cap checks pass. A later session
     * also needs a roll in 0..99 below getThreshold. So a threshold of 30 shows about 30% of the
     * time, 0 never shows, and 100 or more always shows while the caps allow.
     */
    public static boolean canShowSession(boolean isFirst, final String source, String adType) {
        boolean shouldShow = false;
        if (isFirst) {
            shouldShow = enabled && SessionGate.isUnderDailyCap() && SessionGate.isUnderTotalCap();
        } else {
            final Random random = new Random();
            final int generatedLevel = random.nextInt(100);
            final int threshold = SessionGate.getThreshold(source,adType);
            Logger.d(SessionSettings.TAG, XorStringDecoder.decode(new byte[]{}, 112) + threshold + XorStringDecoder.decode(new byte[]{}, 12) + generatedLevel);
            if (enabled && SessionGate.isUnderDailyCap() && SessionGate.isUnderTotalCap() && generatedLevel < threshold) {
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    /**
     * A per-source rule wins. If the rules hold the first argument, one decoded pidId selects
     * firstValue and any other selects secondValue. Otherwise getLevel reads the entry table by
     * placementId. With no state loaded, this returns 0.
     */
    public static int getDelayValue(String adType, String placementId, String pidId) {
        int returnValue = 0;
        if (SessionSettings.state != null) {
            if (SessionSettings.state.rules.size() > 0) {
                if (SessionSettings.state.rules.containsKey(adType)) {
                    SessionConfig.AdRule r = SessionSettings.state.rules.get(adType);
                    returnValue = pidId.equals(StringDecoder.decode(new byte[]{}, 133)) ? r.firstValue : r.secondValue;
                } else {
                    return SessionGate.getLevel(placementId, pidId);
                }
            } else {
                return SessionGate.getLevel(placementId, pidId);
            }
        }
        return returnValue;
    }

    /**
     * Only two ad type names map to a stat set. Any other name, or a missing set, gives 0. One
     * decoded pidId picks firstValue, and any other picks secondValue.
     */
    public static int getStatValue(String adType, String placementId, String pidId) {
        SessionConfig.StatSet statSet;
        int returnValue = 0;
        if (SessionSettings.state != null) {
            statSet = null;
            // The equals call is made on the decoded constant, so a null adType just fails the
            // match instead of throwing.
            if (SessionSettings.state.getPrimaryStats() != null && XorStringDecoder.decode(new byte[]{}, 246).equals(adType)) {
                statSet = SessionSettings.state.getPrimaryStats();
            } else if (SessionSettings.state.getSecondaryStats() != null && XorStringDecoder.decode(new byte[]{}, 235).equals(adType)) {
                statSet = SessionSettings.state.getSecondaryStats();
            }
            returnValue = 0;
            if (statSet == null) {
                return 0;
            }
            returnValue = pidId.equals(StringDecoder.decode(new byte[]{}, 12)) ? statSet.firstValue : statSet.secondValue;
        }
        return returnValue;
    }


    /**
     * Reads two counters, defaulting to 0 when absent, and stores each plus one. The logged number
     * is the new value of the first counter.
     */
    public static void incrementCounter() {
        int dayCnt = KeyValueStore.getInt(XorStringDecoder.decode(new byte[]{}, 3), 0);
        int totalCnt = KeyValueStore.getInt(StringDecoder.decode(new byte[]{}, 241), 0);
        KeyValueStore.putInt(StringDecoder.decode(new byte[]{}, 133), dayCnt + 1);
        KeyValueStore.putInt(StringDecoder.decode(new byte[]{}, 73), totalCnt + 1);
        Logger.d(SessionSettings.TAG, StringDecoder.decode(new byte[]{}, 54) + (dayCnt + 1));
    }

    /**
     * With useDefaults, this returns a fixed four-field object. Otherwise it copies threshold,
     * both values and cap from the entry for key. That gives an empty object when no entry
     * matches, and null only when no state is loaded.
     */
    public static JSONObject toJson( String key, boolean useDefaults) {
        JSONObject json = new JSONObject();
        if (useDefaults) {
            try {
                json.put(XorStringDecoder.decode(new byte[]{}, 38), XorStringDecoder.decode(new byte[]{}, 14));
                json.put(XorStringDecoder.decode(new byte[]{}, 169), XorStringDecoder.decode(new byte[]{}, 103));
                json.put(XorStringDecoder.decode(new byte[]{}, 123), StringDecoder.decode(new byte[]{}, 39));
                json.put(XorStringDecoder.decode(new byte[]{}, 69), StringDecoder.decode(new byte[]{}, 33));
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (SessionSettings.state != null) {
            if (SessionSettings.state.getEntryTable() != null && SessionSettings.state.getEntryTable().entries.size() > 0 && SessionSettings.state.getEntryTable().entries.containsKey(key)) {
                SessionConfig.AdEntry entry = SessionSettings.state.getEntryTable().entries.get(key);
                try {
                    json.put(StringDecoder.decode(new byte[]{}, 112), entry.threshold);
                    json.put(XorStringDecoder.decode(new byte[]{}, 188), entry.firstValue);
                    json.put(XorStringDecoder.decode(new byte[]{}, 183), entry.secondValue);
                    json.put(XorStringDecoder.decode(new byte[]{}, 22), entry.cap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return json;
        }
        return null;
    }

    /**
     * Returns 0 when the state, the entry table or the entry for adType is missing.
     */
    public static int getMaxCount( String adType) {
        int returnValue = 0;
        if (SessionSettings.state != null && SessionSettings.state.getEntryTable() != null && SessionSettings.state.getEntryTable().entries.size() > 0 && SessionSettings.state.getEntryTable().entries.containsKey(adType)) {
            returnValue = SessionSettings.state.getEntryTable().entries.get(adType).maxCount;
        }
        return returnValue;
    }

    /**
     * A rule cap of -1, or a missing rule, falls back to getDefaultCap(adType). For example, rule
     * cap 3 gives 3, and rule cap -1 gives the entry's defaultCap. With no state loaded, the
     * fallback is skipped and -1 is returned.
     */
    public static int getCap( String source, String adType) {
        int userCap = -1;
        if (SessionSettings.state != null) {
            if (SessionSettings.state.rules.size() > 0 && SessionSettings.state.rules.containsKey(source)) {
                userCap = SessionSettings.state.rules.get(source).cap;
            }
            userCap = userCap == -1 ? SessionGate.getDefaultCap(adType) : userCap;
            Logger.i(SessionSettings.TAG, SessionSettings.TAG + XorStringDecoder.decode(new byte[]{}, 246) + userCap);
        }
        return userCap;
    }

    public static int getDefaultCap( String adType) {
        int cap = 0;
        if (SessionSettings.state != null && SessionSettings.state.getEntryTable() != null && SessionSettings.state.getEntryTable().entries.size() > 0 && SessionSettings.state.getEntryTable().entries.containsKey(adType)) {
            cap = SessionSettings.state.getEntryTable().entries.get(adType).defaultCap;
        }
        return cap;
    }

    /**
     * True only for two fixed decoded names. A null source gives false because equals is called on
     * the decoded string.
     */
    public static boolean isKnownType( String source) {
        if (XorStringDecoder.decode(new byte[]{}, 42).equals(source) || XorStringDecoder.decode(new byte[]{}, 52).equals(source)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the entry table's maxCount when the source has no rule or its threshold is -1. With no
     * state or an empty rule map the result is 0, which makes canShowSession reject every later
     * session.
     */
    public static int getThreshold( String source, String adType) {
        int threshold = 0;
        if (SessionSettings.state != null && SessionSettings.state.rules.size() > 0) {
            if (SessionSettings.state.rules.containsKey(source)) {
                threshold = SessionSettings.state.rules.get(source).threshold;
                if (threshold == -1) {
                    threshold = getMaxCount(adType);
                }
            } else {
                threshold = SessionGate.getMaxCount(adType);
            }
        }
        return threshold;
    }

    /**
     * The comparison is strict, so a stored count equal to the daily cap already blocks. Without
     * loaded state this returns false, so canShowSession refuses to show.
     */
    public static boolean isUnderDailyCap() {
        boolean check = false;
        if (SessionSettings.state != null) {
            Logger.d(SessionSettings.TAG, StringDecoder.decode(new byte[]{}, 81) + KeyValueStore.getInt(XorStringDecoder.decode(new byte[]{}, 13), 0) + XorStringDecoder.decode(new byte[]{}, 82) + SessionSettings.state.getDailyCap());
            check = KeyValueStore.getInt(XorStringDecoder.decode(new byte[]{}, 68), 0) < SessionSettings.state.getDailyCap();
        } else {
            Logger.d(SessionSettings.TAG, XorStringDecoder.decode(new byte[]{}, 115));
        }
        return check;
    }

    /**
     * Same pattern as the daily check, compared against the total cap: strict less-than, and false
     * when no state is loaded.
     */
    public static boolean isUnderTotalCap() {
        boolean check = false;
        if (SessionSettings.state != null) {
            Logger.d(SessionSettings.TAG, XorStringDecoder.decode(new byte[]{}, 182) + KeyValueStore.getInt(StringDecoder.decode(new byte[]{}, 154), 0) + XorStringDecoder.decode(new byte[]{}, 160) + SessionSettings.state.getTotalCap());
            check = KeyValueStore.getInt(StringDecoder.decode(new byte[]{}, 212), 0) < SessionSettings.state.getTotalCap();
        } else {
            Logger.d(SessionSettings.TAG, XorStringDecoder.decode(new byte[]{}, 233));
        }
        return check;
    }

    /**
     * One decoded pidId selects levelOne and any other selects levelTwo. pidId must be non-null,
     * because equals is called on it.
     */
    public static int getLevel( String adType, String pidId) {
        int returnValue = 0;
        if (SessionSettings.state != null && SessionSettings.state.getEntryTable() != null && SessionSettings.state.getEntryTable().entries.size() > 0 && SessionSettings.state.getEntryTable().entries.containsKey(adType)) {
            SessionConfig.AdEntry entry = SessionSettings.state.getEntryTable().entries.get(adType);
            returnValue = pidId.equals(XorStringDecoder.decode(new byte[]{}, 112)) ? entry.levelOne : entry.levelTwo;
        }
        return returnValue;
    }


    /**
     * Formats today's date with a decoded pattern and compares it with a stored date string. When
     * they differ, it logs a counter, zeroes a counter and stores the new date. The reset only
     * happens when this method is called.
     */
    public static void resetDailyIfNeeded() {
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 173));
        String today = sdf.format(new Date());
        if (!today.equals(KeyValueStore.getString(StringDecoder.decode(new byte[]{}, 233), ""))) {
            Logger.i(SessionSettings.TAG, SessionSettings.TAG + XorStringDecoder.decode(new byte[]{}, 153) + KeyValueStore.getInt(XorStringDecoder.decode(new byte[]{}, 16), 0));
            KeyValueStore.putInt(StringDecoder.decode(new byte[]{}, 36), 0);
            KeyValueStore.putString(StringDecoder.decode(new byte[]{}, 136), sdf.format(new Date()));
            Logger.i(SessionSettings.TAG, SessionSettings.TAG + XorStringDecoder.decode(new byte[]{}, 96));
        }
    }


    public static boolean initConfig() {
        // The readConfig result is compared directly, so enabled is true only when it exactly
        // matches the decoded value.
        enabled = ConfigStore.readConfig(StringDecoder.decode(new byte[]{}, 138)).equals(StringDecoder.decode(new byte[]{}, 129));
        // Each call to initConfig registers another listener. Every registered listener re-reads
        // enabled on an ACTIVE state with a CLOSE action.
        SdkBridge.getSharedInstance().addStateListener(new SdkBridge.StateListener() {
            @Override
            public void onStateChanged(SessionState state, SessionAction action) {
                if (state == SessionState.ACTIVE && action == SessionAction.CLOSE) {
                    SessionGate.enabled = ConfigStore.readConfig(StringDecoder.decode(new byte[]{}, 247)).equals(StringDecoder.decode(new byte[]{}, 34));
                    Logger.d(SessionSettings.TAG, SessionGate.enabled ? StringDecoder.decode(new byte[]{}, 111) : XorStringDecoder.decode(new byte[]{}, 53));
                }
            }
        });
        Logger.d(SessionSettings.TAG, enabled ? XorStringDecoder.decode(new byte[]{}, 221) : StringDecoder.decode(new byte[]{}, 143));
        // Returns the value read at call time, not any later refresh from the listener.
        return enabled;
    }

    public static void setListener(AppBootstrap listener) {
        SessionGate.listener = listener;
    }

    /**
     * Sends one event through EventDispatcher with the SdkBridge context. The event holds the id
     * as a string and the given value under two decoded keys.
     */
    public static void reportEvent(int id, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(XorStringDecoder.decode(new byte[]{}, 247), id + "");
        map.put(XorStringDecoder.decode(new byte[]{}, 30), value);
        EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), XorStringDecoder.decode(new byte[]{}, 59), map);
    }

}
