/*
 * Builds a dialog body in code: a padded white vertical panel with a title TextView, a content
 * TextView and a right-aligned button row. The style chosen at construction hides the left button
 * for single-button dialogs. Callers fill in text and listeners through the getters and add the
 * view with the layout params it provides.
 */
package com.vivo.sdkplugin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog's body: title, content and a row of one or two buttons. */
public class DialogLayout extends LinearLayout {
    public enum LayoutStyle {
        TWO_BUTTONS, SINGLE_BUTTON
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView leftButton;
    private final TextView rightButton;

    public DialogLayout(Context context) {
        this(context, LayoutStyle.TWO_BUTTONS);
    }

    public DialogLayout(Context context, LayoutStyle style) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 16dp converted to pixels with the screen density and truncated; density 2.75 gives 44px.
        // Buttons use half of it vertically, 22px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = text(context, Color.BLACK, 18);
        contentView = text(context, Color.DKGRAY, 15);
        addView(titleView);
        addView(contentView);
        LinearLayout row = new LinearLayout(context);
        // Gravity.END pushes the buttons to the trailing edge, so a lone visible button sits at
        // the right.
        row.setGravity(Gravity.END);
        leftButton = text(context, Color.DKGRAY, 16);
        rightButton = text(context, Color.rgb(0x1E, 0x6F, 0xD9), 16);
        leftButton.setPadding(pad, pad / 2, pad, pad / 2);
        rightButton.setPadding(pad, pad / 2, pad, pad / 2);
        // GONE rather than INVISIBLE, so the hidden left button takes no space in the row.
        leftButton.setVisibility(style == LayoutStyle.SINGLE_BUTTON ? View.GONE : View.VISIBLE);
        row.addView(leftButton);
        row.addView(rightButton);
        addView(row);
    }

    private static TextView text(Context context, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        // With a single argument, setTextSize takes sp units.
        view.setTextSize(sizeSp);
        return view;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    /**
     * Full width and height wrapping the content; each call returns a new instance.
     */
    public ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
