/*
 * Produces hexadecimal digests of strings, and ConfigManager uses digestHex to build its file
 * paths. digestHex formats each digest byte with Integer.toHexString. digestString goes through
 * bytesToHex and byteToHex, which build each byte from the HEX_DIGITS table. Each digest method
 * uses its own algorithm name, decoded at run time.
 */
package app.asset.loader;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import java.security.MessageDigest;

public final class HashUtils {

    /**
     * Sixteen entries indexed by nibble value 0 to 15, one per hex digit.
     */
    public static final String[] HEX_DIGITS = {
            StringDecoder.decrypt2(new byte[]{}, 243),
            XorStringDecoder.decodeXor(new byte[]{(byte) 0x82}, 179),
            XorStringDecoder.decodeXor(new byte[]{(byte) 0x8e}, 188),
            XorStringDecoder.decodeXor(new byte[]{(byte) 0xcc}, 255),
            StringDecoder.decrypt2(new byte[]{}, 122),
            XorStringDecoder.decodeXor(new byte[]{(byte) 0xac}, 153),
            XorStringDecoder.decodeXor(new byte[]{(byte) 0x14}, 34),
            XorStringDecoder.decodeXor(new byte[]{(byte) 0xe6}, 209),
            XorStringDecoder.decodeXor(new byte[]{(byte) 0x60}, 88),
            StringDecoder.decrypt2(new byte[]{}, 96),
            XorStringDecoder.decodeXor(new byte[]{(byte) 0x5e}, 63),
            XorStringDecoder.decodeXor(new byte[]{(byte) 0xfd}, 159),
            XorStringDecoder.decodeXor(new byte[]{(byte) 0xea}, 137),
            StringDecoder.decrypt2(new byte[]{}, 4),
            StringDecoder.decrypt2(new byte[]{}, 120),
            XorStringDecoder.decodeXor(new byte[]{(byte) 0xa0}, 198),
    };

    public static String byteToHex(byte b) {
        // Bytes are signed, so negatives are shifted into 0..255; -1 becomes 255, giving nibbles
        // 15 and 15.
        int n = b;
        if (n < 0)
            n = b + 256;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            stringbuffer.append(byteToHex(bytes[i]));
        }

        return stringbuffer.toString();
    }

    public static String digestHex(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance(XorStringDecoder.decodeXor(new byte[]{(byte) 0xe7, (byte) 0xa3, (byte) 0x96}, 170));
            byte[] data = digest.digest(string.getBytes());

            StringBuilder builder = new StringBuilder();

            for (byte b : data) {
                // & binds tighter than |, and OR-ing with 0xffffff00 forces eight hex characters,
                // so substring(6) always leaves two. Byte 0x0a gives "ffffff0a" and then "0a",
                // keeping the leading zero.
                String d = Integer.toHexString(0xffffff00 | b & 0xff);
                builder.append(d.substring(6));
            }
            return builder.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached only after an exception, so failure yields an empty string.
        return "";
    }

    // Falls back to the input itself when the digest cannot be computed.
    public static String digestString(String plainText) {
        String hashResult = null;
        try {
            // A null plainText makes this constructor throw, and the method then returns null.
            hashResult = new String(plainText);
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decrypt2(new byte[]{}, 127));
            md.update(hashResult.getBytes());
            byte b[] = md.digest();

            hashResult = bytesToHex(b);
        } catch (Exception e) {
        }
        return hashResult;
    }
}
