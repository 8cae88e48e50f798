// Stand-in for the VirtualView template engine's view manager (com.vivo.advv): rp units are 1/750 of the
// screen width.
package com.vivo.advv.vaf.framework;

import android.content.Context;

public class ViewManager {
    private final Context context;

    public ViewManager(Context context) {
        this.context = context;
    }

    public int rp2px(double rp) {
        return (int) (rp * context.getResources().getDisplayMetrics().widthPixels / 750.0);
    }
}
