/*
 * Adds nothing to AppBootstrap; it offers the same start-up contract under another name.
 */
package app.registry.modules;

import app.registry.components.AppBootstrap;

public interface AppModule extends AppBootstrap {
}
