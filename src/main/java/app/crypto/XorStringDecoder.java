/*
 * Reverses a chained XOR encoding in place, so the caller's array is overwritten, and returns the
 * result as UTF-8 text; decode and decrypt only forward to decodeXor.
 */
package app.crypto;

import java.nio.charset.StandardCharsets;

/*
    此为xor解密的类
 */
public class XorStringDecoder {
    public static String decodeXor(byte[] bytes, int enkey){
        if (bytes.length == 0) {
            return "";
        }

        // Goes backward so each byte is XORed with its predecessor while that one is still
        // encoded, e.g. encoded {5,6} gives second byte 6^5=3.
        for(int i=bytes.length-1;i>0;--i){
            bytes[i] ^= bytes[i-1];
        }
        // Only the low 8 bits of enkey take part, since it is cast to byte first.
        bytes[0] = (byte) ((byte) enkey ^ bytes[0]);

        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String decode(byte[] bytes, int enkey) {
        return decodeXor(bytes, enkey);
    }

    public static String decrypt(byte[] bytes, int enkey) {
        return decodeXor(bytes, enkey);
    }
}
