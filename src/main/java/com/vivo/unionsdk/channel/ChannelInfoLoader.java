/*
 * Reads the app's channel from its own installed package file on a worker thread and reports it
 * through a ChannelInfoCallback. loadAsync packs the context, package name and callback into a
 * ChannelReadTask and schedules it. doTask finds the package file, picks a reader by mode and
 * hands the channel, or an empty string on failure, to the callback.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;

import com.vivo.unionsdk.account.SdkStarter;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivounion.ic.channelreader.ChannelReaderUtil;
import com.vivounion.ic.channelreader.V1ChannelReader;
import com.vivounion.ic.channelreader.V2ChannelReader;
import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ChannelInfoLoader {

    /**
     * getPackageName runs on the calling thread, so only the file read itself happens on the
     * worker thread.
     */
    public static void loadAsync(Context context, ChannelInfoCallback callb) {
        ThreadUtils.runOnWorkerThread(new ChannelReadTask(context, context.getPackageName(), callb));
    }

    public static class ChannelReadTask extends SafetyTask {
        private final Context context;

        private final String packageName;

        private final ChannelInfoCallback callback;

        public ChannelReadTask(Context context, String packageName, ChannelInfoCallback callback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = callback;
        }

        @Override
        public void doTask() {
            // With no callback nobody could receive the result, so the file is not read at all.
            if (callback == null) {
                return;
            }
            try {
                File file = new File(context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
                int readType = ChannelReaderUtil.getMode(file, packageName);
                // The generic reader's result is the fallback; it is kept only when the mode is
                // neither 1 nor 2.
                ChannalInfo c = ChannelReaderUtil.readChannel(file, packageName);
                if (readType == 1) {
                    c = V1ChannelReader.readChannel(file, packageName);
                } else if (readType == 2) {
                    c = V2ChannelReader.readChannl(file, packageName);
                }
                // A result that is not valid is still passed on, as long as SdkStarter reports it
                // is not enabled.
                if (c.isRight() || !SdkStarter.getInstance().isEnabled()) {
                    String s = c.getChannel();
                    LOG.i(XorStringDecoder.decodeXor(new byte[]{}, 49),
                            XorStringDecoder.decodeXor(new byte[]{}, 38) + s);
                    callback.onReadResult(s);
                } else {
                    // The reader may have recorded an exception; either way the caller gets an
                    // empty string, not null.
                    if (c.mException != null) {
                        LOG.i(XorStringDecoder.decodeXor(new byte[]{}, 232), StringDecoder.decrypt2(new byte[]{}, 110), c.mException);
                    } else {
                        LOG.i(XorStringDecoder.decodeXor(new byte[]{}, 50), XorStringDecoder.decodeXor(new byte[]{}, 27));
                    }
                    callback.onReadResult("");
                }
            } catch (Exception e) {
                LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 49), StringDecoder.decrypt2(new byte[]{}, 110), e);
                callback.onReadResult("");
            }
        }
    }
}
