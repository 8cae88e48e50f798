package app.remote.config2;

import android.app.Activity;
import android.text.TextUtils;

import app.asset.loader.DeviceInfo;
import app.bootstrap2.SdkBridge;
import app.config.remote.PromoManager;

/**
 * The consent screen's set-up: how disagreeing is handled (the result code) and, per company, the pages of the user
 * agreement, the privacy policy and the extra agreement, from the manifest's meta-data (comma-separated lists).
 */
public class RemoteConfig {
    private static RemoteConfig instance;

    public static synchronized RemoteConfig loadInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /** The agreement flag, or -1 when none is set. */
    public int getResultCode() {
        String value = DeviceInfo.getMetaData(SdkBridge.getSharedInstance().getContext(), "agreement_flag");
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Opens the user agreement of the company. */
    public void sendStat(Activity activity, int companyIndex) {
        open(activity, "user_agreement_url", companyIndex);
    }

    /** Opens the privacy policy of the company. */
    public void sendEvent(Activity activity, int companyIndex) {
        open(activity, "privacy_url", companyIndex);
    }

    /** Opens the extra agreement of the company. */
    public void sendBackupEvent(Activity activity, int companyIndex) {
        open(activity, "extra_agreement_url", companyIndex);
    }

    private void open(Activity activity, String key, int companyIndex) {
        String value = DeviceInfo.getMetaData(activity, key);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String[] urls = value.split(",");
        String url = urls[companyIndex >= 0 && companyIndex < urls.length ? companyIndex : 0];
        PromoManager.getInstance().openLink(activity, url);
    }
}
