/*
 * Reads an ad count from the remote config's extra JSON. It returns 0 when the config is absent,
 * the JSON is empty or can't be parsed, or the field is missing.
 */
package ads.nativead.config;

import android.text.TextUtils;

import app.asset.loader.Logger;
import app.bootstrap2.SdkBridge;
import app.config.remote.RemoteConfig;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONObject;

public class NativeAdConfig {

    /**
     * If the looked-up field holds 3, the result is 3. optInt gives 0 when the field is absent or
     * can't be read as a number, and a parse failure is caught, leaving the initial 0.
     */
    public static int readAdCount() {
        int count = 0;
        RemoteConfig config = SdkBridge.getSharedInstance().getAppConfig();
        if(config != null) {
            String val = config.getExtraJson();
            Logger.d(XorStringDecoder.decodeXor(new byte[]{},207), StringDecoder.decrypt2(new byte[]{},54) + val);
            if (!TextUtils.isEmpty(val)) {
                JSONObject map = null;
                try {
                    map = new JSONObject(val);
                    count = map.optInt(XorStringDecoder.decodeXor(new byte[]{},246));
                    Logger.d(XorStringDecoder.decodeXor(new byte[]{},123), XorStringDecoder.decodeXor(new byte[]{},82) + count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

}
