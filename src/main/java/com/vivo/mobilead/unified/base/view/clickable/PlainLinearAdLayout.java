/*
 * A LinearLayout that declares S3View and adds no behaviour; the single constructor forwards the
 * context, so this class is created from code rather than inflated from XML.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.widget.LinearLayout;

import com.vivo.mobilead.nnative.viewcallback.S3View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class PlainLinearAdLayout extends LinearLayout implements S3View {

    private String labelText = XorStringDecoder.decodeXor(new byte[]{-127}, 178);
    private String hintText = XorStringDecoder.decodeXor(new byte[]{88}, 108);
    private String detailText = StringDecoder.decrypt2(new byte[]{}, 135 + 2);;

    /**
     * Orientation and other settings keep the LinearLayout defaults.
     */
    public PlainLinearAdLayout(Context context) {
        super(context);
    }
}
