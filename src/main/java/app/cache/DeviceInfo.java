package app.cache;

import java.util.Locale;

import com.device.DeviceInfoHelper;

/** The device id and language sent with each upload, collected once the pipeline starts. */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();
    private String cachedValue = "";
    private String language = "";

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void collectDeviceInfo() {
        cachedValue = DeviceInfoHelper.getAndroidId();
        language = Locale.getDefault().getLanguage();
    }

    public String getCachedValue() {
        return cachedValue;
    }

    public String getLanguage() {
        return language;
    }
}
