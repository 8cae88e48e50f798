/*
 * Forwards an event name and its properties unchanged to Reporter.reportX2Data.
 */
package app.asset.loader;

import android.content.Context;

import java.util.HashMap;

public class EventReporter {
    public static void report(Context context, String eventName, HashMap<String, String> eventProperties) {
        Reporter.reportX2Data(context, eventName, eventProperties);
    }
}
