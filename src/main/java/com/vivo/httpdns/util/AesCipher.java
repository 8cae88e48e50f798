/*
 * Encrypts and decrypts text with a cipher whose transformation and key algorithm names come from
 * decoder calls. The IV and key strings are used as their default-charset bytes. encrypt returns
 * the cipher output as Base64, and decrypt turns Base64 input back into text, so a value can only
 * be read back with the same IV, key and transformation it was written with.
 */
package com.vivo.httpdns.util;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.StringDecoder;

/**
 * 加解密工具
 */

public class AesCipher {

    private static final String ALGORITHM_NAME = null;

    private static final String KEY_ALGORITHM_NAME = null;

    public static final String TRANSFORMATION = null;

    public static final String IV_PARAM = null;

    public static final String KEY_PARAM = null;

    /**
     * 解密，输入为Base64编码的密文
     *
     * @param data Base64编码的密文
     * @param ivParam 向量
     * @param keyParam 密钥
     * @return 明文
     * @throws Exception 解密失败
     */
    public static String decrypt(String data, String ivParam, String keyParam) throws Exception {
        byte[] byteData = Base64.decode(data, Base64.DEFAULT);
        // cipher.init throws when the IV or key length does not suit the transformation; nothing
        // here pads or trims them.
        IvParameterSpec iv = new IvParameterSpec(ivParam.getBytes());

        SecretKey secretKey = buildKey(keyParam);

        Cipher cipher = Cipher.getInstance(StringDecoder.decrypt2(new byte[]{}, 192));
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

        byte[] result = cipher.doFinal(byteData);

        // getBytes and new String both use the platform default charset, so for non-ASCII text
        // both sides must use the same charset.
        return new String(result);
    }

    /**
     * 加密，输出为Base64编码的密文
     *
     * @param data 明文
     * @param ivParam 向量
     * @param keyParam 密钥
     * @return Base64编码的密文
     * @throws Exception 加密失败
     */
    public static String encrypt(String data, String ivParam, String keyParam) throws Exception {
        IvParameterSpec iv = new IvParameterSpec(ivParam.getBytes());

        SecretKey secretKey = buildKey(keyParam);

        Cipher cipher = Cipher.getInstance(StringDecoder.decrypt2(new byte[]{}, 79));
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

        byte[] result = cipher.doFinal(data.getBytes());

        // Base64.DEFAULT adds line breaks to long output; decrypt's Base64.DEFAULT decoding
        // accepts them.
        String base64Result = Base64.encodeToString(result, Base64.DEFAULT);

        return base64Result;
    }

    public static SecretKey buildKey(String keyParam) throws NoSuchAlgorithmException {
        // The key string's bytes are wrapped directly, with no derivation, so the string's byte
        // length decides the key size.
        return new SecretKeySpec(keyParam.getBytes(), StringDecoder.decrypt2(new byte[]{}, 212));
    }

}
