/*
 * A TextView that shrinks its font so the text fits on one line within the measured width.
 * onMeasure records the width available after subtracting a margin. onDraw measures the current
 * text against that width, scales the size down proportionally, clamps it to the min/max bounds
 * and applies it in pixels before drawing. The bounds and margin default to dp values converted to
 * pixels and can be overridden by the fitMargin, fitMaxTextSize and fitMinTextSize XML attributes.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yh.qqkp2.jjdqq.vivo.R;

import app.asset.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.util.DensityUtil2;

@SuppressLint("AppCompatCustomView")
public class AutoSizeTextView extends TextView {
    private int availableWidth;

    private float margin = 6.0F;

    private float maxTextSize = 10.0F;

    private float minTextSize = 4.0F;

    /**
     * Sums each character's width rounded up, so the total never underestimates; for example
     * widths 3.2 and 4.0 give 4 + 4 = 8. Null or empty text measures 0.
     */
    public int measureText(Paint paint, String str) {
        if ((str != null) && (str.length() > 0)) {
            int length = str.length();
            float[] widths = new float[length];
            paint.getTextWidths(str, widths);

            int sum = 0;

            for (int i = 0; i < length; i++)
                sum += (int) Math.ceil(widths[i]);
            return sum;
        }
        return 0;
    }

    /**
     * The constructors chain down to the three-argument one, so initAttributes runs once per
     * level; each run computes the same values from the same inputs.
     */
    public AutoSizeTextView(Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // These dp defaults are converted to pixels first, so every later comparison with
        // getTextSize happens in pixels.
        minTextSize = DensityUtil2.dpToPx(context, 8.0F);
        maxTextSize = DensityUtil2.dpToPx(context, 14.0F);
        margin = DensityUtil2.dpToPx(context, 6.0F);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    new int[]{
                        R.attr.fitMargin,
                        R.attr.fitMaxTextSize,
                        R.attr.fitMinTextSize
                    });
            // The getDimension indices follow the order of the attribute array above: 0 is margin,
            // 1 is max size, 2 is min size. A missing attribute keeps the pixel default.
            minTextSize = typedArray.getDimension(2, minTextSize);

            maxTextSize = typedArray.getDimension(1, maxTextSize);

            margin = typedArray.getDimension(0, margin);
            typedArray.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        float textSize = getTextSize();

        // shrink the text so that it fits the measured width, within the min/max bounds
        float length = measureText(getPaint(), getText().toString());
        // Scales the size by availableWidth over the measured width; for example size 40 px, text
        // 500 px wide and 400 px available give 400 / (500 / 40) = 32 px.
        if (length > this.availableWidth)
            textSize = this.availableWidth / (length / textSize);
        // The clamps apply even when no shrinking happened, so text larger than maxTextSize is
        // reduced to it. If min exceeds max, the max check runs last and wins.
        if (textSize < this.minTextSize) {
            textSize = this.minTextSize;
        }
        if (textSize > this.maxTextSize) {
            textSize = this.maxTextSize;
        }

        String textMsg = StringDecoder.decrypt2(new byte[] {}, 56) + textSize;
        Logger.debug(XorStringDecoder.decodeXor(new byte[] {}, 12), textMsg);

        textMsg = XorStringDecoder.decodeXor(new byte[] {}, 101) + this.maxTextSize;
        Logger.debug(XorStringDecoder.decodeXor(new byte[] {}, 1), textMsg);
        // Unit 0 is pixels, matching the pixel values computed above.
        setTextSize(0, textSize);

        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int i = MeasureSpec.getSize(widthMeasureSpec);

        // Stores the width minus the margin, truncated to int; for example 300 px with an 18 px
        // margin gives 282. Before the first measure the width is 0, so any text would be pushed
        // to minTextSize.
        this.availableWidth = (int) (i - this.margin);

    }

    /**
     * The setters only store the value; it takes effect at the next onMeasure (margin) or onDraw
     * (sizes).
     */
    public void setmMargin(float margin) {
        this.margin = margin;
    }

    public float getmMargin() {
        return this.margin;
    }

    public void setmMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public float getmMaxTextSize() {
        return this.maxTextSize;
    }

    public void setmMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    public float getmMinTextSize() {
        return this.minTextSize;
    }
}
