/*
 * Builds AppActivity and checks that, with no display cutout, the safe-area insets equal the decor
 * view's visible display frame.
 */
package app.display.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Rect;

import org.dordaza.w.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeAreaHelperTest {
    @Test
    public void safeAreaOfTheGameScreenIsItsVisibleFrameWithoutCutout() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertFalse(SafeAreaHelper.hasDisplayCutout(activity));
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Rect compares by value, so any difference in an edge fails the check.
        assertEquals(frame, SafeAreaHelper.getSafeAreaInsets(activity));
    }
}
