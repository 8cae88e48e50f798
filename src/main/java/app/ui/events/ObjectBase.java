/*
 * Common base whose resolve(int) does nothing unless a subclass overrides it.
 */
package app.ui.events;

public class ObjectBase {
    public void resolve(int i) {
    }
}
