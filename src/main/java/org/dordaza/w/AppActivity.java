/*
 * Activity that acts as an ad container: it returns itself from getActivity, and views passed to
 * addADView are placed at the bottom of its content.
 */
package org.dordaza.w;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.base.BaseActivity;

import ad.overlay.core.AdContainer;

public class AppActivity extends BaseActivity implements AdContainer {
    @Override
    public void addADView(View v, String desc)
    {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        // Full width and content height, pinned to the bottom; addContentView layers the view over
        // the existing content instead of replacing it.
        lp.gravity = Gravity.BOTTOM|Gravity.CENTER;
        addContentView(v, lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


    }

    @Override
    public Activity getActivity()
    {
        return this;
    }
}
