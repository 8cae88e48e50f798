/* Stand-in for the vendor's channel reader library: reads the installed APK's channel on a worker thread. */
package com.vivounion.ic.channelreader;

import android.content.Context;

import com.vivo.unionsdk.open.ChannelInfoCallback;

import java.io.File;

public class NetChannelReader {
    public static void getChannelInfo(final Context context, final String packageName, final ChannelInfoCallback callback) {
        new Thread(() -> {
            String channel = "";
            try {
                File apk = new File(context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
                channel = ChannelReaderUtil.readChannel(apk, packageName).getChannel();
            } catch (Exception e) {
                // no channel
            }
            callback.onReadResult(channel);
        }).start();
    }
}
