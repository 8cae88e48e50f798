/*
 * Encrypts and decrypts strings with a symmetric block cipher whose algorithm and transformation
 * names are decoded at run time. One 16-byte value derived from the key string serves as both the
 * secret key and the IV. toKeyBytes feeds decrypt and encrypt, and the Base64 methods wrap those
 * two, turning their null failure results into empty strings. Key and plaintext bytes are taken in
 * cipherCharset.
 */
package app.asset.loader;

import android.text.TextUtils;
import android.util.Base64;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static Charset cipherCharset = Charset.forName(StringDecoder.decrypt2(new byte[]{}, 18));

    static {
        XorStringDecoder.decodeXor(new byte[]{}, 61);
        XorStringDecoder.decodeXor(new byte[]{}, 5);
    }

    // Cuts the key to 16 bytes or pads it with '0'; the result also serves as the IV.
    public static byte[] toKeyBytes(String string) {
        byte[] bys = string.getBytes(cipherCharset);
        byte[] key = new byte[16];
        // For the key "abc" the result is a, b and c followed by thirteen '0' bytes; a 20-byte key
        // keeps only its first 16 bytes.
        for (int i = 0; i < key.length; i++) {
            if (bys.length > i) {
                key[i] = bys[i];
            } else {
                key[i] = 0x30;
            }
        }
        return key;
    }

    public static byte[] decrypt(byte[] data, String key) {
        byte[] decryptedData = null;
        try {
            byte[] bys = toKeyBytes(key);
            SecretKeySpec secretKeySpec = new SecretKeySpec(bys, XorStringDecoder.decodeXor(new byte[]{}, 218));
            Cipher cipher = Cipher.getInstance(XorStringDecoder.decodeXor(new byte[]{}, 34));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(bys));
            // Any exception or error from cipher lookup, init or doFinal is caught below and
            // leaves decryptedData null, so callers must check for null.
            decryptedData = cipher.doFinal(data);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return decryptedData;
    }

    public static String decryptFromBase64(String text, String key) {
        // Null or empty input returns an empty string without decoding; a Base64 or decryption
        // failure also ends in the empty string.
        if (TextUtils.isEmpty(text))
            return "";
        String str = "";

        try {
            byte[] encrypted = Base64.decode(text.getBytes(), Base64.NO_WRAP);
            if (encrypted != null) {
                byte[] decrypted = decrypt(encrypted, key);
                if (decrypted != null) {
                    // The plaintext bytes are turned into text with the platform default charset
                    // here.
                    return new String(decrypted);
                }
            }
        } catch (Exception ignored) {
        }

        return str;
    }

    public static byte[] encrypt(String text, String key) {
        byte[] encrypt = null;
        try {
            byte[] bys = toKeyBytes(key);
            SecretKeySpec secretKeySpec = new SecretKeySpec(bys, XorStringDecoder.decodeXor(new byte[]{}, 182));
            Cipher cipher = Cipher.getInstance(XorStringDecoder.decodeXor(new byte[]{}, 241));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(bys));
            // Returns null on any failure, as decrypt does.
            encrypt = cipher.doFinal(text.getBytes(cipherCharset));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return encrypt;
    }

    public static String encryptToBase64(String text, String key) {
        byte[] encrypted = encrypt(text, key);
        String str = "";
        if (encrypted != null) {
            // NO_WRAP yields a single line with no line breaks, the same flag decryptFromBase64
            // decodes with.
            str = new String(Base64.encode(encrypted, Base64.NO_WRAP));
        }
        return str;
    }
}
