/*
 * Builds an event name with string parameters and hands them to the registered event reporter on
 * the shared background pool. An event is dropped when no reporter is registered or SdkBridge has
 * no application yet.
 */
package app.bootstrap2;

import java.util.HashMap;

import app.asset.executor.BackgroundExecutor;
import app.registry.ServiceRegistry;

/** Reports the start's named steps to the event reporter; knows when the program started. */
public class StatsReporter {
    /**
     * Set when the class is first initialized, so it marks the first use of StatsReporter.
     */
    private static final long startTime = System.currentTimeMillis();

    public static long getStartTime() {
        return startTime;
    }

    public static void reportSimple(String event) {
        report(event, new HashMap<String, String>());
    }

    public static void reportLevel(int level) {
        HashMap<String, String> params = new HashMap<>();
        // For example, reportLevel(3) sends the event "level" with the parameters {level: "3"}.
        params.put("level", String.valueOf(level));
        report("level", params);
    }

    private static void report(final String event, final HashMap<String, String> params) {
        if (ServiceRegistry.eventReporter == null || SdkBridge.getSharedInstance().getApplication() == null) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ServiceRegistry.eventReporter.report(SdkBridge.getSharedInstance().getApplication(), event, params);
            }
        });
    }
}
