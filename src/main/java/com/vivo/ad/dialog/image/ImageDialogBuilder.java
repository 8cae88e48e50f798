/*
 * Collects the ad and the listeners through chained setters, and show then builds and displays a
 * new dialog on each call. The dialog holds a single ImageView whose bitmap the cache manager
 * decodes from the material's first image URL. Both listeners are attached before dialog.show, so
 * the show listener fires for this display.
 */
package com.vivo.ad.dialog.image;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AdMaterial;
import com.vivo.mobilead.cache2.CacheManager;

/** Shows the ad's image in a dialog, placed by gravity, {@code wide} of the screen's width (all when 0). */
public class ImageDialogBuilder {
    private final Context context;
    private AdInfo ad;
    private String sourceAppend;
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissListener;

    public ImageDialogBuilder(Context context) {
        this.context = context;
    }

    public ImageDialogBuilder setAd(AdInfo ad) {
        this.ad = ad;
        return this;
    }

    public ImageDialogBuilder setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
        return this;
    }

    public ImageDialogBuilder setOnShowListener(DialogInterface.OnShowListener listener) {
        this.showListener = listener;
        return this;
    }

    public ImageDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public Dialog show(int gravity, float wide) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(context);
        // A null ad or material leaves the ImageView without a bitmap, but the dialog is still
        // shown.
        AdMaterial material = ad == null ? null : ad.getMaterial();
        if (material != null) {
            image.setImageBitmap(CacheManager.getInstance().decodeBitmap(material.getImageUrl()));
        }
        dialog.setContentView(image);
        dialog.setOnShowListener(showListener);
        dialog.setOnDismissListener(dismissListener);
        Window window = dialog.getWindow();
        // getWindow can return null, and then the dialog is shown without the gravity and width
        // settings.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            // The width is a fraction of the screen's width in pixels, truncated by the cast. For
            // example, wide 0.75 on a 1080-pixel screen gives 810, while wide 0 or below fills the
            // width.
            lp.width = wide > 0 ? (int) (context.getResources().getDisplayMetrics().widthPixels * wide)
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        dialog.show();
        return dialog;
    }
}
