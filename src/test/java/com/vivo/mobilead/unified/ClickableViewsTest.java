/*
 * Checks the click info that the clickable ad views hand to their widget click listener: touch
 * coordinates, click kind, area, jump flag and offsets, plus the centre fallback when a popup is
 * clicked without any touch.
 */
package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.unified.base.view.clickable.AdPopupClickView;
import com.vivo.mobilead.unified.base.view.clickable.ContextIndexJumpClickView;
import com.vivo.mobilead.unified.base.view.clickable.GuardedClickView;
import com.vivo.mobilead.unified.base.view.clickable.ViewTrackedAdClickView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickableViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written by the listeners, so each check reads what the most recent click reported.
     */
    private View clicked;
    private AdClickInfo info;

    /**
     * Sends a DOWN and an UP 50 ms apart at (x, y) so the view records where it was touched, then
     * calls performClick directly.
     */
    private void touchAndClick(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        v.performClick(); // a detached view only queues the click its touch makes
    }

    @Test
    public void aTouchedWidgetReportsWhereAndWhichAreaWasClicked() {
        GuardedClickView button = new GuardedClickView(context);
        button.setOnADWidgetClickListener((v, i) -> {
            clicked = v;
            info = i;
        });
        touchAndClick(button, 30, 40);

        assertSame(button, clicked);
        // MotionEvent.obtain gives raw and local coordinates the same values here, so rawX is 30
        // and localY is 40.
        assertEquals(30, info.rawX);
        assertEquals(40, info.localY);
        assertEquals(AdClickSource.Kind.WIDGET, info.kind);
        assertEquals(9, info.area);
        assertTrue(info.jump);
        assertEquals(-1.0, info.offsetX, 0);

        ViewTrackedAdClickView icon = new ViewTrackedAdClickView(context, 13);
        icon.setOnADWidgetClickListener((v, i) -> info = i);
        touchAndClick(icon, 5, 6);
        assertEquals(AdClickSource.Kind.DEFAULT, info.kind);
        assertEquals(8, info.area);
        assertEquals(6, info.rawY);

        ContextIndexJumpClickView card = new ContextIndexJumpClickView(context, 16);
        card.setOnADWidgetClickListener((v, i) -> info = i);
        touchAndClick(card, 1, 2);
        assertEquals(1, info.area);
    }

    @Test
    public void aPopupClickWithoutTouchCountsAtItsCentreWithBothOffsets() {
        AdPopupClickView popup = new AdPopupClickView(context);
        // Laid out 100 by 60 and clicked with no touch, the popup is expected to report its
        // centre: 100 / 2 = 50 and 60 / 2 = 30, with both offsets at -1.0.
        popup.layout(0, 0, 100, 60);
        popup.setOnADWidgetClickListener((v, i) -> info = i);
        popup.performClick();

        assertEquals(50, info.localX);
        assertEquals(30, info.localY);
        assertEquals(1, info.clickMode);
        assertEquals(-1.0, info.offsetX, 0);
        assertEquals(-1.0, info.offsetY, 0);
        assertEquals(2, info.area);
    }
}
