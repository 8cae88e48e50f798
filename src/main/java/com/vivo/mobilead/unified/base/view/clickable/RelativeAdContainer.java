/*
 * A RelativeLayout that declares S8View and adds nothing else; its constructors allow creation
 * both from code and from layout inflation.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.XorStringDecoder;

public class RelativeAdContainer extends RelativeLayout implements S8View {

    private String titleText = XorStringDecoder.decodeXor(new byte[]{-54}, 251);
    private String labelText = XorStringDecoder.decodeXor(new byte[]{-93}, 144);
    private String detailText = XorStringDecoder.decodeXor(new byte[]{-82}, 155);;

    /**
     * For creation from code: null attributes, then a default style of 0 in the next constructor.
     */
    public RelativeAdContainer(Context context) {
        this(context, null);
    }

    public RelativeAdContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so this runs for every creation path.
     */
    public RelativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
