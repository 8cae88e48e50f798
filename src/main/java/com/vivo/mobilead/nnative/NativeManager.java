/*
 * Maps a view to an area number by checking which marker interface it implements. Any view with a
 * marker is treated as one whose click jumps.
 */
package com.vivo.mobilead.nnative;

import android.view.View;

import com.vivo.mobilead.nnative.viewcallback.S14View;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.nnative.viewcallback.S2View;
import com.vivo.mobilead.nnative.viewcallback.S3View;
import com.vivo.mobilead.nnative.viewcallback.S4View;
import com.vivo.mobilead.nnative.viewcallback.S5View;
import com.vivo.mobilead.nnative.viewcallback.S6View;
import com.vivo.mobilead.nnative.viewcallback.S7View;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.nnative.viewcallback.S9View;

/** Tells which area of a native ad a clicked view is (its kind, 0 for none) and whether its click opens the ad. */
public class NativeManager {
    private static final NativeManager INSTANCE = new NativeManager();
    /**
     * Order matters: index i maps to area i + 1, so inserting a class shifts every later number.
     */
    private static final Class<?>[] AREAS = {S1View.class, S2View.class, S3View.class, S4View.class, S5View.class,
            S6View.class, S7View.class, S8View.class, S9View.class};

    public static NativeManager getInstance() {
        return INSTANCE;
    }

    /**
     * S14View is checked first, so a view that also implements another marker still gets 14.
     * Otherwise the first match in AREAS wins: S1View gives 1, S9View 9. Null or unmarked views
     * give 0.
     */
    public int getArea(View view) {
        if (view instanceof S14View) {
            return 14;
        }
        for (int i = 0; i < AREAS.length; i++) {
            if (AREAS[i].isInstance(view)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * True exactly when getArea finds a marker, so this shares getArea's null and ordering rules.
     */
    public boolean handlerJump(View view) {
        return getArea(view) != 0;
    }
}
