// Stand-in for the Umeng common SDK's UMConfigure (vendor SDK, not in this build): only the members the project
// calls. It keeps the settings it is given and writes each call to the log under the tag "UMConfigure".
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static String appKey;
    private static String channel;
    private static boolean logEnabled;

    public static void preInit(Context context, String key, String channelId) {
        appKey = key;
        channel = channelId;
        Log.i("UMConfigure", "preInit " + key + " " + channelId);
    }

    public static void init(Context context, String key, String channelId, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelId;
        Log.i("UMConfigure", "init " + key + " " + channelId + " " + deviceType + " " + pushSecret);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        Log.i("UMConfigure", "setLogEnabled " + enabled);
    }

    public static void setProcessEvent(boolean enabled) {
        Log.i("UMConfigure", "setProcessEvent " + enabled + " (key " + appKey + ", channel " + channel + ", log "
                + logEnabled + ")");
    }
}
