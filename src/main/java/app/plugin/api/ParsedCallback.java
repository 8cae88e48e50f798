/*
 * Callback with one method that is handed a single ConfigHolder result.
 */
package app.plugin.api;

public interface ParsedCallback {
    void onResult(ConfigHolder result);
}
