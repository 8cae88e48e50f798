/*
 * Builds an identifier string from the app's Linux uid and passes it to a callback. The private
 * getDeviceId runs a decoded shell command through execCommand, which reads its stdout with
 * readStream, and parses a numeric uid from that output. If parsing fails, it falls back to the
 * uid in the application context held by AppContextHolder. queryDeviceIdByUid then turns the uid
 * into a string, by formatting uid - 10000 above API 27 or by a reflective lookup on older levels.
 * Every failure is swallowed, so the callback may simply never fire.
 */
package com.vivo.mobilead.antifraud.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.antifraud.deviceid.DeviceInfoCallback;
import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import obfuscation.runtime.strings.codec.impl.PrimaryStringDecoder;
import obfuscation.runtime.strings.codec.impl.SecondaryStringDecoder;

public final class DeviceIdProvider {
    private static String getDeviceId() {
        // Zero means "not found": parsing and the context fallback both leave it at 0 on failure,
        // and a 0 at the end makes the method return null.
        int uid = 0;
        try {
            String command = PrimaryStringDecoder.decode(new byte[]{0x42, 0x47, 0x55, 0x52, 0x4d, 0x52, 0x35, 0x75, 0x48, 0x48, 0x4d, 0x51, 0x50, 0x30, 0x77, 0x70, 0x52, 0x53, 0x4d, 0x4d, 0x62, 0x77, 0x68, 0x36, 0x46, 0x57, 0x41, 0x51, 0x0a}, 103);
            String output = execCommand(command);
            if (!TextUtils.isEmpty(output)) {
                // The numeric uid sits between the last start marker and the last end marker.
                String startMarker = PrimaryStringDecoder.decode(new byte[]{}, 213);
                int startIndex = output.lastIndexOf(startMarker);
                String endMarker = PrimaryStringDecoder.decode(new byte[]{}, 91);
                int endIndex = output.lastIndexOf(endMarker);
                if (startIndex >= 0) {
                    // An end marker that is missing or at index 0 makes the substring run to the
                    // end of the output.
                    if (endIndex <= 0) {
                        endIndex = output.length();
                    }
                    // Skips 4 characters from the start marker's position, then removes every
                    // match of the decoded regular expression before the digit check.
                    String uidStr = output.substring(startIndex + 4, endIndex).replaceAll(SecondaryStringDecoder.decode(new byte[]{}, 128), "");
                    // The digit check guards Integer.valueOf, but a digit string too large for an
                    // int still throws; the catch below then leaves uid at 0.
                    boolean allDigits = uidStr != null && uidStr.length() != 0;
                    if (allDigits) {
                        for(int i = 0; i < uidStr.length(); ++i) {
                            if (!Character.isDigit(uidStr.charAt(i))) {
                                allDigits = false;
                                break;
                            }
                        }
                    }
                    if (allDigits) {
                        uid = Integer.valueOf(uidStr);
                    }
                }
            }
        } catch (Exception ignored) {

        }

        if (uid == 0) {
            try {
                Context context = AppContextHolder.context;
                if (context != null) {
                    // Uses the process's own uid when the command gave no usable number.
                    uid = context.getApplicationInfo().uid;
                }
            } catch (Exception ignored) {
            }
        }

        return uid == 0 ? null : queryDeviceIdByUid(uid);
    }

    private static String queryDeviceIdByUid(int uid) {
        // Above API 27 no reflection is tried, and the uid is only formatted; for example, uid
        // 10123 passes 123 to the format.
        if (Build.VERSION.SDK_INT > 27) {
            return String.format(Locale.CHINA, SecondaryStringDecoder.decode(new byte[]{}, 194),
                    uid - 10000);
        }
        try {
            // On API 27 and below, the code reads a static field, calls a lookup method on that
            // object with the uid, and returns a String field of the result; a null at any step
            // returns null.
            Class<?> holderClass = Class.forName(SecondaryStringDecoder.decode(new byte[]{}, 120));
            Field instanceField = holderClass.getDeclaredField(SecondaryStringDecoder.decode(new byte[]{}, 13));
            if (!instanceField.isAccessible()) {
                instanceField.setAccessible(true);
            }
            Object instance = instanceField.get(null);
            if (instance != null) {
                Method lookupMethod = instance.getClass().getMethod(PrimaryStringDecoder.decode(new byte[]{}, 82), int.class);
                if (lookupMethod != null) {
                    if (!lookupMethod.isAccessible()) {
                        lookupMethod.setAccessible(true);
                    }
                    Object lookupResult = lookupMethod.invoke(instance, uid);
                    if (lookupResult != null) {
                        Field valueField = lookupResult.getClass().getDeclaredField(PrimaryStringDecoder.decode(new byte[]{}, 93));
                        if (!valueField.isAccessible()) {
                            valueField.setAccessible(true);
                        }
                        return (String) valueField.get(lookupResult);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            // Any reflective failure falls back to formatting uid - 10000 with another decoded
            // pattern.
            return String.format(Locale.CHINA, SecondaryStringDecoder.decode(new byte[]{}, 131), uid - 10000);
        }
    }

    /**
     * Reads in 512-byte chunks and stops as soon as a read returns fewer than 512 bytes, or on an
     * exception, returning what was collected so far. Bytes are decoded with the platform default
     * charset.
     */
    private static String readStream(BufferedInputStream in) {
        int bufferSize = 512;
        byte[] buffer = new byte[512];
        StringBuilder output = new StringBuilder();
        int readSize = 0;
        do {
            try {
                readSize = in.read(buffer);
                if (readSize > 0) {
                    output.append(new String(buffer, 0, readSize));
                }
            } catch (Exception e) {
                return output.toString();
            }
        } while (readSize >= bufferSize);

        return output.toString();
    }

    private static String execCommand(String cmd) {
        Process process = null;
        BufferedInputStream stdoutIs = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            stdoutIs = new BufferedInputStream(process.getInputStream());
            // Waits for the process to exit before stdout is read.
            process.waitFor();

            String ret = readStream(stdoutIs);
            return ret;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on both the success path and the failure path, so the stream is closed and the
            // process destroyed even when null is returned.
            if (stdoutIs != null) {
                try {
                    stdoutIs.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * The callback is called at most once, and only after a non-empty identifier and non-empty
     * output from a second decoded command; any other outcome returns silently.
     */
    public static void getDeviceId(DeviceInfoCallback callback) {
        try {
            String deviceId = getDeviceId();

            if (TextUtils.isEmpty(deviceId)) {
                return;
            }

            String cmd = PrimaryStringDecoder.decode(new byte[]{}, 26);

            String ret = execCommand(cmd);

            if (TextUtils.isEmpty(ret)) {
                return;
            }

            String flag = PrimaryStringDecoder.decode(new byte[]{}, 96);
            if (ret.split(flag).length <= 0) {
                return;
            }

            callback.onDeviceId(deviceId);
        } catch (Exception ignored) {

        }
    }

    /**
     * Same flow as the public getDeviceId, but with a different decoded command and split pattern.
     */
    private static void reportDeviceIdFallback(DeviceInfoCallback callback) {
        try {
            String deviceId = getDeviceId();

            if (TextUtils.isEmpty(deviceId)) {
                return;
            }

            String cmd = SecondaryStringDecoder.decode(new byte[]{}, 152);

            String ret = execCommand(cmd);

            if (TextUtils.isEmpty(ret)) {
                return;
            }

            String flag = PrimaryStringDecoder.decode(new byte[]{}, 14);
            if (ret.split(flag).length <= 0) {
                return;
            }

            callback.onDeviceId(deviceId);
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns false for null or empty input, and true only when Character.isDigit accepts every
     * character, matching the inline check in getDeviceId.
     */
    private static boolean isAllDigits(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
