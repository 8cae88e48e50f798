/*
 * Completion signal with no payload, such as the end of a cookie sync.
 */
package com.vivo.unionsdk.account;

public interface SyncCallback {
    void onComplete();
}
