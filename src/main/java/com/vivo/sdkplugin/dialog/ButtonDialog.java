/*
 * Base class for the SDK's two-button dialogs. The constructor builds a DialogLayout, takes its
 * title, content and button views, and clears a background view, so subclasses only set text and
 * listeners afterwards. createContentView can be overridden and runs inside this constructor, so
 * an override may use context but not fields of the subclass. The public clicked flag is a
 * repeat-click guard: subclasses set it, and callers clear it with resetClicked.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.crypto.XorStringDecoder;

public class ButtonDialog extends Dialog {
    public boolean clicked;
    public Context context;
    public DialogLayout layout;
    private TextView leftButton;
    private TextView rightButton;
    private TextView contentView;
    private TextView titleView;

    /**
     * Order matters here: context must be assigned before createContentView reads it, and
     * bindViews must come after it because it reads the layout that method stores.
     */
    public ButtonDialog(Context context2) {
        super(context2);
        this.clicked = false;
        this.context = context2;
        setCanceledOnTouchOutside(false);
        createContentView();
        bindViews();
        clearBackground();
    }

    private void bindViews() {
        DialogLayout dialogLayout = this.layout;
        // Layout is null only if an override of createContentView leaves it unset; then every view
        // field stays null and setTitle and setContent do nothing.
        if (dialogLayout != null) {
            this.titleView = dialogLayout.getTitleTextView();
            this.contentView = this.layout.getContentView();
            this.leftButton = this.layout.getLeftButton();
            this.rightButton = this.layout.getRightButton();
        }
    }

    private void clearBackground() {
        try {
            // With a null type and package, getIdentifier expects a fully qualified resource name,
            // and color 0 is fully transparent; any failure of the lookup or the call is swallowed
            // so construction still completes.
            findViewById(getContext().getResources().getIdentifier(XorStringDecoder.decode(new byte[]{}, 87), null, null)).setBackgroundColor(0);
        } catch (Exception unused) {
        }
    }

    public View getContentView() {
        return this.contentView;
    }

    public Context getHostContext() {
        return this.context;
    }

    public void setContent(String str) {
        TextView textView = this.contentView;
        if (textView != null) {
            textView.setText(Html.fromHtml(str));
        }
    }

    public void setTitle(String str) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(Html.fromHtml(str));
        }
    }

    /**
     * Unlike setTitle and setContent there is no null check; the button is returned so the caller
     * can chain setOnClickListener.
     */
    public TextView setLeftButton(String str) {
        this.leftButton.setText(str);
        return this.leftButton;
    }

    public TextView setRightButton(String str) {
        this.rightButton.setText(str);
        return this.rightButton;
    }

    public void createContentView() {
        // The transparent window background lets only the DialogLayout's own drawing show.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        DialogLayout dialogLayout = new DialogLayout(this.context);
        setContentView(dialogLayout, dialogLayout.getDefaultLayoutParams());
        this.layout = dialogLayout;
    }

    /**
     * PayHandler.onResume calls this so a guarded button can be pressed again once the host page
     * is back in front.
     */
    public void resetClicked() {
        this.clicked = false;
    }
}
