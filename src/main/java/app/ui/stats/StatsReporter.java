/*
 * Collects session and ad details into string maps and hands them to reporting services off the
 * calling thread. reportSession does not consult the stored switch and sends whenever an event
 * reporter is registered, while reportAdEvent and reportExtras return early unless the stored JSON
 * switch reads 1. reportAdEvent uploads through StatsUploader one second later, adding the static
 * pendingCount when nonzero and clearing it afterwards. Map keys, values and log tags all come
 * from decoded byte strings.
 */
package app.ui.stats;

import android.text.TextUtils;

import com.config.ConfigStore;
import com.ads.unified.UnifiedAdAdapter;
import com.vivo.ad.model.b;

import java.util.HashMap;

import app.registry.ServiceRegistry;
import app.registry.components.EventReporter;
import app.asset.loader.Logger;
import app.sdk.base.common.util.StatsUploader;
import app.asset.loader.ThreadUtils;
import app.bootstrap2.SdkBridge;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {
    /**
     * Read and cleared by the delayed upload in reportAdEvent; it is sent only when nonzero and
     * set back to 0 once the upload call returns.
     */
    public static int pendingCount;
    public static HashMap<String, String> pendingParams = new HashMap<>();

    /**
     * The map is built and sent on a new thread, so the caller returns without waiting; the log
     * call below runs on the calling thread independently of the send.
     */
    public static void reportSession(final boolean first, final boolean second) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The registry is checked inside the thread, so with no event reporter registered
                // at that moment nothing is sent and no error is raised.
                if (ServiceRegistry.eventReporter != null) {
                    HashMap hashMap = new HashMap();
                    // Each boolean picks one of two decoded values, e.g. first=true stores the
                    // first value under this key and false stores the second.
                    hashMap.put(StringDecoder.decode(new byte[]{}, 115),
                            first
                                    ? StringDecoder.decode(new byte[]{}, 101)
                                    : XorStringDecoder.decode(new byte[]{}, 218));
                    hashMap.put(StringDecoder.decode(new byte[]{}, 57),
                            second
                                    ? XorStringDecoder.decode(new byte[]{}, 65)
                                    : StringDecoder.decode(new byte[]{}, 88));
                    // Both rates are read when the thread runs, not when reportSession was called,
                    // and stored in string form.
                    hashMap.put(XorStringDecoder.decode(new byte[]{}, 128),
                            "" + UnifiedAdAdapter.x5_rate);
                    hashMap.put(StringDecoder.decode(new byte[]{}, 60),
                            "" + UnifiedAdAdapter.x6_rate);
                    ServiceRegistry.eventReporter.report(SdkBridge.getSharedInstance().getApplication(),
                            XorStringDecoder.decode(new byte[]{}, 49), hashMap);
                }
            }
        }).start();
        Logger.log(StringDecoder.decode(new byte[]{}, 241),
                XorStringDecoder.decode(new byte[]{}, 212) + first
                        + StringDecoder.decode(new byte[]{}, 66) + second);
    }

    // Reporting is on only when the stored config holds the switch with value 1.
    private static boolean isReportingEnabled() {
        // A null or empty stored config skips parsing, logs, and falls through to false.
        String readConfig = ConfigStore.readConfig(XorStringDecoder.decode(new byte[]{}, 63));
        if (!TextUtils.isEmpty(readConfig)) {
            try {
                JSONObject jSONObject = new JSONObject(readConfig);
                // A config that parses but lacks the key also falls through to false.
                if (jSONObject.has(XorStringDecoder.decode(new byte[]{}, 216))) {
                    // getInt throws JSONException for a non-numeric value; that lands in the catch
                    // below and yields false, while a value of 2 returns false and only 1 returns
                    // true.
                    int i = jSONObject.getInt(StringDecoder.decode(new byte[]{}, 248));
                    Logger.log(StringDecoder.decode(new byte[]{}, 65),
                            StringDecoder.decode(new byte[]{}, 148) + i);
                    return i == 1;
                }
            } catch (JSONException e) {
                // Malformed JSON is printed and treated as reporting switched off.
                e.printStackTrace();
            }
        } else {
            Logger.log(XorStringDecoder.decode(new byte[]{}, 20),
                    StringDecoder.decode(new byte[]{}, 217));
        }
        return false;
    }

    /**
     * The switch is checked on the caller's thread, and the map is built only when the delayed
     * task runs, so adInfo is read one second after this call.
     */
    public static void reportAdEvent(final b adInfo) {
        if (!isReportingEnabled()) {
            return;
        }
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap hashMap = new HashMap();
                    hashMap.put(XorStringDecoder.decode(new byte[]{}, 1),
                            adInfo.L());
                    hashMap.put(StringDecoder.decode(new byte[]{}, 74),
                            "" + adInfo.n());
                    hashMap.put(XorStringDecoder.decode(new byte[]{}, 13),
                            "" + adInfo.l());
                    hashMap.put(XorStringDecoder.decode(new byte[]{}, 181),
                            adInfo.e0()
                                    ? StringDecoder.decode(new byte[]{}, 183)
                                    : StringDecoder.decode(new byte[]{}, 106));
                    // Optional fields share one inner try, so an exception here, such as J().u()
                    // not being valid JSON, skips the remaining optional fields but the map is
                    // still uploaded.
                    try {
                        if (adInfo.J() != null) {
                            JSONObject jSONObject = new JSONObject(adInfo.J().u());
                            hashMap.put(XorStringDecoder.decode(new byte[]{}, 213),
                                    jSONObject.optString(XorStringDecoder.decode(new byte[]{}, 86)));
                        }
                        if (adInfo.g() != null) {
                            hashMap.put(XorStringDecoder.decode(new byte[]{}, 31),
                                    adInfo.g().e());
                        }
                        if (adInfo.f() != null) {
                            hashMap.put(StringDecoder.decode(new byte[]{}, 18),
                                    adInfo.f().toString());
                        }
                    } catch (Exception ignored) {
                    }
                    // The pending count is added only when nonzero, e.g. 3 is stored as its string
                    // form, 0 adds nothing.
                    if (StatsReporter.pendingCount != 0) {
                        hashMap.put(XorStringDecoder.decode(new byte[]{}, 80),
                                "" + StatsReporter.pendingCount);
                    }
                    StatsUploader.upload(SdkBridge.getSharedInstance().getContext(),
                            XorStringDecoder.decode(new byte[]{}, 204), hashMap);
                    // Runs only after upload returns; if building the map or uploading throws, the
                    // count is kept for the next event.
                    StatsReporter.pendingCount = 0;
                } catch (Exception e) {
                    // Any other failure is logged and this event is dropped.
                    Logger.log(StringDecoder.decode(new byte[]{}, 142),
                            XorStringDecoder.decode(new byte[]{}, 83));
                }
            }
        }, 1000L);
    }

    /**
     * Sends a caller-supplied map through the event reporter on a new thread, only when the stored
     * switch is on; the same map object is handed over, so changes the caller makes before the
     * thread reads it are included.
     */
    public static void reportExtras(final HashMap hashMap) {
        if (!isReportingEnabled()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventReporter eventReporter = ServiceRegistry.eventReporter;
                if (eventReporter != null) {
                    eventReporter.report(SdkBridge.getSharedInstance().getApplication(),
                            XorStringDecoder.decode(new byte[]{}, 238), hashMap);
                }
            }
        }).start();
        // Prints the map on the calling thread after the thread is started; a null map makes
        // toString throw here, after the send has already been started.
        Logger.log(StringDecoder.decode(new byte[]{}, 103),
                StringDecoder.decode(new byte[]{}, 244) + hashMap.toString());
    }
}
