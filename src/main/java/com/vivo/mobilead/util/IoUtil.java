/*
 * Closes one stream, or each stream in an array, and swallows any exception from close, so cleanup
 * code never throws; a null stream or a null array is skipped.
 */
package com.vivo.mobilead.util;

import java.io.Closeable;

/** Closes streams without throwing. */
public class IoUtil {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeAll(Closeable[] closeables) {
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                closeQuietly(closeable);
            }
        }
    }
}
