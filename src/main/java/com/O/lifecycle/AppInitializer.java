/*
 * Supplies a fixed pay-type code to the SdkInitializer base and runs application startup.
 * attachBaseContext only logs. onCreate logs, then stops early when AssetLoader reports the
 * context unavailable or when the user config value matches a fixed string. Otherwise it records
 * privacy agreement with VivoAccountManager and then calls onInitFinish.
 */
package com.O.lifecycle;

import android.app.Application;
import android.content.Context;

import com.sdk.init.base.SdkInitializer;

import app.account.vivo.VivoAccountManager;
import app.asset.loader.Logger;
import app.bootstrap2.SdkBridge;
import app.core.base.util.tools.AssetLoader;
import app.config.remote.XmlValueReader;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * AppInitializer SDK 初始化
 * 继承 SdkInitializer，实现 SDK 初始化。
 */
public class AppInitializer extends SdkInitializer {
    /**
     * 返回支付渠道编码
     * @return 渠道编码
     */
    @Override
    public int getPayType() {
        // If this code is passed to StatsAgent.convertPayType, 107 falls in the 100-149 band and
        // maps to 57.
        return 107;
    }

    @Override
    public void attachBaseContext(Application app, Context ctx) {
        Logger.logInfo(StringDecoder.decrypt2(new byte[]{}, 63), XorStringDecoder.decodeXor(new byte[]{}, 214));
    }

    @Override
    public void onCreate(Application app) {
        Logger.logInfo(XorStringDecoder.decodeXor(new byte[]{}, 67), XorStringDecoder.decodeXor(new byte[]{}, 213));
        // When this check fails, onInitFinish is never called on this path.
        if (!AssetLoader.isAvailable(app.getApplicationContext())) {
            Logger.logInfo(XorStringDecoder.decodeXor(new byte[]{}, 123), XorStringDecoder.decodeXor(new byte[]{}, 35));
            return;
        }
        XmlValueReader uc = SdkBridge.getSharedInstance().getUserConfig();
        String configLog = StringDecoder.decrypt2(new byte[]{}, 54) + uc;
        Logger.logInfo(XorStringDecoder.decodeXor(new byte[]{}, 181), configLog);
        // A null user config skips the channel check and goes straight on to finishing
        // initialization.
        if (uc != null){
            String channel = uc.getValue(XorStringDecoder.decodeXor(new byte[]{}, 105), StringDecoder.decrypt2(new byte[]{}, 189));
            String chLog = XorStringDecoder.decodeXor(new byte[]{}, 134) + channel;
            Logger.logInfo(StringDecoder.decrypt2(new byte[]{}, 108), chLog);
            // 配置值匹配时不继续初始化
            if (XorStringDecoder.decodeXor(new byte[]{}, 210).equals(channel))
                return;
        }

        // Privacy agreement is recorded before onInitFinish, and both are skipped on either early
        // return.
        VivoAccountManager.getInstance().agreePrivacy(app);
        onInitFinish();
    }
}
