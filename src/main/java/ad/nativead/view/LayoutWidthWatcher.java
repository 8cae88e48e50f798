package ad.nativead.view;

import android.view.View;

import app.asset.loader.Logger;

/** Logs the width a view gets each time it is laid out. */
public class LayoutWidthWatcher {
    public static void watchWidth(final View view) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (r - l != or - ol) Logger.d("LayoutWidthWatcher", v + " " + (r - l));
            }
        });
    }
}
