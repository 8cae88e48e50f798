/*
 * Hashes a string's bytes with a MessageDigest whose algorithm name comes from
 * StringDecoder.decrypt2, and returns the digest as lowercase hexadecimal text with two characters
 * per digest byte.
 */
package com.vivo.mobilead.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.crypto.StringDecoder;

public class HexDigest {

    public static final String digestHex(String data) throws NoSuchAlgorithmException {

        final char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // getBytes() uses the platform default charset, so the same text can give different
            // bytes, and so a different hash, where that charset differs.
            byte[] buff = data.getBytes();
            final MessageDigest msgDigest = MessageDigest.getInstance(StringDecoder.decrypt2(new byte[]{
                    83,
                    103,
                    52,
                    55,
                    10
            }, 7));
            msgDigest.update(buff);
            final byte[] dig = msgDigest.digest();
            final int dlen = dig.length;
            // Each digest byte fills two slots, high nibble first: byte 0xA7 writes 'A' then '7',
            // which the final toLowerCase turns into "a7".
            char[] res = new char[dlen * 2];
            int k = 0;
            for (int i = 0; i < dlen; ++i) {
                byte b = dig[i];
                // Bytes sign-extend when widened to int, so the mask is what keeps only the high
                // nibble: 0xA7 becomes 0xFFFFFFA7, >>> 4 gives 0x0FFFFFFA, and & 0xf leaves 10,
                // which indexes 'A'.
                res[k++] = hex[(b >>> 4) & 0xf];
                res[k++] = hex[b & 0xf];
            }
            return new String(res).toLowerCase();
        } catch (Exception e) {
            throw e;
        }
    }
}
