/*
 * Process-wide flags that IdentifierApi.init sets and that its getters check before answering.
 */
package oaid.sdk.internal.remote.client;

public class InitState {
    public static boolean sInited = false;
    public static boolean sSupported = false;
}
