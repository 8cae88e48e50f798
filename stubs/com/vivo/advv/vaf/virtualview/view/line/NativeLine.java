// Stand-in for the VirtualView template engine (com.vivo.advv): a divider line node.
package com.vivo.advv.vaf.virtualview.view.line;

import android.graphics.Color;
import android.view.View;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

public class NativeLine extends ViewBase {
    public NativeLine(VafContext context, String name) {
        super(context, name);
        nativeView = new View(context.getContext());
        nativeView.setBackgroundColor(Color.GRAY);
    }
}
