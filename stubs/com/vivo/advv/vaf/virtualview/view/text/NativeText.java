// Stand-in for the VirtualView template engine (com.vivo.advv): a text node shown by a TextView.
package com.vivo.advv.vaf.virtualview.view.text;

import android.widget.TextView;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

public class NativeText extends ViewBase {
    private boolean click2;

    public NativeText(VafContext context, String name, boolean click2) {
        super(context, name);
        this.click2 = click2;
        nativeView = new TextView(context.getContext());
    }

    public String getText() {
        return ((TextView) nativeView).getText().toString();
    }

    public void setText(String text) {
        ((TextView) nativeView).setText(text);
    }

    public boolean isClick2() {
        return click2;
    }
}
