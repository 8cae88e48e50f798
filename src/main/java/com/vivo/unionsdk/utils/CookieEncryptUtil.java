/*
 * Encrypts each account's text with AES-CBC under a 16-byte key that is generated on first use and
 * kept Base64-encoded in the same prefs file. Each result is stored under "c_" plus the account,
 * and decrypt reverses it. A separate entry records the last account. Each record is a fresh
 * random IV followed by the ciphertext, Base64-encoded as one string.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Keeps each account's cookies encrypted (AES, a key made once per install) in the app's prefs. */
public class CookieEncryptUtil {
    private static final String PREFS = "union_cookies";
    private static final String KEY = "key";
    private static final String LAST = "last_account";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static byte[] key(Context context) {
        String stored = prefs(context).getString(KEY, null);
        // Once stored, the key is reused, so every record decrypts only under the key that was
        // present when it was written.
        if (stored != null) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        prefs(context).edit().putString(KEY, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
        return key;
    }

    public static boolean encrypt(Context context, String account, String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(context), "AES"), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
            // IV first, then ciphertext: 5 bytes of UTF-8 pad to one 16-byte block, so all holds
            // 32 bytes before Base64.
            byte[] all = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(data, 0, all, iv.length, data.length);
            prefs(context).edit().putString("c_" + account, Base64.encodeToString(all, Base64.NO_WRAP)).apply();
            return true;
        } catch (Exception e) {
            LOG.e("CookieEncryptUtil", "encrypt failed", e);
            return false;
        }
    }

    public static String decrypt(Context context, String account) {
        String stored = prefs(context).getString("c_" + account, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] all = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are the IV and the rest is the ciphertext, matching the layout
            // encrypt writes; a value shorter than 16 bytes or with bad padding lands in the catch
            // and returns null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(context), "AES"), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
        } catch (Exception e) {
            LOG.e("CookieEncryptUtil", "decrypt failed", e);
            return null;
        }
    }

    public static String getLastAccount(Context context) {
        return prefs(context).getString(LAST, null);
    }

    public static void updateLastAccount(Context context, String account) {
        prefs(context).edit().putString(LAST, account).apply();
    }
}
