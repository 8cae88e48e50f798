/*
 * Base type that InitManager instantiates by class name; init returns whether the module is kept
 * in the list.
 */
package app.init;

import android.content.Context;

public abstract class ModuleInitializer {
    public abstract boolean init(Context sContext);

}
