package app.crypto;

import java.nio.charset.StandardCharsets;

/*
    此为xor解密的类
 */
public class XorStringDecoder {
    public static String decodeXor(byte[] bytes, int enkey){

        // Runs backward so each byte meets its still-encoded predecessor; overwrites the caller's
        // array.
        for(int i=bytes.length-1;i>0;--i){
            bytes[i] ^= bytes[i-1];
        }
        // Empty input throws here.
        bytes[0] = (byte) ((byte) enkey ^ bytes[0]);

        return new String(bytes, StandardCharsets.UTF_8);
    }
}
