package com.vivo.mobilead.model;

import android.view.View;

import com.vivo.advv.vaf.framework.VafContext;

/** A rendered template view with the template engine context that built it. */
public class AdViewHolder {
    private View view;
    private VafContext vafContext;

    public AdViewHolder(View view, VafContext vafContext) {
        this.view = view;
        this.vafContext = vafContext;
    }

    public View getView() {
        return view;
    }

    public VafContext getVafContext() {
        return vafContext;
    }

    public void destroy() {
        view = null;
        vafContext = null;
    }
}
