/*
 * Adds nothing to PluginLifecycle; it offers the same callbacks under another name.
 */
package app.registry.hooks;

import app.registry.components.PluginLifecycle;

public interface AppLifecycle extends PluginLifecycle {
}
