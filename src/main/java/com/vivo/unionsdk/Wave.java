/*
 * Builds the 256-entry lookup table once, lazily and under a lock, then runs a table-driven
 * reflected CRC over the bytes.
 */
package com.vivo.unionsdk;

import java.nio.charset.StandardCharsets;

/** The request signature's hash: CRC-64 (ECMA-182) of the text's UTF-8 bytes. */
public class Wave {
    private static final long POLY = 0xC96C5795D7870F42L;
    private static long[] table;

    public static synchronized void init() {
        if (table != null) {
            return;
        }
        long[] t = new long[256];
        for (int i = 0; i < 256; i++) {
            long crc = i;
            for (int k = 0; k < 8; k++) {
                // Reflected form: shift right, and XOR in the polynomial when the low bit was set.
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ POLY : crc >>> 1;
            }
            t[i] = crc;
        }
        table = t;
    }

    public static long waveStringNet(String text) {
        init();
        // Starts from all ones and inverts at the end, so an empty string returns 0.
        long crc = -1L;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            // b is sign-extended, but the & 0xff keeps only the low eight bits of crc XOR b, which
            // is the table index.
            crc = table[(int) ((crc ^ b) & 0xff)] ^ (crc >>> 8);
        }
        return ~crc;
    }
}
