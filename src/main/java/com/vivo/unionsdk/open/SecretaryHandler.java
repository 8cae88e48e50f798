package com.vivo.unionsdk.open;

/**
 * Told when the secretary is enabled or disabled, with a reason, and when its message count
 * changes.
 */
public interface SecretaryHandler {
    void onSecretaryEnable(boolean enable, int reason);

    void onMessageCountChanged(int count);
}
