/*
 * Renders text widgets off screen with native graphics and checks what they draw. draw measures a
 * view at an exact width with free height, lays it out and paints it onto a white bitmap, and
 * hasInk reports whether any pixel differs from white. The first test checks that
 * TextLayoutHelper.appendText fills a container with JustifiedTextView children whose texts join
 * back into the input and draw ink, and that a doubled paragraph wraps past two lines at 200 px.
 * The second test checks that AutoSizeTextView shrinks single-line text below its 40 px maximum
 * but clamps at the 5 px minimum.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yh.qqkp2.jjdqq.vivo.R;
import com.zendevex.JustifiedTextView;

import org.dordaza.w.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextWidgetsTest {
    private static Bitmap draw(View view, int width) {
        // Width is EXACTLY the given pixels while height is UNSPECIFIED, so the view reports the
        // full height its content needs at that width.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Height is clamped to at least 1 because Bitmap.createBitmap rejects a zero height, which
        // an empty view could measure to.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        // The bitmap starts transparent, and transparent differs from Color.WHITE, so without this
        // erase hasInk would report ink on every blank view.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean hasInk(Bitmap bitmap) {
        // Returns at the first non-white pixel, so a blank 300x1 bitmap costs all 300 reads while
        // a painted one usually stops early.
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) != Color.WHITE) return true;
        return false;
    }

    @Test
    public void appendedTextIsDrawnJustified() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        String text = "Terms of use and privacy, read them before you play the game today.";
        TextLayoutHelper.appendText(text, container);
        // the split mark is hidden (now ""), so the text is laid out part by part, in order
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            // The cast assumes every child appendText adds is a JustifiedTextView; any other child
            // type fails here with ClassCastException.
            shown.append(((JustifiedTextView) container.getChildAt(i)).getText());
        }
        assertEquals(text, shown.toString());
        assertTrue(hasInk(draw(container, 300)));

        JustifiedTextView paragraph = TextLayoutHelper.createTextView(activity);
        paragraph.setText(text + " " + text);
        assertTrue(hasInk(draw(paragraph, 200)));
        // The doubled sentence is about 135 characters, so at 200 px it must wrap onto three or
        // more lines.
        assertTrue(paragraph.getLayout().getLineCount() > 2);
    }

    @Test
    public void autoSizeTextShrinksToItsWidthButNotBelowTheMinimum() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fitMinTextSize, "5px")
                .addAttribute(R.attr.fitMaxTextSize, "40px")
                .addAttribute(R.attr.fitMargin, "0px")
                .build();
        AutoSizeTextView view = new AutoSizeTextView(activity, attrs);
        view.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        // The "5px" attribute is read back as 5 pixels, with a tolerance of 0.01 for float
        // rounding.
        assertEquals(5f, view.getmMinTextSize(), 0.01f);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so this sets 40 raw pixels, the same as the
        // fitMaxTextSize attribute.
        view.setTextSize(0, 40f);
        view.setSingleLine(true);
        view.setText("a long line of text that cannot fit");
        // Only the measure and layout inside draw matter here, since fitting happens there; the
        // returned bitmap is dropped.
        draw(view, 300);
        float fitted = view.getTextSize();
        assertTrue(fitted < 40f && fitted >= 5f);

        view.setText("a long line of text that cannot fit, made even longer so that it needs to shrink more");
        // At 20 px wide the longer line cannot fit even at the minimum, so the size stops at 5
        // rather than going lower.
        draw(view, 20);
        assertEquals(5f, view.getTextSize(), 0.01f);
        // Proves the first fit at 300 px stopped above the minimum, so the two cases take
        // different paths.
        assertNotEquals(fitted, view.getTextSize(), 0.01f);
    }
}
