package com.vivo.unionsdk.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.client.launcher.PluginClassLoader;
import com.vivo.unionsdk.client.launcher.SdkManager;
import com.vivo.unionsdk.plugin2.PluginInfo;
import com.vivo.unionsdk.plugin2.PluginRegistry;
import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * Verifies a plugin APK, extracts its native libraries via
 * {@link LibExtractor} and builds the {@link PluginClassLoader} for it.
 */
public class PluginLoader {
    /**
     * Verify and extract a downloaded plugin, marking it enabled.
     * Returns {@code true} when the plugin is ready to load (already enabled
     * or freshly verified and extracted).
     */
    public static boolean install(Context context, PluginInfo info) {
        if (!verify(info)) {
            return false;
        }
        try {
            if (info.enabled) {
                return true;   // already installed
            }
            String outputDir = context.getFilesDir().getAbsolutePath() + XorStringDecoder.decodeXor(new byte[]{}, 245) + info.packageName.hashCode();
            LibExtractor.extract(context, info.url, outputDir + StringDecoder.decrypt2(new byte[]{}, 143));
            info.enabled = true;
            PluginRegistry.getInstance(context).update(info);
            return true;
        } catch (Exception e) {
            CrashReporter.getInstance().report(e, false);
            return false;
        }
    }

    /**
     * Copy the plugin's prefixed meta-data into the SDK params and build its
     * {@link PluginClassLoader}.
     */
    public static ClassLoader loadPlugin(Context context, PluginInfo information) {
        PackageManager pm = context.getPackageManager();
        android.content.pm.PackageInfo packageInfo = pm.getPackageArchiveInfo(information.url, 128);
        Bundle meta = packageInfo.applicationInfo.metaData;
        if (meta != null) {
            for (String key : meta.keySet()) {
                if (!TextUtils.isEmpty(key) && key.startsWith(XorStringDecoder.decodeXor(new byte[]{}, 189))) {
                    SdkManager.getInstance().addParam(key, meta.getString(key));
                }
            }
        }
        SdkManager.getInstance().addParam(StringDecoder.decrypt2(new byte[]{}, 21), information.url);
        String baseDir = context.getFilesDir().getAbsolutePath() + XorStringDecoder.decodeXor(new byte[]{}, 2) + information.packageName.hashCode();
        String libPath = baseDir + StringDecoder.decrypt2(new byte[]{}, 205);
        String libExtractDir = baseDir + StringDecoder.decrypt2(new byte[]{}, 181);
        new File(libExtractDir).mkdirs();
        PluginClassLoader loader = new PluginClassLoader(information.url, libExtractDir, libPath, Context.class.getClassLoader());
        loader.setParentLoader(PluginLoader.class.getClassLoader());
        return loader;
    }

    /**
     * Delete a plugin's extracted directory and its APK.
     */
    public static void deletePluginFiles(Context context, PluginInfo information) {
        String pluginDir = context.getFilesDir().getAbsolutePath() + XorStringDecoder.decodeXor(new byte[]{}, 11) + information.packageName.hashCode();
        FileUtils.delete(new File(pluginDir));
        FileUtils.delete(new File(information.url));
    }

    /**
     * Check a plugin's versions, its file digest against the recorded
     * checksum and its signing certificate's SHA-256 against the trusted one.
     */
    private static boolean verify(PluginInfo information) {
        if (information == null) {
            return false;
        }
        File file = new File(information.url);
        // Only version 1 plugins with a minimum version above 4771 are accepted
        if (1 != information.version || 4771 >= information.minVersion) {
            LOG.e(StringDecoder.decrypt2(new byte[]{}, 173), XorStringDecoder.decodeXor(new byte[]{}, 199));
            return false;
        }
        String fileDigest = FileUtils.digest(file, StringDecoder.decrypt2(new byte[]{}, 7));
        if (!TextUtils.equals(fileDigest, information.checksum)) {
            LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 142), StringDecoder.decrypt2(new byte[]{}, 152) + information.checksum + StringDecoder.decrypt2(new byte[]{}, 48) + fileDigest);
            return false;
        }
        String pkgSha256 = Helpers.getSignatureSha256(information.url);
        if (!StringDecoder.decrypt2(new byte[]{}, 180).equals(pkgSha256)) {
            LOG.e(StringDecoder.decrypt2(new byte[]{}, 77), StringDecoder.decrypt2(new byte[]{}, 31) + pkgSha256);
            return false;
        }
        return true;
    }
}
