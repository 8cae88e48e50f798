/*
 * Handles the callback registered under command code 50203. doExec builds a VivoPayInfo from the
 * callback's string parameters and hands it to VivoUnionManager.dispatchPayInfo. The isSuccess
 * flag is not consulted, so dispatchPayInfo also receives null when buildPayInfo rejects the code.
 */
package com.vivo.sdkplugin.pay;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.account.VivoUnionManager;
import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class PayInfoCallback2 extends Callback {
    public PayInfoCallback2() {
        super(50203);
    }

    @Override
    public void doExec(Context context, boolean isSuccess) {
        VivoPayInfo payInfo = buildPayInfo();
        VivoUnionManager.getInstance().dispatchPayInfo(payInfo);
    }

    /**
     * Returns null unless the code parameter matches one fixed string exactly; the comparison uses
     * TextUtils.equals, which accepts null arguments.
     */
    private VivoPayInfo buildPayInfo() {
        String code = getParam(XorStringDecoder.decodeXor(new byte[]{}, 153));
        LOG.d(StringDecoder.decrypt2(new byte[]{}, 52), StringDecoder.decrypt2(new byte[]{}, 124) + code);
        if (!TextUtils.equals(code, XorStringDecoder.decodeXor(new byte[]{}, 76))) {
            return null;
        }
        // Each builder field is copied straight from its parameter without checks, so absent
        // parameters pass through as whatever getParam returns for them.
        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
        builder.setAppId(getParam(XorStringDecoder.decodeXor(new byte[]{}, 191)));
        builder.setCpOrderNo(getParam(XorStringDecoder.decodeXor(new byte[]{}, 172)));
        builder.setProductName(getParam(XorStringDecoder.decodeXor(new byte[]{}, 242)));
        builder.setProductDesc(getParam(XorStringDecoder.decodeXor(new byte[]{}, 104)));
        builder.setOrderAmount(getParam(XorStringDecoder.decodeXor(new byte[]{}, 56)));
        builder.setVivoSignature(getParam(XorStringDecoder.decodeXor(new byte[]{}, 88)));
        builder.setExtUid(getParam(StringDecoder.decrypt2(new byte[]{}, 72)));
        builder.setNotifyUrl(getParam(XorStringDecoder.decodeXor(new byte[]{}, 7)));
        builder.setExpireTime(getParam(XorStringDecoder.decodeXor(new byte[]{}, 38)));
        // Two extension entries are appended: the first pairs two fixed strings, and the second
        // pairs a fixed key with a parameter value.
        builder.appendExtParams(StringDecoder.decrypt2(new byte[]{}, 158), XorStringDecoder.decodeXor(new byte[]{}, 49));
        builder.appendExtParams(XorStringDecoder.decodeXor(new byte[]{}, 20), getParam(XorStringDecoder.decodeXor(new byte[]{}, 29)));
        builder.setExtInfo(getParam(XorStringDecoder.decodeXor(new byte[]{}, 124)));
        return builder.build();
    }
}
