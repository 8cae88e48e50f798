/*
 * Host for ad views: it takes a view plus a width string and exposes its Activity.
 */
package ad.overlay.core;

import android.app.Activity;
import android.view.View;

public interface AdContainer {

    void addADView(View view, String width);

    Activity getActivity();

}
