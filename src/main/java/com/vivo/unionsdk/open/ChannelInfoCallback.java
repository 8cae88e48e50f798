/*
 * Receives the channel string once it has been read.
 */
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {
    void onReadResult(String channel);
}
