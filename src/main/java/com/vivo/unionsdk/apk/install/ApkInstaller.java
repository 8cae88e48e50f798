/*
 * Downloads a plugin APK, checks it and registers it with PluginLoader, reporting the outcome to
 * StabilityReporter. downloadApk streams the file from the download URL into app-private storage
 * and then calls verifyApk. verifyApk reads a version code from the archive's metadata, compares a
 * file digest with the expected checksum and finally hands a PluginInfo to PluginLoader.install.
 * downloadApk passes the returned code on to the report, and asks PluginLoader to delete plugin
 * files when it is nonzero.
 */
package com.vivo.unionsdk.apk.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.network.DataCallback;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.plugin2.PluginInfo;
import com.vivo.unionsdk.plugin.install.apk.model.DownloadInfo;
import com.vivo.unionsdk.plugin.PluginLoader;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.InputStream;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ApkInstaller {
    // Returns 0 on success, -1 for missing arguments and 2 to 5 for the check that failed.
    public static int verifyApk(Context context, String apkPath, DownloadInfo info) {
        return doVerify(context, apkPath, info);
    }

    /**
     * The checks run in a fixed order (metadata, then checksum, then install), so the returned
     * code names the first step that failed, and install is only reached by archives that passed
     * both earlier checks.
     */
    private static int doVerify(Context context, String apkPath, DownloadInfo info) {
        if (context == null || info == null) {
            LOG.d(StringDecoder.decrypt2(new byte[]{}, 159), StringDecoder.decrypt2(new byte[]{}, 128));
            return -1;
        }
        // Zero doubles as "not found": a missing metadata entry, a value stringToInt turns into
        // its default of 0, or any exception (such as absent metadata on the archive) all leave it
        // at 0 and give code 2.
        int apkVersionCode = 0;
        try {
            // The flag asks the package manager to include application metadata, which the next
            // lookup reads; a null result means the file could not be parsed as a package archive.
            PackageInfo apkInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 128);
            if (apkInfo == null) {
                LOG.d(StringDecoder.decrypt2(new byte[]{}, 56), XorStringDecoder.decodeXor(new byte[]{}, 223));
                return 3;
            }
            Object metaValue = apkInfo.applicationInfo.metaData.get(StringDecoder.decrypt2(new byte[]{}, 3));
            if (metaValue != null) {
                apkVersionCode = Helpers.stringToInt(metaValue.toString(), 0);
            }
        } catch (Exception e) {
            LOG.e(StringDecoder.decrypt2(new byte[]{}, 92), StringDecoder.decrypt2(new byte[]{}, 67), e);
        }
        if (apkVersionCode == 0) {
            LOG.e(StringDecoder.decrypt2(new byte[]{}, 240), XorStringDecoder.decodeXor(new byte[]{}, 110));
            return 2;
        }
        File file = new File(apkPath);
        String fileDigest = FileUtils.digest(file, StringDecoder.decrypt2(new byte[]{}, 187));
        // An empty expected checksum or an empty digest fails just like a mismatch; case is
        // ignored, so the same digest written in upper or lower case still matches.
        if (TextUtils.isEmpty(info.checksum) || TextUtils.isEmpty(fileDigest) || !info.checksum.equalsIgnoreCase(fileDigest)) {
            LOG.e(StringDecoder.decrypt2(new byte[]{}, 228), StringDecoder.decrypt2(new byte[]{}, 23));
            return 4;
        }
        // The record takes its name from a second digest of the file, its minVersion from the
        // archive's metadata and its url from the local path rather than the download URL.
        PluginInfo pluginInfo = new PluginInfo();
        pluginInfo.priority = -1;
        pluginInfo.name = FileUtils.digest(file, XorStringDecoder.decodeXor(new byte[]{}, 20));
        pluginInfo.packageName = info.packageName;
        pluginInfo.version = info.version;
        pluginInfo.minVersion = apkVersionCode;
        pluginInfo.url = apkPath;
        boolean ret = PluginLoader.install(context, pluginInfo);
        LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 211), StringDecoder.decrypt2(new byte[]{}, 166) + ret);
        if (!ret) {
            return 5;
        }
        return 0;
    }

    public static void downloadApk(final Context context, final DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 127), XorStringDecoder.decodeXor(new byte[]{}, 2));
            return;
        }
        String message = StringDecoder.decrypt2(new byte[]{}, 17) + downloadInfo.packageName;
        LOG.d(StringDecoder.decrypt2(new byte[]{}, 180), message);
        DataLoader.load(downloadInfo.url, 1, null, new DataCallback() {
            @Override
            public void onDataLoaded(InputStream is) {
                // This record is filled only with version, package and priority, and is used
                // solely for the cleanup call after a failed check.
                PluginInfo plugin = new PluginInfo();
                int pluginVersion = downloadInfo.version;
                plugin.version = pluginVersion;
                plugin.packageName = downloadInfo.packageName;
                plugin.priority = -1;
                String versionText = String.valueOf(pluginVersion);
                StabilityReporter.reportDownloadStart(context, String.valueOf(plugin.version));
                // The file is named after the package under the app's files directory, so repeated
                // downloads of one package target the same path.
                String apkPath = context.getFilesDir().getAbsolutePath() + XorStringDecoder.decodeXor(new byte[]{}, 46) + downloadInfo.packageName;
                File apk = new File(apkPath);
                if (FileUtils.copyToFile(is, apk, false)) {
                    int result = ApkInstaller.verifyApk(context, apkPath, downloadInfo);
                    // Example: a checksum mismatch makes verifyApk return 4, so plugin files are
                    // deleted and the report carries failure flag 1, code 4 and the version text.
                    if (result != 0) {
                        LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 134), XorStringDecoder.decodeXor(new byte[]{}, 254));
                        try {
                            PluginLoader.deletePluginFiles(context, plugin);
                        } catch (Exception e) {
                            LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 201), StringDecoder.decrypt2(new byte[]{}, 147));
                        }
                        StabilityReporter.reportResult(context, 1, result, versionText);
                        return;
                    }
                    LOG.d(StringDecoder.decrypt2(new byte[]{}, 209), XorStringDecoder.decodeXor(new byte[]{}, 70));
                    StabilityReporter.reportResult(context, 0, result, versionText);
                    return;
                }
                // Code 1 is outside verifyApk's return codes, so it marks a failed copy of the
                // stream to disk.
                StabilityReporter.reportResult(context, 1, 1, versionText);
                LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 166), StringDecoder.decrypt2(new byte[]{}, 207));
            }

            @Override
            public void onDataLoadFailed(LoadError error) {
                // Load failures are only logged; no result reaches StabilityReporter on this path.
                LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 160), XorStringDecoder.decodeXor(new byte[]{}, 176));
            }
        }, null);
    }
}
