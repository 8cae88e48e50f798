/*
 * Copies the native library entries for a single ABI out of a plugin APK into a directory. extract
 * creates that directory and builds an ABI list ordered by device preference: the device's ABIs
 * that also have libraries in the host app's own APK. extractMatchingLibs then tries each ABI
 * through extractLibForAbi and stops at the first one reporting success. Each ZipFile is closed on
 * every path, and a close error is attached as suppressed to any earlier failure.
 */
package com.vivo.unionsdk.plugin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * Extracts the native libraries of a plugin APK that match the device's
 * ABIs into an output directory.
 */
public class LibExtractor {
    /**
     * Extract the ABI-matching native libs of {@code apkPath} into
     * {@code outputDirStr}.
     */
    public static void extract(Context context, String apkPath, String outputDirStr) throws IOException {
        File outDir = new File(outputDirStr);
        outDir.mkdirs();
        // ABIs come from the host app's installed APK (its sourceDir), not from the plugin APK
        // being extracted.
        ArrayList<String> supportedAbis = getSupportedAbis(context);
        extractMatchingLibs(apkPath, outDir, supportedAbis);
    }

    private static void extractMatchingLibs(String apkPath, File outputDir, ArrayList<String> supportedAbis) throws IOException {
        ZipFile zipFile = new ZipFile(apkPath);
        Throwable th = null;
        try {
            Iterator<String> it = supportedAbis.iterator();
            while (true) {
                if (it.hasNext()) {
                    String abi = it.next();
                    // The first success ends the loop. For example, with [arm64-v8a, armeabi-v7a],
                    // a true result for arm64-v8a means armeabi-v7a is never tried.
                    if (extractLibForAbi(zipFile, abi, outputDir)) {
                        LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 189), XorStringDecoder.decodeXor(new byte[]{}, 182) + abi);
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Throwable t) {
            // The failure is kept so that finally can attach a close error as suppressed instead
            // of letting it replace the original exception.
            th = t;
            throw t;
        } finally {
            if (th != null) {
                try {
                    zipFile.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
            } else {
                zipFile.close();
            }
        }
    }

    private static ArrayList<String> getSupportedAbis(Context context) throws IOException {
        ArrayList<String> allAbis = new ArrayList<>();
        String apkPath = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = new ZipFile(apkPath);
        Throwable th = null;
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String filename = entry.getName();
                if (filename.startsWith(StringDecoder.decrypt2(new byte[]{}, 36)) && filename.endsWith(XorStringDecoder.decodeXor(new byte[]{}, 49))) {
                    String[] parts = filename.split(XorStringDecoder.decodeXor(new byte[]{}, 19));
                    // Only names that split into exactly three parts count, and the middle part is
                    // taken as the ABI; paths with more or fewer levels are ignored.
                    if (parts.length == 3) {
                        String abi = parts[1];
                        // Duplicates are skipped, so each ABI appears once, in the order first
                        // seen in the APK.
                        if (!allAbis.contains(abi)) {
                            allAbis.add(abi);
                        }
                    }
                }
            }
            LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 139), StringDecoder.decrypt2(new byte[]{}, 103) + allAbis);
            // Closed early once the scan is done, and closed again by finally; a second close of a
            // ZipFile has no effect.
            zipFile.close();
            ArrayList<String> deviceAbis = new ArrayList<>();
            // API 21 and later give a list ordered by preference. Older releases only expose
            // CPU_ABI and CPU_ABI2, and the second is added only when non-empty.
            if (Build.VERSION.SDK_INT >= 21) {
                deviceAbis.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
            } else {
                deviceAbis.add(Build.CPU_ABI);
                String cpuAbi2 = Build.CPU_ABI2;
                if (!TextUtils.isEmpty(cpuAbi2)) {
                    deviceAbis.add(cpuAbi2);
                }
            }
            LOG.d(StringDecoder.decrypt2(new byte[]{}, 30), XorStringDecoder.decodeXor(new byte[]{}, 69) + deviceAbis);
            ArrayList<String> supported = new ArrayList<>();
            // The loop walks the device list, so the result keeps device preference order rather
            // than APK entry order. For example, device [arm64-v8a, armeabi-v7a, armeabi] and APK
            // [armeabi-v7a, arm64-v8a] give [arm64-v8a, armeabi-v7a].
            Iterator<String> it = deviceAbis.iterator();
            while (it.hasNext()) {
                String deviceAbi = it.next();
                if (allAbis.contains(deviceAbi)) {
                    supported.add(deviceAbi);
                }
            }
            // When no device ABI is bundled, one fixed fallback ABI is used, so the list handed to
            // extraction is never empty.
            if (supported.isEmpty()) {
                supported.add(XorStringDecoder.decodeXor(new byte[]{}, 150));
            }
            LOG.d(StringDecoder.decrypt2(new byte[]{}, 187), XorStringDecoder.decodeXor(new byte[]{}, 156) + supported);
            return supported;
        } catch (Throwable t) {
            th = t;
            throw t;
        } finally {
            if (th != null) {
                try {
                    zipFile.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
            } else {
                zipFile.close();
            }
        }
    }

    /**
     * Scans every entry of the plugin APK. Each entry under the ABI-specific prefix with the
     * required suffix is copied into outputDir under its bare file name. Returns true if at least
     * one file was copied, and also true when no entry ever passed the marker-prefix check below.
     */
    private static boolean extractLibForAbi(ZipFile zipFile, String abi, File outputDir) throws IOException {
        LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 209), XorStringDecoder.decodeXor(new byte[]{}, 23) + abi);
        byte[] buffer = null;
        String entryPrefix = StringDecoder.decrypt2(new byte[]{}, 86) + abi + XorStringDecoder.decodeXor(new byte[]{}, 84);
        // Becomes true at the first 'l' entry that carries the marker prefix. From then on, every
        // later 'l' entry is tested without that prefix check.
        boolean barrierReached = false;
        boolean extracted = false;
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (true) {
            if (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // Only entries whose name starts with 'l' are looked at; the others are skipped
                if (entryName.charAt(0) >= 'l') {
                    if (entryName.charAt(0) > 'l') {
                        continue;
                    }
                    if (!barrierReached && !entryName.startsWith(StringDecoder.decrypt2(new byte[]{}, 201))) {
                        continue;
                    }
                    if (entryName.endsWith(XorStringDecoder.decodeXor(new byte[]{}, 203)) && entryName.startsWith(entryPrefix)) {
                        extracted = true;
                        if (buffer == null) {
                            LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 31), StringDecoder.decrypt2(new byte[]{}, 102) + abi);
                            buffer = new byte[8192];
                        }
                        // 47 is the '/' character, so dir/sub/name becomes name and all files land
                        // flat in outputDir.
                        int slashIndex = entryName.lastIndexOf(47);
                        String outputFileName = entryName.substring(slashIndex + 1);
                        File outputFile = new File(outputDir, outputFileName);
                        LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 169), XorStringDecoder.decodeXor(new byte[]{}, 53) + entry.getName() + StringDecoder.decrypt2(new byte[]{}, 142) + abi);
                        InputStream inputStream = zipFile.getInputStream(entry);
                        FileUtils.copyToFile(inputStream, outputFile, true);
                    }
                    barrierReached = true;
                }
            } else {
                break;
            }
        }
        // If no entry passed the marker check, true is returned, which stops the caller from
        // trying further ABIs.
        if (!barrierReached) {
            LOG.d(StringDecoder.decrypt2(new byte[]{}, 246), XorStringDecoder.decodeXor(new byte[]{}, 103));
            return true;
        }
        // Otherwise the result says whether any file matched this ABI; false makes the caller move
        // on to the next ABI.
        return extracted;
    }
}
