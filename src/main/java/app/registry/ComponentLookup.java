/*
 * Supplies instances grouped by class, each in an int-indexed SparseArray.
 */
package app.registry;

import android.util.SparseArray;

import java.util.HashMap;

public interface ComponentLookup {

    HashMap<Class, SparseArray<Object>> getInstances();

}
