/*
 * Handles one named SdkCall against a given SDK client.
 */
package com.vivo.unionsdk.sdkcall.handler;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;

public interface CallHandler {
    void handle(ISdkClient client, SdkCall sdkCall);
}
