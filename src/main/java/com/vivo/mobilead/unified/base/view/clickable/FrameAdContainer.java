/*
 * A FrameLayout that declares S8View and adds no behaviour of its own; its three constructors let
 * it be created from code or inflated from layout XML.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class FrameAdContainer extends FrameLayout implements S8View {

    private String titleText = StringDecoder.decrypt2(new byte[]{}, 38);
    private String labelText = XorStringDecoder.decodeXor(new byte[]{-33}, 236);
    private String detailText = XorStringDecoder.decodeXor(new byte[]{-124}, 177);;

    /**
     * For creation from code: passes null attributes, and the next constructor supplies a default
     * style of 0.
     */
    public FrameAdContainer(@NonNull Context context) {
        this(context, null);
    }

    public FrameAdContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so this is the one place that runs for all creation paths.
     */
    public FrameAdContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
