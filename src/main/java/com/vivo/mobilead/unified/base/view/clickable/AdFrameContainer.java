/*
 * A FrameLayout that declares S14View and adds no layout or click behaviour of its own; the
 * constructor only forwards the context to FrameLayout.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.vivo.mobilead.nnative.viewcallback.S14View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AdFrameContainer extends FrameLayout implements S14View {

    private String titleText = StringDecoder.decrypt2(new byte[]{}, 115 + 9);
    private String labelText = XorStringDecoder.decodeXor(new byte[]{55}, 59 - 55);
    private String hintText = XorStringDecoder.decodeXor(new byte[]{20}, 4 + 28);

    public AdFrameContainer(@NonNull Context context) {
        super(context);
    }

}
