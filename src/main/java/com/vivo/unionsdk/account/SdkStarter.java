/*
 * Holds process-wide switches for the union SDK and drives its startup. start marks the SDK
 * enabled and asks SdkConfigManager whether the heartbeat check passes for the current interval.
 * It then sends one of two reports through ReportHelper, may refresh the connector and finally
 * calls init. init starts a window-config fetch and, from ConfigManager values, loads the plugin
 * only in third-party apps on non-vivo devices whose API level meets a configurable minimum.
 * enabled, delay and interval are plain fields on one shared instance.
 */
package com.vivo.unionsdk.account;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.FeatureFlags;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.plugin.install.PluginLoader;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * 初始化业务类
 */
public class SdkStarter {

    /**
     * Starts true and is set back to true by every start call.
     */
    private boolean enabled = true;
    /**
     * Changed only by setDelay while disabled; sent in the non-heartbeat report.
     */
    private int delay = 1;
    /**
     * Passed to checkEnabled and to the non-heartbeat report; a -1 from setEnabledWithInterval
     * leaves it unchanged.
     */
    private int interval = 1;

    public static SdkStarter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 拉取配置，更新窗口显示开关
     */
    private void fetchWindowConfig(Context context) {
        // The key depends on whether the device is a vivo device; the same key is used to read the
        // config and to set the flag.
        String isWindowShowKey = Helpers.isVivoMobile() ? XorStringDecoder.decodeXor(new byte[]{}, 92) :
            StringDecoder.decrypt2(new byte[]{}, 233);
        // The flag is written only inside the listener, when ConfigManager reports an update.
        ConfigManager.getInstance().fetchConfig(context.getPackageName(), new ConfigManager.ConfigListener() {
            @Override
            public void onConfigUpdated() {
                String windowString = ConfigManager.getInstance().getString(isWindowShowKey, "");
                // Open only when the config string is non-empty and contains either a fixed marker
                // or this device's product name; a missing config closes it.
                boolean isFlagOpen = !TextUtils.isEmpty(windowString) &&
                    (windowString.contains(StringDecoder.decrypt2(new byte[]{}, 254)) || windowString.contains(Device.getProductName()));
                FeatureFlags.getInstance(context).setFlag(isWindowShowKey, isFlagOpen);
            }
        });
    }

    /**
     * 判断联运sdk是否打开
     * @return 是否打开
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置联运sdk和探测间隔
     * @param enabled 是否使用联运sdk
     * @param intervalIn 探测时间间隔
     */
    public void setEnabledWithInterval(boolean enabled, int intervalIn) {
        this.enabled = enabled;
        // -1 means keep the current interval; any other value, including 0 or a negative one, is
        // stored.
        if (intervalIn != -1) {
            interval = intervalIn;
        }
    }

    /**
     * 初始化，总开关打开联运sdk加载插件
     */
    public void init(Context context) {
        // A null context logs an error and skips both the config fetch and the plugin load.
        if (context == null) {
            LOG.e(
                StringDecoder.decrypt2(new byte[]{}, 16),
                StringDecoder.decrypt2(new byte[]{}, 161)
            );
            return;
        }

        fetchWindowConfig(context);
        String taskString = ConfigManager.getInstance().getString(XorStringDecoder.decodeXor(new byte[]{}, 27),
            StringDecoder.decrypt2(new byte[]{}, 232));
        // 是否拉起插件
        boolean enableLoad = TextUtils.equals(taskString, XorStringDecoder.decodeXor(new byte[]{}, 95));
        String versionConfigString = String.valueOf(Build.VERSION_CODES.M);
        String versionString = ConfigManager.getInstance().getString(StringDecoder.decrypt2(new byte[]{}, 185), versionConfigString);
        // 可配项
        int androidSDKVersion = Helpers.stringToInt(versionString, Build.VERSION_CODES.M);
        boolean isAchieveLoad = Build.VERSION.SDK_INT >= androidSDKVersion;
        boolean isThirdApp = Helpers.isThirdApp();
        // 第三方应用，可配开关，且系统版本满足要求
        boolean isCanLoad = isThirdApp && enableLoad && isAchieveLoad;
        if (isCanLoad) {
            if (!Helpers.isVivoMobile()) {
                // 加载插件
                PluginLoader.load(context);
            }
        }
        String logInfoTemp = StringDecoder.decrypt2(new byte[]{}, 45) + Helpers.isVivoMobile();
        LOG.d(StringDecoder.decrypt2(new byte[]{}, 0), logInfoTemp);
    }

    public void start(Context context) {
        // Re-enabling here makes later setDelay calls no-ops until the SDK is disabled again.
        enabled = true;
        Context mContext = context.getApplicationContext();

        // When this passes, a timestamped report goes out with a count of 1 and the application
        // context; otherwise the report carries delay and uses the raw context and interval.
        boolean enableHeart = SdkConfigManager.getInstance().checkEnabled(context, interval);
        if (enableHeart) {
            HashMap<String, String> reportMap = new HashMap<>();
            String now = String.valueOf(System.currentTimeMillis());
            reportMap.put(StringDecoder.decrypt2(new byte[]{}, 254), now);
            reportMap.put(StringDecoder.decrypt2(new byte[]{}, 225), XorStringDecoder.decodeXor(new byte[]{}, 232));
            reportMap.put(XorStringDecoder.decodeXor(new byte[]{}, 110), XorStringDecoder.decodeXor(new byte[]{}, 84));
            ReportHelper.report(reportMap, mContext, 1, mContext.getPackageName(), null);
        } else {
            HashMap<String, String> reportMap = new HashMap<>();
            reportMap.put(StringDecoder.decrypt2(new byte[]{}, 160), XorStringDecoder.decodeXor(new byte[]{}, 228));
            String intervalTemp = String.valueOf(delay);
            reportMap.put(XorStringDecoder.decodeXor(new byte[]{}, 128), intervalTemp);
            ReportHelper.report(reportMap, context, interval, context.getPackageName(), null);
        }

        // checkEnabled is called again rather than reusing enableHeart, and refreshConnector runs
        // only when this second call returns false.
        if (!SdkConfigManager.getInstance().checkEnabled(context, interval)) {
            VivoUnionManager.getInstance().refreshConnector();
        }

        LOG.d(
            StringDecoder.decrypt2(new byte[]{}, 107),
            StringDecoder.decrypt2(new byte[]{}, 110)
        );
        // 初始化联运sdk
        init(context);
    }

    /**
     * 未启用时记录延迟值
     */
    public void setDelay(int delayIn) {
        // Since start sets enabled to true, a new delay is recorded only after
        // setEnabledWithInterval(false, ...).
        if (enabled) {
            return;
        }
        delay = delayIn;
    }

    /**
     * 单例持有类
     */
    public static class SingletonHolder {
        /**
         * Created when the holder class is first initialized, which happens on the first
         * getInstance call.
         */
        public static final SdkStarter INSTANCE = new SdkStarter();
    }

}
