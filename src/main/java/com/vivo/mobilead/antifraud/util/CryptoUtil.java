/*
 * Shared helpers of the anti-fraud collection. encode and hash turn ids into storable text,
 * isAllowed checks permissions against the context that VivoAntiFraud.init stores, readFile reads
 * stored files, and serialize plus encrypt turn a ReportData into JSON and then into sealed text.
 * Most helpers return an empty string or false rather than throw; encode, encrypt and serialize
 * pass their exceptions to the caller.
 */
package com.vivo.mobilead.antifraud.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.vivo.mobilead.antifraud.deviceid.ReportData;
import com.vivo.mobilead.antifraud.report.AppContextHolder;
import com.vivo.mobilead.util.SecureUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.GZIPOutputStream;

/** The anti-fraud collection's codecs (gzip + Base64, MD5, AES), its permission check and file reads. */
public class CryptoUtil {
    /**
     * Swallows any close failure and ignores null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** gzip, then Base64 text. */
    public static String encode(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(bytes);
        // close must come before toByteArray because it writes the gzip trailer; reading the
        // buffer earlier gives a truncated stream that SMSDK.xx6 cannot inflate.
        gzip.close();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** MD5 of the text, in hex. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as positive, and %032x pads with leading zeros, so
            // a digest that begins with a zero byte still gives 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Gives an empty string when MD5 is unavailable.
            return "";
        }
    }

    /** The app holds the permission. */
    public static boolean isAllowed(String permission) {
        // Before VivoAntiFraud.init sets the context, every permission reads as not granted.
        Context context = AppContextHolder.context;
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String readFile(File file) {
        try {
            // trim drops surrounding whitespace and the trailing newline; a missing or unreadable
            // file gives an empty string.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** The report sealed with the SDK's key, as Base64 text. */
    public static String encrypt(byte[] bytes) throws Exception {
        SecureUtils secure = SecureUtils.getInstance();
        // The bytes are read as UTF-8 text, and the cipher and key are SecureUtils'.
        return secure.encrypt(new String(bytes, StandardCharsets.UTF_8), secure.getKey());
    }

    public static JSONObject serialize(ReportData data) throws Exception {
        JSONObject json = new JSONObject();
        // getDeclaredFields covers ReportData's own fields of any access, not those of
        // superclasses; setAccessible lets the package-private ones be read.
        for (java.lang.reflect.Field field : ReportData.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                // org.json's put removes the key for a null value, so fields left unset are absent
                // from the JSON.
                json.put(field.getName(), field.get(data));
            }
        }
        return json;
    }
}
