/*
 * Asks the plugin endpoint, with the app's package name as the only parameter, which plugin to
 * fetch. The parser below turns the JSON reply into a DownloadInfo, and on success that info goes
 * to ApkInstaller.downloadApk with the same context.
 */
package com.vivo.unionsdk.plugin.install;

import android.content.Context;

import com.vivo.unionsdk.Endpoints;
import com.vivo.unionsdk.apk.install.ApkInstaller;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResult;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.plugin.install.apk.model.DownloadInfo;

import java.util.HashMap;

import org.json.JSONObject;

/** Prepares the plugin: asks the server which plugin APK to use, then downloads and installs it. */
public class PluginLoader {
    public static void load(final Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        DataLoader.load(Endpoints.PLUGIN_URL, params, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(DataResult result) {
                // The cast relies on the result's data being the DownloadInfo that the parser
                // below stores.
                ApkInstaller.downloadApk(context, (DownloadInfo) result.getData());
            }

            // A failed load is ignored here, so no download starts and this method does not retry.
            @Override
            public void onDataLoadFailed(LoadError error) {
            }
        }, new DataParser() {
            @Override
            public DataResult parseData(JSONObject json) {
                DownloadInfo info = new DownloadInfo();
                // optString and optInt do not throw on a missing key: absent fields become an
                // empty string or 0, so even a bare reply still yields a DownloadInfo.
                info.url = json.optString("url");
                info.packageName = json.optString("packageName");
                info.version = json.optInt("version");
                info.checksum = json.optString("checksum");
                DataResult result = new DataResult();
                result.setData(info);
                return result;
            }
        });
    }
}
