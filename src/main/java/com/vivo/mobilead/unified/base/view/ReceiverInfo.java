package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.widget.TextView;

/** A download button's text, which the downloader sets as the download goes on. */
public class ReceiverInfo extends TextView {
    public ReceiverInfo(Context context) {
        super(context);
    }

    public void setInstallText(String text) {
        setText(text);
    }
}
