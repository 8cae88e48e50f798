// Stand-in for the GDT ad SDK (com.qq.e): a rendered express ad, a plain frame that reports exposure when
// attached to a window and a click when clicked.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    public NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(size.getWidth(), size.getHeight()));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    public void render() {
        if (destroyed) {
            listener.onRenderFail(this);
        } else {
            listener.onRenderSuccess(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!destroyed) {
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        destroyed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
