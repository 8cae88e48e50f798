/*
 * Container that also exposes the ViewGroup its ads attach under, in addition to the AdContainer
 * methods it redeclares.
 */
package ad.overlay.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface ViewAdContainer extends AdContainer {
    @Override
    void addADView(View v, String w);

    @Override
    Activity getActivity();

    ViewGroup getParent();
}
