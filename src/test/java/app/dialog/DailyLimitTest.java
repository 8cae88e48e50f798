/*
 * Each test starts from a DailyLimit loaded from its own preferences name, limit_test. The tests
 * set the level and running total directly and ask checkAndShowLimit whether a price is refused.
 * Payment results feed the total through handleResult, and resetIfNewMonth clears the total once
 * the saved time falls in an earlier month.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.crypto.XorStringDecoder;

/** The spending cap by level (the stored age): per-order and monthly caps, the paid total and its monthly reset. */
@RunWith(RobolectricTestRunner.class)
public class DailyLimitTest {
    private DailyLimit limit;

    @Before
    public void setUp() {
        limit = new DailyLimit();
        limit.load("limit_test");
    }

    /**
     * Returns true when the order is refused; count is the amount already paid this month.
     */
    private boolean refused(int level, int count, int price) {
        limit.limitLevel = level;
        limit.count = count;
        return limit.checkAndShowLimit(price);
    }

    @Test
    public void eachLevelBandHasItsCaps() {
        // Reading the cases: below level 8 any order is refused. From 8 to 15, one order may be up
        // to 5000 and the month up to 20000 (15000 + 5000 passes, 15001 + 5000 fails). Levels 16
        // and 17 allow 10000 per order and 40000 a month. At 18 no cap is hit even at 1,000,000.
        assertTrue(refused(7, 0, 1));
        assertFalse(refused(8, 0, 5000));
        assertTrue(refused(15, 0, 5001));
        assertFalse(refused(12, 15000, 5000));
        assertTrue(refused(12, 15001, 5000));
        assertFalse(refused(16, 0, 10000));
        assertTrue(refused(17, 0, 10001));
        assertFalse(refused(17, 30000, 10000));
        assertTrue(refused(16, 30001, 10000));
        assertFalse(refused(18, 1000000, 1000000));
    }

    @Test
    public void refusalShowsTheTipDialog() {
        // Level 10 caps one order at 5000, so 6000 is refused. The tip dialog is posted, hence the
        // idle of the main looper.
        assertTrue(refused(10, 0, 6000));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paidOrdersCountOnceTowardsTheMonthlyCap() {
        limit.count = 19500;
        PayParams failed = new PayParams();
        // The pay status carries the order amount here: 600.
        failed.setPayStatus(600);
        failed.setErrorCode(1);
        // A non-zero error code marks a failed payment, so the total stays at 19500.
        limit.handleResult(failed);
        assertEquals(19500, limit.getCount());
        PayParams paid = new PayParams();
        paid.setPayStatus(600);
        paid.setErrorCode(0);
        limit.handleResult(paid);
        // A paid result adds its 600: 19500 + 600 = 20100. That is over the 20000 monthly cap, so
        // even a price of 1 is then refused.
        assertEquals(20100, limit.getCount());
        assertTrue(refused(10, limit.getCount(), 1));
    }

    @Test
    public void theTotalStartsAgainInANewMonth() {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        limit.prefs.edit().putLong(XorStringDecoder.decodeXor(new byte[]{}, 255), lastMonth.getTimeInMillis()).commit();
        limit.count = 20000;
        limit.resetIfNewMonth();
        assertEquals(0, limit.getCount());
        // With the total back at zero, the full monthly allowance returns and 5000 passes at level
        // 10.
        assertFalse(refused(10, limit.getCount(), 5000));
    }
}
