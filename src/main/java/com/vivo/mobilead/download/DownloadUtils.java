package com.vivo.mobilead.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.mobilead.manager.AppContextHolder;
import com.vivo.mobilead.util.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Where the advertised APKs are downloaded to, and their checks. */
public class DownloadUtils {
    private static final String DIR = "mobilead_apk";

    /** The id of the download task the download manager still holds for the address (running or paused), or -1. */
    public static long findDownloadId(String packageName, String url) {
        return DownloadManager.getInstance().findId(url);
    }

    /**
     * Has the download manager fetch the address into its APK file and hand the download's progress and status to
     * the downloader: running and paused to showStatus, success to applyStatus (which checks the file), failure to
     * updateStatus.
     */
    public static void watch(final ApkDownloader downloader, String url) {
        File file = new File(getApkPath(AppContextHolder.getInstance().getContext(), url));
        DownloadManager.getInstance().watch(url, file, new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(long downloaded, long total) {
                downloader.updateProgress(downloaded, total);
            }

            @Override
            public void onStatus(int status) {
                if (Downloads.Impl.isStatusSuccess(status)) {
                    downloader.applyStatus(status);
                } else if (Downloads.Impl.isStatusError(status)) {
                    downloader.updateStatus(status);
                } else {
                    downloader.showStatus(status);
                }
            }
        });
    }

    public static String getFileName(String url) {
        return md5(url == null ? "" : url) + ".apk";
    }

    private static File dir(Context context) {
        File dir = new File(context.getFilesDir(), DIR);
        dir.mkdirs();
        return dir;
    }

    public static String getApkPath(Context context, String url) {
        return new File(dir(context), getFileName(url)).getPath();
    }

    /** The APK is there whole: it exists and, when the ad gives a checksum, its MD5 matches. */
    public static boolean verifyApk(Context context, String url, String checksum) {
        if (context == null) {
            return false;
        }
        File file = new File(getApkPath(context, url));
        if (!file.isFile()) {
            return false;
        }
        if (TextUtils.isEmpty(checksum)) {
            return true;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return checksum.equalsIgnoreCase(String.format("%032x", new BigInteger(1, digest.digest())));
        } catch (Exception e) {
            return false;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    /**
     * Removes the parts of downloads that did not finish (the download manager's .part files), save those of the
     * downloads it still holds.
     */
    public static void cleanUp() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        File[] files = dir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().endsWith(".apk") && !DownloadManager.getInstance().holdsPart(file)) {
                    file.delete();
                }
            }
        }
    }

    public static void deleteApk(String url) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            new File(getApkPath(context, url)).delete();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Uri.encode(text);
        }
    }
}
