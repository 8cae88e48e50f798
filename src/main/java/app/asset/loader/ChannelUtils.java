package app.asset.loader;

import android.content.Context;

/** The build's channel string, from the manifest's meta-data CHANNEL. */
public class ChannelUtils {
    public static String getChannel(Context context) {
        String channel = DeviceInfo.getMetaData(context, "CHANNEL");
        return channel == null ? "" : channel;
    }
}
