/*
 * Builds a full-screen, transparent dialog from a layout that is looked up by resource name at
 * runtime, and wires its confirm, cancel and close controls to listeners the caller sets
 * afterwards. The constructor runs initView once. It inflates the layout, finds the child views by
 * ids resolved at runtime, and rearranges the two button rows according to a stored layout mode.
 * It then sizes the content panel and icon one way for landscape (width greater than height) and
 * another way for portrait. The setters only store listeners, and the click handlers read those
 * fields at click time, so listeners can be set or replaced after construction. If the layout name
 * resolves to nothing, no view is created and every view field stays null.
 */
package app.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.asset.loader.Logger;
import app.asset.loader.SpUtils;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.util.DensityUtil2;

public class MessageDialog2 extends Dialog {

    public ImageView iconImage;
    public View confirmButton;
    public View cancelButton;
    public ImageView closeButton;
    public LinearLayout dialogContainer;


    public View.OnClickListener cancelListener = null;
    public View.OnClickListener confirmListener = null;
    public View.OnClickListener closeListener = null;
    /**
     * Resource id resolved at runtime; the view with this id is held as secondaryButtonLayout and
     * is the anchor row in mode 0.
     */
    public int contentId;
    public LinearLayout secondaryButtonLayout;
    /**
     * Resource id resolved at runtime; the view with this id is held as primaryButtonLayout and is
     * the anchor row in mode 1.
     */
    public int buttonContainerId;


    public LinearLayout primaryButtonLayout;
    // 布局模式：0 时 primaryButtonLayout 放在 contentId 下方，1 时 secondaryButtonLayout 放在 buttonContainerId 下方
    public int layoutMode ;

    public MessageDialog2(Context context) {
        super(context);
        initView(context);
    }



    /**
     * Stores the listener only; unlike the cancel and close setters it leaves the confirm button's
     * visibility unchanged, and a null listener just makes clicks do nothing.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    /**
     * A null listener hides the cancel button with GONE, so it takes no space, and a non-null one
     * shows it; this needs initView to have inflated the layout, since cancelButton is used
     * directly here.
     */
    public void setCancelListener(View.OnClickListener listener) {
        int visibility = ( listener == null ) ? View.GONE : View.VISIBLE;
        cancelButton.setVisibility(visibility);
        cancelListener = listener;
    }

    /**
     * Applies the same visibility rule as the cancel setter, here to the close button.
     */
    public void setCloseListener(View.OnClickListener listener) {
        int visibility = ( listener == null ) ? View.GONE : View.VISIBLE;
        closeButton.setVisibility(visibility);
        closeListener = listener;
    }

    public void initView(Context context) {

        // getIdentifier returns 0 when no resource matches, and the check below relies on that.
        int layoutId = context.getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{},124), XorStringDecoder.decodeXor(new byte[]{},181), context.getPackageName());


        // Read from shared preferences with a default of 0, so the mode-0 arrangement applies
        // until a value is stored; any value other than 0 or 1 keeps the positions from the XML.
        layoutMode = SpUtils.getInt(StringDecoder.decrypt2(new byte[]{},49),StringDecoder.decrypt2(new byte[]{},103),0 );

        if (layoutId != 0) {
            RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId, null);


            int containerId = context.getResources().getIdentifier(StringDecoder.decrypt2(new byte[]{},93), XorStringDecoder.decodeXor(new byte[]{},145), context.getPackageName());
            int imageId = context.getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{},80), XorStringDecoder.decodeXor(new byte[]{},106), context.getPackageName());

            dialogContainer = rootView.findViewById(containerId);
            iconImage = rootView.findViewById(imageId);
            confirmButton = rootView.findViewById(context.getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{},18), StringDecoder.decrypt2(new byte[]{},173), context.getPackageName()));
            cancelButton = rootView.findViewById(context.getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{},46), StringDecoder.decrypt2(new byte[]{},169), context.getPackageName()));
            closeButton = rootView.findViewById(context.getResources().getIdentifier(StringDecoder.decrypt2(new byte[]{},199), StringDecoder.decrypt2(new byte[]{},47), context.getPackageName()));

            contentId = getContext().getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{},163), StringDecoder.decrypt2(new byte[]{},167), getContext().getPackageName());
            buttonContainerId = getContext().getResources().getIdentifier(StringDecoder.decrypt2(new byte[]{},86), XorStringDecoder.decodeXor(new byte[]{},171), getContext().getPackageName());

            // The ids cross over: the view with contentId becomes secondaryButtonLayout and the
            // view with buttonContainerId becomes primaryButtonLayout, so in each mode one row is
            // moved below the other.
            secondaryButtonLayout = rootView.findViewById(contentId );
            primaryButtonLayout = rootView.findViewById(buttonContainerId );
            RelativeLayout.LayoutParams params;
            if (layoutMode == 0) {
                // New params replace the XML ones entirely, so any rule the layout set on this row
                // is dropped and only BELOW plus a 20 dp top margin remain.
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, contentId);
                params.topMargin = DensityUtil2.dpToPx(context, 20);
                primaryButtonLayout.setLayoutParams(params);
            } else if (layoutMode == 1) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, buttonContainerId);
                params.topMargin = DensityUtil2.dpToPx(context, 20);
                secondaryButtonLayout.setLayoutParams(params);
            }


            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fade from transparent to opaque over 300 ms is started but not awaited,
                    // so the close listener and dismiss run immediately.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f);
                    animator.setDuration(300);
                    animator.start();

                    // The caller's close listener runs before dismiss, so it is called while the
                    // dialog is still showing.
                    if (closeListener != null) closeListener.onClick(v);
                    dismiss();
                }
            });

            // Confirm and cancel never dismiss the dialog themselves; the supplied listener must
            // call dismiss if the dialog should close.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (confirmListener != null) {
                        confirmListener.onClick(view);
                    }

                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }

                }
            });

            // 获取屏幕尺寸
            DisplayMetrics metrics = new DisplayMetrics();
            // Metrics are read once, at construction, so a later rotation does not re-run this
            // sizing.
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            int dialogHeight = DensityUtil2.dpToPx(context, 340);
            int imageHeight  =  DensityUtil2.dpToPx(context, 60);

            String msg = StringDecoder.decrypt2(new byte[]{},27) + dialogHeight + StringDecoder.decrypt2(new byte[]{},195) + screenWidth + XorStringDecoder.decodeXor(new byte[]{},170) + screenHeight;
            Logger.log(StringDecoder.decrypt2(new byte[]{},108), msg);

            // Landscape means width strictly greater than height; a square screen takes the
            // portrait branch.
            if( screenWidth > screenHeight ){

                // Caps the panel at the screen height. For example, if dpToPx gives 680 for 340
                // dp, 120 for 60 dp and 20 for 10 dp on a 720 px tall screen, dialogHeight stays
                // 680 and the container is 560 wide and 540 tall.
                dialogHeight = dialogHeight > screenHeight ? screenHeight : dialogHeight;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dialogHeight - imageHeight, dialogHeight - imageHeight-  DensityUtil2.dpToPx(context, 10));
                layoutParams.bottomMargin = -1 * imageHeight;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                dialogContainer.setLayoutParams(layoutParams);

                String dialogMsg = StringDecoder.decrypt2(new byte[]{},113) + dialogHeight;
                Logger.log(StringDecoder.decrypt2(new byte[]{},107), dialogMsg);

                String imageMsg = StringDecoder.decrypt2(new byte[]{},181) + imageHeight;
                Logger.log(XorStringDecoder.decodeXor(new byte[]{},49), imageMsg);

                int sideMargin = DensityUtil2.dpToPx(context, 70);
                // The icon width is the capped size minus 70 dp on each side; with the numbers
                // above that is 680 - 280 = 400 px.
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(dialogHeight - sideMargin * 2 , imageHeight);
                // The icon is placed ABOVE the container, and the negative bottom margin pulls it
                // 34 dp down so it overlaps the panel's top edge.
                layoutParams1.bottomMargin = DensityUtil2.dpToPx(context, -34);
                layoutParams1.topMargin = DensityUtil2.dpToPx(context, 10);
                layoutParams1.addRule(RelativeLayout.ABOVE,containerId);
                layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iconImage.setLayoutParams(layoutParams1);

                int closeButtonSize = DensityUtil2.dpToPx(context, 40);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
                // The close button is anchored to the right of the icon rather than the panel, so
                // its position follows the icon's computed width.
                layoutParams2.addRule(RelativeLayout.RIGHT_OF, imageId);
                layoutParams2.leftMargin = DensityUtil2.dpToPx(context, 10);
                layoutParams2.topMargin = DensityUtil2.dpToPx(context, 18);
                closeButton.setLayoutParams(layoutParams2);
            }else{

                // ✅ 竖屏时：
                int sideMargin = DensityUtil2.dpToPx(context, 30);
                // In portrait the panel spans the width minus 30 dp per side at a fixed 340 dp
                // height, with no cap to the screen height.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
                layoutParams.rightMargin = sideMargin;
                layoutParams.leftMargin = sideMargin;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                dialogContainer.setLayoutParams(layoutParams);


                sideMargin = DensityUtil2.dpToPx(context, 70);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
                layoutParams1.rightMargin = sideMargin;
                layoutParams1.leftMargin = sideMargin;
                // Pulls the icon 22 dp onto the panel's top edge; the close button keeps its XML
                // position in this branch.
                layoutParams1.bottomMargin = DensityUtil2.dpToPx(context, -22);
                layoutParams1.addRule(RelativeLayout.ABOVE,containerId);
                layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iconImage.setLayoutParams(layoutParams1);
            }
            // This must come before setContentView, because Android rejects window features once
            // content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(rootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            // ✅ 设置透明背景，清除 dim，移除 padding
            Window window = getWindow();
            if (window != null) {
                // With no dim, a transparent background, zero decor padding and a full-screen
                // window, the root RelativeLayout covers the screen and the margins set above are
                // measured from the screen edges.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setDimAmount(0f);
            }
        }

    }
}
