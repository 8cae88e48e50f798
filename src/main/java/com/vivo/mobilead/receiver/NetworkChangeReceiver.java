/*
 * Waits for the first broadcast that arrives while a network is available, then resumes and
 * flushes the report manager. The handled flag is per receiver instance and is never cleared, so
 * later broadcasts only log and return.
 */
package com.vivo.mobilead.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.mobilead.manager.AppContextHolder;
import com.vivo.mobilead.manager.ReportManager;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkStatusUtil;

import codec.strings.runtime.decode.impl.StringDecrypter;
import app.crypto.StringDecoder;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private boolean handled = false;
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info(StringDecoder.decodeXor(new byte[]{}, 186), StringDecrypter.decrypt2(new byte[]{}, 227));
        if(handled)  {
            LogUtil.warn(StringDecrypter.decrypt2(new byte[]{}, 46), StringDecrypter.decrypt2(new byte[]{}, 125));
            return;
        }
        // Reads the context from the holder rather than the context passed in with the broadcast.
        int network = NetworkStatusUtil.getNetworkType(AppContextHolder.getInstance().getContext());

        // A type of 0 leaves handled false, so a later broadcast can still trigger the resume.
        if (network != 0) {
            LogUtil.info(StringDecrypter.decrypt2(new byte[]{}, 95), StringDecoder.decodeXor(new byte[]{}, 22));
            handled = true;
            ReportManager.getInstance().resume();
            ReportManager.getInstance().flush();
        }

    }
}
