/*
 * Empty ModuleMarker implementation that has no behaviour of its own.
 */
package app.init;

public class NoOpModuleMarker implements InitManager.ModuleMarker {
}
