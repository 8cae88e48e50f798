// Stand-in for the VirtualView template engine (com.vivo.advv): an image node shown by an ImageView.
package com.vivo.advv.vaf.virtualview.view.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

public class NativeImage extends ViewBase {
    private final String src;

    public NativeImage(VafContext context, String name, String src) {
        super(context, name);
        this.src = src;
        nativeView = new ImageView(context.getContext());
    }

    public String getSrc() {
        return src;
    }

    public void setBitmap(Bitmap bitmap) {
        ((ImageView) nativeView).setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable, boolean reLayout) {
        ((ImageView) nativeView).setImageDrawable(drawable);
        if (reLayout) {
            nativeView.requestLayout();
        }
    }
}
