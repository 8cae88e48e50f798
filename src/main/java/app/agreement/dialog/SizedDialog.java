package app.agreement.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

/** A dialog of the given style and layout whose window is the given size in dp (a negative size is a layout constant). */
public class SizedDialog extends Dialog {
    private final float widthDp;
    private final float heightDp;

    public SizedDialog(Context context, float widthDp, float heightDp, int layoutId, int styleId) {
        super(context, styleId);
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        setContentView(layoutId);
    }

    private int size(float dp) {
        if (dp < 0) {
            return (int) dp;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(size(widthDp), size(heightDp));
    }
}
