/*
 * Makes session ids from random UUIDs: 32 hex characters without dashes.
 */
package com.vivo.mobilead.util;

import java.util.UUID;

/** Fresh ids for sessions. */
public class IdUtils {
    public static String newSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
