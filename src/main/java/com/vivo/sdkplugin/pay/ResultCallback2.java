/*
 * Handles the callback for command code 50202. On success it reads a status parameter, parses it
 * as an int and reports a status to VivoUnionManager.sendCommandListenerEvent even when parsing
 * fails. Nothing is sent when isSuccess is false.
 */
package com.vivo.sdkplugin.pay;

import android.content.Context;

import com.vivo.unionsdk.account.VivoUnionManager;
import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ResultCallback2 extends Callback {
    public ResultCallback2() {
        super(50202);
    }

    @Override
    public void doExec(Context context, boolean isSuccess) {
        if (isSuccess) {
            // 103 is reported when an error escapes, 104 when the result cannot be read
            int status = 103;
            try {
                String code = getParam(XorStringDecoder.decodeXor(new byte[]{}, 193));
                String status2 = getParam(StringDecoder.decrypt2(new byte[]{}, 236));
                LOG.d(StringDecoder.decrypt2(new byte[]{}, 174), StringDecoder.decrypt2(new byte[]{}, 146) + code + StringDecoder.decrypt2(new byte[]{}, 207) + status2);
                // A null or non-numeric value throws here; for example "abc" raises
                // NumberFormatException, and the catch reports 104 instead.
                status = Integer.valueOf(status2).intValue();
            } catch (Exception e) {
                status = 104;
                LOG.e(StringDecoder.decrypt2(new byte[]{}, 90), XorStringDecoder.decodeXor(new byte[]{}, 175) + e);
            } finally {
                // Runs after either path, so each successful call sends exactly one event.
                VivoUnionManager.getInstance().sendCommandListenerEvent(status);
            }
        }
    }
}
