/*
 * Action values given to SdkBridge state listeners; CLOSE is the only one.
 */
package app.bootstrap2;

public enum SessionAction {
    CLOSE
}
