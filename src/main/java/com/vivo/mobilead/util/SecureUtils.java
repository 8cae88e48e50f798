/*
 * A process-wide singleton holds a random 16-byte AES key. encrypt and decrypt use whatever key
 * the caller passes. encrypt writes Base64 of the IV followed by the ciphertext and tag. decrypt
 * splits that layout back apart. encryptParams applies encrypt to each map value. Sealing the same
 * text twice gives different output because the IV is new each time.
 */
package com.vivo.mobilead.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Seals request parameters and opens sealed responses (AES-GCM, Base64 text) with a per-process key. A sealed
 * value is a fresh 12-byte IV followed by the ciphertext and its tag.
 */
public class SecureUtils {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final SecureUtils INSTANCE = new SecureUtils();
    /**
     * 16 bytes means AES-128. The key is filled once in the constructor, and getKey hands out a
     * copy so callers cannot change the stored bytes.
     */
    private final byte[] key = new byte[16];

    private SecureUtils() {
        new SecureRandom().nextBytes(key);
    }

    public static SecureUtils getInstance() {
        return INSTANCE;
    }

    public byte[] getKey() {
        return key.clone();
    }

    public String encrypt(String text, byte[] key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // GCM needs a distinct IV for each message under one key, so a fresh one is drawn on every
        // call instead of being stored.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String text, byte[] key) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first IV_LENGTH bytes of the decoded input are the IV, and the rest is the
            // ciphertext plus its 128-bit tag, matching the layout encrypt writes.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("SecureUtils", "cannot open the response", e);
            // Any failure is logged and the input comes back unchanged, so callers get a string
            // either way. This covers bad Base64, a wrong key or a tag mismatch.
            return text;
        }
    }

    /** Each parameter's value sealed under the same name. */
    public Map<String, String> encryptParams(Map<String, String> params, byte[] key) throws Exception {
        Map<String, String> sealed = new HashMap<>();
        if (params == null) {
            return sealed;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null value are left out of the result rather than sealed.
            if (entry.getValue() != null) {
                sealed.put(entry.getKey(), encrypt(entry.getValue(), key));
            }
        }
        return sealed;
    }
}
