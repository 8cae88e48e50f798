/*
 * State values given to SdkBridge state listeners; ACTIVE is the only one.
 */
package app.bootstrap2;

public enum SessionState {
    ACTIVE
}
