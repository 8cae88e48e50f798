/*
 * Base of the template dialogs: a subclass fills a vertical layout in build(), and show() puts
 * that layout in a new untitled, non-cancelable dialog. Each button from addButton records its
 * last touch point, closes the dialog and sends its event code with that point to the callback.
 * Data and both listeners are read when show() runs, so they must be set before it.
 */
package com.vivo.mobilead.unified.base.view.template;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.unified.base.view.template.callback.TemplateCallback;
import com.vivo.mobilead.unified.base.view.template.event.TemplateEvent;

/**
 * A dialog over the ad that shows its data; its buttons send their event to the callback and close it.
 * The subclass adds the buttons and their events in {@link #build(LinearLayout, Object)}.
 */
public abstract class AdTemplate<T> {
    protected final Context context;
    protected T data;
    private TemplateCallback callback;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnShowListener showListener;
    private Dialog dialog;
    /**
     * Touch point of the last press on any button, cleared when a click uses it.
     */
    private TemplateEvent lastTouch;

    protected AdTemplate(Context context) {
        this.context = context;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setCallback(TemplateCallback callback) {
        this.callback = callback;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setShowListener(DialogInterface.OnShowListener listener) {
        this.showListener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // Each call builds a fresh dialog and replaces the reference to the earlier one.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key and outside taps don't close it; only a button does.
        dialog.setCancelable(false);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        build(content, data);
        dialog.setContentView(content);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnShowListener(showListener);
        dialog.show();
    }

    protected abstract void build(LinearLayout content, T data);

    /** A button that closes the dialog and sends the event with the touch point. */
    protected TextView addButton(LinearLayout content, int textRes, final int eventType) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lastTouch = new TemplateEvent((int) event.getX(), (int) event.getY(), (int) event.getRawX(),
                        (int) event.getRawY());
                // Returning false lets the touch go on to the normal click handling, which fires
                // the click listener.
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no touch before it, such as from a key, sends -999 for all four
                // coordinates.
                TemplateEvent event = lastTouch != null ? lastTouch : new TemplateEvent(-999, -999, -999, -999);
                lastTouch = null;
                // The dialog closes before the event is sent, whatever the callback then does.
                dialog.dismiss();
                if (callback != null) {
                    callback.onEvent(eventType, event, AdClickSource.ClickType.TOUCH);
                }
            }
        });
        content.addView(button);
        return button;
    }
}
