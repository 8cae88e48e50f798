/*
 * Callback taking one string; StartupManager calls it with each event's key.
 */
package app.plugin.api;

public interface StringCallback {
    void onResult(String result);
}
