/*
 * Keeps two icon URLs for the sound button and switches a plain image view between two bitmaps
 * that the caller loads and hands in with setIcons.
 */
package com.vivo.mobilead.unified.base.vafstyle.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

/** The sound button: it shows the muted or the unmuted icon. */
public class ToggleImageView extends ViewBase {
    private final String mutedIconUrl;
    private final String unmutedIconUrl;
    /**
     * Index 0 is the muted bitmap and index 1 the unmuted one.
     */
    private Bitmap[] icons;

    public ToggleImageView(VafContext context, String name, String mutedIconUrl, String unmutedIconUrl) {
        super(context, name);
        this.mutedIconUrl = mutedIconUrl;
        this.unmutedIconUrl = unmutedIconUrl;
        nativeView = new ImageView(context.getContext());
    }

    public String getMutedIconUrl() {
        return mutedIconUrl;
    }

    public String getUnmutedIconUrl() {
        return unmutedIconUrl;
    }

    public void setIcons(Bitmap[] icons) {
        this.icons = icons;
    }

    public void showMuted() {
        show(0);
    }

    public void showUnmuted() {
        show(1);
    }

    /**
     * Sets the selected state to true only for muted, then sets the bitmap only if the array has
     * that index; with a one-bitmap array, showUnmuted only clears the selected state.
     */
    private void show(int index) {
        nativeView.setSelected(index == 0);
        if (icons != null && icons.length > index) {
            ((ImageView) nativeView).setImageBitmap(icons[index]);
        }
    }
}
