/*
 * Single finish callback passed to AppBootstrap.start; BaseActivity passes SdkBridge.
 */
package app.registry.config;

public interface AdSourceConfig {
    void onFinish();
}
