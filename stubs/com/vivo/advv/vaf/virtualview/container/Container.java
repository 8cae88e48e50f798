// Stand-in for the VirtualView template engine (com.vivo.advv): the native view that hosts a virtual tree; it shows
// the native views of the tree's nodes, each filling it, and sends a click on one to the event manager (type 0).
package com.vivo.advv.vaf.virtualview.container;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.event.EventData;

public class Container extends FrameLayout implements IContainer {
    private final VafContext vafContext;
    private final ViewBase root;

    public Container(VafContext vafContext, ViewBase root) {
        super(vafContext.getContext());
        this.vafContext = vafContext;
        this.root = root;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        attach(root);
    }

    private void attach(final ViewBase node) {
        final View view = node.getNativeView();
        if (view != null) {
            // This stub stacks every native view of the tree to fill the container, so the
            // template's sizes and positions are ignored; VirtualView's container instead measures
            // and lays out the virtual tree itself.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP || !node.isClickable()) {
                        return false;
                    }
                    EventData data = new EventData();
                    data.mVB = node;
                    data.mContainer = Container.this;
                    data.mView = v;
                    data.rawX = (int) event.getRawX();
                    data.rawY = (int) event.getRawY();
                    data.x = (int) event.getX();
                    data.y = (int) event.getY();
                    return vafContext.getEventManager().emitEvent(0, data);
                }
            });
        }
        for (ViewBase child : node.getChildren()) {
            attach(child);
        }
    }

    @Override
    public ViewBase getVirtualView() {
        return root;
    }
}
