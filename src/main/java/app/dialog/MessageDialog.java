/*
 * Builds a message dialog from whichever layout resource the app package provides, finding every
 * view by a name resolved at runtime through Resources.getIdentifier. The constructor reads a
 * stored style number into styleMode, then setupContent hands off to buildLayoutB, buildLayoutA or
 * the fallback buildDefaultLayout. Each builder fills the shared view fields, shows the message
 * and progress, and wires the close, positive and negative clicks. The two resource builders
 * finish through configureWindow, which makes the window full-screen and transparent. Callers then
 * attach behaviour with setPositiveListener and setNegativeListener; click handlers read the
 * listener fields at click time, so listeners set after construction still take effect.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.yh.qqkp2.jjdqq.vivo.R;

import java.text.DecimalFormat;

import app.asset.loader.Logger;
import app.asset.loader.SpUtils;
import app.util.DensityUtil2;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class MessageDialog extends Dialog {
    /**
     * Set only by buildDefaultLayout; with the other layouts it stays null and setTitle changes
     * nothing.
     */
    public TextView titleView;
    public ImageView imageView;
    public LinearLayout contentLayout;
    public TextView messageText;
    /**
     * progressText and percentIcon are assigned only in buildDefaultLayout, so setProgress can
     * affect them only for that layout.
     */
    public TextView progressText;
    public TextView percentText;
    public ImageView percentIcon;
    public View positiveButton;
    public View negativeButton;
    public ImageView closeButton;
    /**
     * Both listeners start null and are read when a click happens, so setting them after the
     * layout is built still works.
     */
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;
    /**
     * Copied from the stored preference in setupContent before any builder runs. Values 0 and 1
     * choose the row order in buildLayoutA and the preselected option in buildLayoutB; any other
     * value leaves the inflated layout unchanged.
     */
    public int styleMode;
    /**
     * Resource ids of two rows inside layout A. Note that secondaryLayout is looked up with
     * firstRowId and layoutA with secondRowId.
     */
    public int firstRowId;
    public int secondRowId;
    public LinearLayout secondaryLayout;
    public LinearLayout layoutA;
    public ImageView actionButton;
    /**
     * Decides which listener the layout-B action button fires: true runs positiveListener, false
     * runs negativeListener. It starts true in the constructor and is then changed by styleMode
     * and by taps on the two option buttons.
     */
    public boolean primaryChosen;

    /**
     * The whole view tree is built during construction, so the view fields exist and the listener
     * setters can be called once the constructor returns. The listeners are reset first because
     * the builders wire clicks that read them.
     */
    public MessageDialog(Context context, int progress, String message) {
        super(context);
        positiveListener = null;
        negativeListener = null;
        primaryChosen = true;
        
        setupContent(context, progress, message);
    }

    /**
     * Visibility 8 is View.GONE and 0 is View.VISIBLE, so passing null hides the negative button.
     * This requires negativeButton to have been found by the builder that ran in the constructor.
     */
    public void setNegativeListener(View.OnClickListener listener) {
        int visibility = (listener == null) ? 8 : 0;
        negativeButton.setVisibility(visibility);
        negativeListener = listener;
    }

    /**
     * Builds the layout in which an image header sits above a centred content box. Every view is
     * found through an id that getIdentifier resolves by name in the app package.
     */
    public final void buildLayoutA(Context context, int progress, String message, int layoutResource) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the root's own layout params are replaced by the
        // match-parent FrameLayout params given to setContentView at the end.
        RelativeLayout mainView = (RelativeLayout) inflater.inflate(layoutResource, null);
        Resources resources = getContext().getResources();
        String packageName = getContext().getPackageName();
        int contentLayoutId = resources.getIdentifier(
            StringDecoder.decrypt2(new byte[]{}, 96),
            StringDecoder.decrypt2(new byte[]{}, 203),
            packageName);
        int imageViewId = getContext().getResources().getIdentifier(
            StringDecoder.decrypt2(new byte[]{}, 198),
            StringDecoder.decrypt2(new byte[]{}, 122),
            getContext().getPackageName());
        contentLayout = (LinearLayout) mainView.findViewById(contentLayoutId);
        imageView = (ImageView) mainView.findViewById(imageViewId);
        int messageTextId = getContext().getResources().getIdentifier(
            XorStringDecoder.decodeXor(new byte[]{}, 247),
            XorStringDecoder.decodeXor(new byte[]{}, 98),
            getContext().getPackageName());
        messageText = (TextView) mainView.findViewById(messageTextId);
        int percentTextId = getContext().getResources().getIdentifier(
            XorStringDecoder.decodeXor(new byte[]{}, 195),
            StringDecoder.decrypt2(new byte[]{}, 230),
            getContext().getPackageName());
        percentText = (TextView) mainView.findViewById(percentTextId);
        int positiveButtonId = getContext().getResources().getIdentifier(
            XorStringDecoder.decodeXor(new byte[]{}, 91),
            StringDecoder.decrypt2(new byte[]{}, 209),
            getContext().getPackageName());
        positiveButton = mainView.findViewById(positiveButtonId);
        int negativeButtonId = getContext().getResources().getIdentifier(
            XorStringDecoder.decodeXor(new byte[]{}, 94),
            XorStringDecoder.decodeXor(new byte[]{}, 242),
            getContext().getPackageName());
        negativeButton = mainView.findViewById(negativeButtonId);
        int closeButtonId = getContext().getResources().getIdentifier(
            XorStringDecoder.decodeXor(new byte[]{}, 20),
            StringDecoder.decrypt2(new byte[]{}, 181),
            getContext().getPackageName());
        closeButton = (ImageView) mainView.findViewById(closeButtonId);
        firstRowId = getContext().getResources().getIdentifier(
            StringDecoder.decrypt2(new byte[]{}, 77),
            XorStringDecoder.decodeXor(new byte[]{}, 71),
            getContext().getPackageName());
        secondRowId = getContext().getResources().getIdentifier(
            XorStringDecoder.decodeXor(new byte[]{}, 153),
            StringDecoder.decrypt2(new byte[]{}, 208),
            getContext().getPackageName());
        secondaryLayout = (LinearLayout) mainView.findViewById(firstRowId);
        layoutA = (LinearLayout) mainView.findViewById(secondRowId);
        // -1 is MATCH_PARENT; the -2 used beside it below is WRAP_CONTENT.
        int relativeLayoutParams = -1;

        // The stored style decides which row is placed below the other
        if(styleMode == 0){
            // Rule 3 is RelativeLayout.BELOW. In mode 0 the row held in layoutA (found with
            // secondRowId) goes under the firstRowId row, with a top margin from
            // DensityUtil2.dp(context, 10).
            RelativeLayout.LayoutParams paramsA = new RelativeLayout.LayoutParams(relativeLayoutParams, -2);
            paramsA.addRule(3, firstRowId);
            paramsA.topMargin = DensityUtil2.dp(context, 10.0F);
            layoutA.setLayoutParams(paramsA);
        }else if(styleMode == 1){
            // Mode 1 reverses the order: secondaryLayout, found with firstRowId, goes under the
            // secondRowId row. Other styleMode values keep the order set in the XML.
            RelativeLayout.LayoutParams paramsA = new RelativeLayout.LayoutParams(relativeLayoutParams, -2);
            paramsA.addRule(3, secondRowId);
            paramsA.topMargin = DensityUtil2.dp(context, 10.0F);
            secondaryLayout.setLayoutParams(paramsA);
        }

        // Progress is given in hundredths: 4250 becomes 42.5 before the DecimalFormat pattern and
        // the suffix are applied. Zero or negative progress leaves the percent text as inflated.
        if (progress > 0) {
            DecimalFormat decimalFormat = new DecimalFormat(XorStringDecoder.decodeXor(new byte[]{}, 225));
            if (percentText != null) {
                String progressText = decimalFormat.format((double) progress / 100.0d) +
                    StringDecoder.decrypt2(new byte[]{}, 145);
                percentText.setText(progressText);
            }
        }
        // message must not be null because length() is called on it; an empty message keeps the
        // text from the layout.
        if (message.length() > 0 && messageText != null) {
            messageText.setText(message);
            // Horizontal scrolling, a repeat limit of -1 (repeat forever) and focus make the
            // marquee run, since a TextView marquee scrolls only while the view is focused or
            // selected.
            messageText.setHorizontallyScrolling(true);
            messageText.setMarqueeRepeatLimit(-1);
            messageText.setClickable(true);
            messageText.setFocusableInTouchMode(true);
            messageText.requestFocus();
            // A tap requests focus again so the marquee resumes if another view has taken focus.
            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageText.setClickable(true);
                    messageText.setFocusableInTouchMode(true);
                    messageText.requestFocus();
                }
            });
        }
        // The close button only dismisses; it never calls either listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Delegates to positiveListener when one is set; with no listener the tap does nothing.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        // Same delegation for negativeListener.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
        // Screen size in pixels decides the orientation. A width not above the height counts as
        // portrait, so a square screen takes the portrait branch.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int metricWidth = metrics.widthPixels;
        int metricHeight = metrics.heightPixels;
        // bH is the header height and cH the content height, taken from DensityUtil2.dp for 60 and
        // 350.
        int defaultHeight = 60;
        int bH = DensityUtil2.dp(getContext(), defaultHeight);
        int cH = DensityUtil2.dp(getContext(), 350.0F);
        String msg1 = XorStringDecoder.decodeXor(new byte[]{}, 16) + cH
                + XorStringDecoder.decodeXor(new byte[]{}, 11) + metricWidth
                + XorStringDecoder.decodeXor(new byte[]{}, 69) + metricHeight;
        Logger.debug(XorStringDecoder.decodeXor(new byte[]{}, 68), msg1);
        RelativeLayout.LayoutParams layoutParams;
        if (metricWidth <= metricHeight) {
            // Portrait: the content spans the width minus equal side margins, has the fixed height
            // cH, and rule 13 (CENTER_IN_PARENT) centres it.
            int sideMargin = DensityUtil2.dp(getContext(), 30.0F);
            layoutParams = new RelativeLayout.LayoutParams(relativeLayoutParams, cH);
            layoutParams.rightMargin = sideMargin;
            layoutParams.leftMargin = sideMargin;
            layoutParams.addRule(13);
            contentLayout.setLayoutParams(layoutParams);
            int padding = DensityUtil2.dp(getContext(), 70.0F);
            // The header image sits above the content (rule 2, ABOVE, against contentLayoutId) and
            // is centred horizontally (rule 14). Its negative bottom margin pulls it down so that
            // it overlaps the top edge of the content.
            RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(relativeLayoutParams, bH);
            cParams.rightMargin = padding;
            cParams.leftMargin = padding;
            cParams.bottomMargin = DensityUtil2.dp(getContext(), -22.0F);
            cParams.addRule(2, contentLayoutId);
            cParams.addRule(14);
            imageView.setLayoutParams(cParams);
        } else {
            // Landscape: the content is limited by the screen height
            if (cH > metricHeight) {
                // Clamping keeps the sizes derived from cH below from exceeding the screen height.
                cH = metricHeight;
            }
            // Width is cH - bH, and height is that width less the value for 10. Example: with cH =
            // 700 on a screen 600 high, cH is clamped to 600, and with bH = 120 the box is 480
            // wide. The bottom margin is set to -bH.
            layoutParams = new RelativeLayout.LayoutParams(cH - bH, (cH - bH) - DensityUtil2.dp(getContext(), 10.0F));
            int negVal = bH * -1;
            layoutParams.bottomMargin = negVal;
            layoutParams.addRule(13);
            contentLayout.setLayoutParams(layoutParams);
            String msg2 = StringDecoder.decrypt2(new byte[]{}, 14) + cH;
            Logger.debug(XorStringDecoder.decodeXor(new byte[]{}, 143), msg2);
            String msg3 = XorStringDecoder.decodeXor(new byte[]{}, 74) + bH;
            Logger.debug(StringDecoder.decrypt2(new byte[]{}, 215), msg3);
            int padding = DensityUtil2.dp(getContext(), 70.0F);
            // Header width is cH less twice the value for 70. For example, 600 - 2 * 140 = 320
            // when DensityUtil2.dp gives 140.
            RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(cH - (padding * 2), bH);
            cParams.bottomMargin = DensityUtil2.dp(getContext(), -34.0F);
            cParams.topMargin = DensityUtil2.dp(getContext(), 10.0F);
            cParams.addRule(2, contentLayoutId);
            cParams.addRule(14);
            imageView.setLayoutParams(cParams);
            int size = DensityUtil2.dp(getContext(), 40.0F);
            // Landscape only: the close button becomes a fixed square placed to the right of the
            // header image (rule 1, RIGHT_OF), offset by the left and top margins.
            RelativeLayout.LayoutParams iParams = new RelativeLayout.LayoutParams(size, size);
            iParams.addRule(1, imageViewId);
            iParams.leftMargin = DensityUtil2.dp(getContext(), 10.0F);
            iParams.topMargin = DensityUtil2.dp(getContext(), 18.0F);
            closeButton.setLayoutParams(iParams);
        }
        // Feature 1 is Window.FEATURE_NO_TITLE. Window features must be requested before
        // setContentView, which is why this call comes first.
        requestWindowFeature(1);
        setContentView(mainView, new FrameLayout.LayoutParams(-1, -1));
        // configureWindow runs after the content is set, so the window ends up full-screen with a
        // transparent background.
        configureWindow();
    }

    /**
     * Builds the two-option layout. The positive and negative buttons choose an option by
     * highlighting one of two rows, and a separate action button runs the chosen listener. View
     * lookups follow the same name-based getIdentifier pattern as buildLayoutA.
     */
    public final void buildLayoutB(Context context, int progress, String message, int layoutResource) {
        int cornerHeight;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        RelativeLayout mainView = (RelativeLayout) inflater.inflate(layoutResource, null);
        Resources resources = getContext().getResources();
        String packageName = getContext().getPackageName();
        int contentLayoutId = resources.getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 204), StringDecoder.decrypt2(new byte[]{}, 100), packageName);

        int messageTextId = getContext().getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 49), StringDecoder.decrypt2(new byte[]{}, 190), getContext().getPackageName());
        int percentTextId = getContext().getResources().getIdentifier(StringDecoder.decrypt2(new byte[]{}, 76), XorStringDecoder.decodeXor(new byte[]{}, 23), getContext().getPackageName());
        int positiveButtonId = getContext().getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 207), StringDecoder.decrypt2(new byte[]{}, 195), getContext().getPackageName());
        int negativeButtonId = getContext().getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 79), XorStringDecoder.decodeXor(new byte[]{}, 74), getContext().getPackageName());
        int closeButtonId = getContext().getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 17), StringDecoder.decrypt2(new byte[]{}, 174), getContext().getPackageName());
        int actionButtonId = getContext().getResources().getIdentifier(StringDecoder.decrypt2(new byte[]{}, 156), StringDecoder.decrypt2(new byte[]{}, 65), getContext().getPackageName());
        contentLayout = (LinearLayout) mainView.findViewById(contentLayoutId);
        messageText = (TextView) mainView.findViewById(messageTextId);
        percentText = (TextView) mainView.findViewById(percentTextId);
        positiveButton = mainView.findViewById(positiveButtonId);
        negativeButton = mainView.findViewById(negativeButtonId);
        closeButton = (ImageView) mainView.findViewById(closeButtonId);
        actionButton = (ImageView) mainView.findViewById(actionButtonId);

        // Two drawable ids: bgFocused marks the selected option row and bgDefault marks the other
        // one.
        int bgFocused = getContext().getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 165), XorStringDecoder.decodeXor(new byte[]{}, 199), getContext().getPackageName());
        int bgDefault = getContext().getResources().getIdentifier(StringDecoder.decrypt2(new byte[]{}, 104), StringDecoder.decrypt2(new byte[]{}, 89), getContext().getPackageName());

        int firstActionLayoutId = getContext().getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 72), StringDecoder.decrypt2(new byte[]{}, 117), getContext().getPackageName());
        int secondActionLayoutId = getContext().getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 202), XorStringDecoder.decodeXor(new byte[]{}, 190), getContext().getPackageName());
        final LinearLayout firstActionLayout = (LinearLayout) mainView.findViewById(firstActionLayoutId);
        final LinearLayout secondActionLayout = (LinearLayout) mainView.findViewById(secondActionLayoutId);
        // styleMode sets the preselected option: 0 selects the first row and 1 the second. Any
        // other value leaves primaryChosen at its constructor value of true and the row
        // backgrounds as inflated.
        int action = styleMode;
        if (action == 0) {
            primaryChosen = true;
            firstActionLayout.setBackgroundResource(bgFocused);
            secondActionLayout.setBackgroundResource(bgDefault);
        } else if (action == 1) {
            primaryChosen = false;
            secondActionLayout.setBackgroundResource(bgFocused);
            firstActionLayout.setBackgroundResource(bgDefault);
        }
        // Uses the same hundredths scaling as buildLayoutA, but here a prefix goes before the
        // formatted number instead of a suffix after it.
        if (progress > 0) {
            DecimalFormat decimalFormat = new DecimalFormat(XorStringDecoder.decodeXor(new byte[]{}, 91));
            if (percentText != null) {
                String progressText = decimalFormat.format((double) progress / 100.0d);
                percentText.setText(XorStringDecoder.decodeXor(new byte[]{}, 9) + progressText);
            }
        }

        // TextUtils.isEmpty accepts null, so unlike the other builders this one simply skips a
        // null message.
        if (!TextUtils.isEmpty(message) && messageText != null) {
            messageText.setText(message);
            messageText.setHorizontallyScrolling(true);
            messageText.setMarqueeRepeatLimit(-1);
            messageText.setClickable(true);
            messageText.setFocusableInTouchMode(true);
            messageText.requestFocus();
            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageText.setClickable(true);
                    messageText.setFocusableInTouchMode(true);
                    messageText.requestFocus();
                }
            });
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The two buttons only select an option; the action button runs the selected listener
        final int finalBgB = bgFocused;
        // finalBgB holds the focused background and finalBgA the default one. The anonymous
        // listeners below capture these final copies.
        final int finalBgA = bgDefault;
        // Selects the first option: sets primaryChosen and moves the highlight. No listener runs
        // until the action button is tapped.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                primaryChosen = true;
                firstActionLayout.setBackgroundResource(finalBgB);
                secondActionLayout.setBackgroundResource(finalBgA);
            }
        });

        // Mirror of the positive button: selects the second option and highlights its row.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                primaryChosen = false;
                secondActionLayout.setBackgroundResource(finalBgB);
                firstActionLayout.setBackgroundResource(finalBgA);
            }
        });

        // Reads primaryChosen at tap time, so the most recent selection wins. If the chosen
        // listener is null, the tap only logs.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isA = primaryChosen;
                String msg = StringDecoder.decrypt2(new byte[]{}, 223) + isA;
                Logger.info(StringDecoder.decrypt2(new byte[]{}, 118), msg);
                if (primaryChosen) {
                    if (positiveListener != null) {
                        positiveListener.onClick(view);
                    }
                } else {
                    if (negativeListener != null) {
                        negativeListener.onClick(view);
                    }
                }
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int metricWidth = metrics.widthPixels;
        int metricHeight = metrics.heightPixels;
        int defaultHeight = 60;
        int bH = DensityUtil2.dp(getContext(), defaultHeight);
        int cH = DensityUtil2.dp(getContext(), 350.0F);
        String sizeMsg = XorStringDecoder.decodeXor(new byte[]{}, 63) + cH +
                XorStringDecoder.decodeXor(new byte[]{}, 177) + metricHeight +
                StringDecoder.decrypt2(new byte[]{}, 41) + metricWidth +
                StringDecoder.decrypt2(new byte[]{}, 120) + bH;
        Logger.info(StringDecoder.decrypt2(new byte[]{}, 36), sizeMsg);
        // Only landscape screens are adjusted; in portrait the inflated layout keeps its own
        // sizes.
        if (metricWidth > metricHeight) {
            int messageA = getContext().getResources().getIdentifier(StringDecoder.decrypt2(new byte[]{}, 69), StringDecoder.decrypt2(new byte[]{}, 220), getContext().getPackageName());
            int messageB = getContext().getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 194), StringDecoder.decrypt2(new byte[]{}, 65), getContext().getPackageName());
            TextView textA = (TextView) mainView.findViewById(messageA);
            TextView textB = (TextView) mainView.findViewById(messageB);
            // Both text views are optional, and the size changes only when both are found.
            // setTextSize(float) uses scaled pixels, so 12 means 12sp.
            if (textA != null && textB != null) {
                float textSize = 12.0F;
                textA.setTextSize(textSize);
                textB.setTextSize(textSize);
                Logger.info(StringDecoder.decrypt2(new byte[]{}, 157), XorStringDecoder.decodeXor(new byte[]{}, 85));
            }
            int minHeight = DensityUtil2.dp(getContext(), 280.0F);
            int calculatedHeight = (int) (metricHeight * 0.7d);
            // cornerHeight is the larger of 70% of the screen height and the value for 280. For a
            // screen 720 pixels high, 0.7 * 720 = 504.
            if (calculatedHeight >= minHeight) {
                cornerHeight = calculatedHeight;
            } else {
                cornerHeight = minHeight;
            }
            int dialogWidth = DensityUtil2.dp(getContext(), 320.0F);
            String debugMsg = StringDecoder.decrypt2(new byte[]{}, 184) + dialogWidth + StringDecoder.decrypt2(new byte[]{}, 106) + cornerHeight;
            Logger.info(StringDecoder.decrypt2(new byte[]{}, 113), debugMsg);
            // In landscape the content gets a fixed width from the value for 320, wraps its
            // height, and is centred (rule 13).
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(dialogWidth, -2);
            contentParams.addRule(13);
            contentLayout.setLayoutParams(contentParams);
        }
        // Same ordering rule as buildLayoutA: no-title must be requested before the content is
        // set.
        requestWindowFeature(1);
        setContentView(mainView, new FrameLayout.LayoutParams(-1, -1));
        configureWindow();
    }

    /**
     * Takes a fraction rather than hundredths: 0.427f shows 42 because the int cast truncates.
     * Zero or negative values change nothing.
     */
    public void setProgress(float progress) {
        // only the built-in layout has the progress views
        if (progress > 0.0f && progressText != null) {
            progressText.setText(XorStringDecoder.decodeXor(new byte[]{}, 56) +
                (int)(progress * 100.0f) +
                StringDecoder.decrypt2(new byte[]{}, 170));
            // Both views are made visible, 0 being View.VISIBLE.
            progressText.setVisibility(0);
            percentIcon.setVisibility(0);
        }
    }

    /**
     * Null hides the positive button (GONE) and any listener shows it. In layout B this also
     * decides whether the first option can be picked by tapping.
     */
    public void setPositiveListener(View.OnClickListener listener) {
        int visibility = (listener == null) ? 8 : 0;
        positiveButton.setVisibility(visibility);
        positiveListener = listener;
    }

    /**
     * Fallback used when getIdentifier finds neither layout resource. It creates a centred,
     * wrap-content window that keeps a background drawable from the app instead of going through
     * configureWindow. It is the only builder that assigns titleView, progressText and
     * percentIcon.
     */
    public final void buildDefaultLayout(Context context, int progress, String message) {
        String packageName = context.getPackageName();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 17 is Gravity.CENTER and -2 is WRAP_CONTENT. The attributes are written back with
        // setAttributes so they take effect.
        int centerGravity = 17;
        window.setGravity(centerGravity);
        int wrapContent = -2;
        params.width = wrapContent;
        params.height = wrapContent;
        window.setAttributes(params);

        int layoutId = context.getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 116), StringDecoder.decrypt2(new byte[]{}, 189), context.getPackageName());
        // Inflated with no parent. The lookups below use Dialog.findViewById, which searches the
        // content view, so they must come after setContentView.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, (ViewGroup) null);
        ((TextView) rootView.findViewById(R.id.txt_kfdh)).setText(StringDecoder.decrypt2(new byte[]{}, 26));
        setContentView(rootView);
        int backgroundResId = context.getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 118), XorStringDecoder.decodeXor(new byte[]{}, 24), packageName);
        getWindow().setBackgroundDrawableResource(backgroundResId);
        // Same hundredths scaling and suffix as buildLayoutA; the percent view is looked up only
        // when progress is positive.
        if (progress > 0) {
            DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decrypt2(new byte[]{}, 110));
            int percentLabelId = context.getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 72), XorStringDecoder.decodeXor(new byte[]{}, 102), context.getPackageName());
            TextView percentLabel = (TextView) findViewById(percentLabelId);
            if (percentLabel != null) {
                String percentText = decimalFormat.format((double) progress / 100.0d) +  XorStringDecoder.decodeXor(new byte[]{}, 129);
                percentLabel.setText(percentText);
            }
        }
        // As in buildLayoutA, length() is called here, so message must not be null.
        if (message.length() > 0) {
            int messageTextId = context.getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 184), StringDecoder.decrypt2(new byte[]{}, 32), context.getPackageName());
            TextView messageText = (TextView) findViewById(messageTextId);
            if (messageText != null) {
                messageText.setHorizontallyScrolling(true);
                messageText.setMarqueeRepeatLimit(-1);
                messageText.setClickable(true);
                messageText.setFocusableInTouchMode(true);
                messageText.requestFocus();
                messageText.setText(message);
            }
        }
        // Stored for setProgress, which later shows these views.
        progressText = (TextView) findViewById(context.getResources().getIdentifier(StringDecoder.decrypt2(new byte[]{}, 254), XorStringDecoder.decodeXor(new byte[]{}, 165), context.getPackageName()));
        percentIcon = (ImageView) findViewById(context.getResources().getIdentifier(StringDecoder.decrypt2(new byte[]{}, 91), XorStringDecoder.decodeXor(new byte[]{}, 31), context.getPackageName()));

        ImageView closeButton = (ImageView) findViewById(context.getResources().getIdentifier(StringDecoder.decrypt2(new byte[]{}, 202), StringDecoder.decrypt2(new byte[]{}, 192), context.getPackageName()));
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Wired to delegate to positiveListener, then hidden (GONE) until setPositiveListener
        // receives a non-null listener.
        positiveButton = findViewById(context.getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 5), XorStringDecoder.decodeXor(new byte[]{}, 55), context.getPackageName()));
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                }
            });
        }
        positiveButton.setVisibility(View.GONE);

        // Same pattern for the negative button: it delegates to negativeListener and starts
        // hidden.
        negativeButton = findViewById(context.getResources().getIdentifier(StringDecoder.decrypt2(new byte[]{}, 198), StringDecoder.decrypt2(new byte[]{}, 157), context.getPackageName()));
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                }
            });
        }
        negativeButton.setVisibility(View.GONE);
        titleView = (TextView) findViewById(context.getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 101), XorStringDecoder.decodeXor(new byte[]{}, 192), context.getPackageName()));
    }

    /**
     * Chooses the builder from the resources the app package provides. The layout passed to
     * buildLayoutB takes precedence, then the one for buildLayoutA; buildDefaultLayout runs when
     * getIdentifier returns 0 for both. styleMode is set first because both resource builders read
     * it.
     */
    public void setupContent(Context context, int progress, String message) {
        Resources resources = getContext().getResources();
        String packageName = getContext().getPackageName();
        int layoutDefault = resources.getIdentifier(StringDecoder.decrypt2(new byte[]{}, 229), XorStringDecoder.decodeXor(new byte[]{}, 156), packageName);
        int layoutA = getContext().getResources().getIdentifier(StringDecoder.decrypt2(new byte[]{}, 87), StringDecoder.decrypt2(new byte[]{}, 166), getContext().getPackageName());
        // Read through SpUtils with a default of 0, so a missing entry gives styleMode 0.
        int promptOrder = SpUtils.getInt(StringDecoder.decrypt2(new byte[]{}, 255), StringDecoder.decrypt2(new byte[]{}, 93), 0);
        styleMode = promptOrder;
        String debugMsg = StringDecoder.decrypt2(new byte[]{}, 36) + styleMode + StringDecoder.decrypt2(new byte[]{}, 217) + progress + XorStringDecoder.decodeXor(new byte[]{}, 48) + layoutDefault + StringDecoder.decrypt2(new byte[]{}, 240) + layoutA;
        Logger.debug(XorStringDecoder.decodeXor(new byte[]{}, 150), debugMsg);
        // Use the first layout resource that exists, else build the built-in one
        if (layoutA > 0) {
            buildLayoutB(context, progress, message, layoutA);
        } else if (layoutDefault > 0) {
            buildLayoutA(context, progress, message, layoutDefault);
        } else {
            buildDefaultLayout(context, progress, message);
        }
    }

    /**
     * Makes the window cover the screen. Flags 1026 are FLAG_FULLSCREEN (1024) plus
     * FLAG_DIM_BEHIND (2). The decor padding is removed, the background becomes transparent colour
     * 0, the layout is MATCH_PARENT both ways, and the area behind is dimmed to half. A null
     * window is skipped.
     */
    public final void configureWindow() {
        int morefulscreenLayout = 1026;
        Window window = getWindow();
        if (window != null) {
            window.addFlags(morefulscreenLayout);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -1);
            window.setDimAmount(0.5f);
        }
    }

    /**
     * Replaces Dialog.setTitle without calling it, so the window title is never set. The text goes
     * into titleView only when it is non-empty and the default layout provided that view. title
     * must not be null.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (title.length() > 0 && titleView != null) {
            titleView.setText(title);
        }
    }
}
