/*
 * Each launch builds a new NoticeDialog, fills dataMap by title and sorted with each item's order
 * value, marks it parsed, runs processResponse and idles two seconds so the posted dialog appears.
 * The counts of shown notices persist from one NoticeDialog instance to the next. Repeated
 * launches of one title within a test therefore see how often it was shown before.
 */
package app.launcher.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.yh.qqkp2.jjdqq.vivo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Launch notices. The server JSON is read only when it holds a marker whose text is hidden, and its field names
 * are hidden too; each test loads the items the way parseItems stores them, then processResponse runs its rules.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * setIndex carries the show rule (1001, 1002, 1003), setSize the order, and setTotal the most
     * shows for rule 1003. setUrl holds the body text and setLabel the heading, as the checks read
     * them back.
     */
    private static StateInfo item(String title, int rule, int order, int count, int total) {
        StateInfo item = new StateInfo();
        item.setTitle(title);
        item.setUrl("text of " + title);
        item.setLabel("heading of " + title);
        item.setIndex(rule);
        item.setSize(order);
        item.setCount(count);
        item.setTotal(total);
        return item;
    }

    /** A fresh notice run over the given items, as at a launch; true when it showed a dialog. */
    private static NoticeDialog launch(StateInfo... items) {
        NoticeDialog notice = new NoticeDialog();
        Integer[] order = new Integer[items.length];
        for (int i = 0; i < items.length; i++) {
            notice.dataMap.put(items[i].getTitle(), items[i]);
            order[i] = items[i].getSize();
        }
        notice.sorted = order;
        // Set so processResponse works from the items already placed rather than from the empty
        // JSON passed in.
        notice.parsed = true;
        notice.processResponse("{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return notice;
    }

    @Test
    public void rule1001ShowsOnceRule1002OnceADayRule1003UpToItsTotal() {
        // Rule 1001 shows once per title, and rule 1002 once a day, so a second launch that same
        // day shows nothing. Rule 1003 shows up to its total, here 2, so the third launch shows
        // nothing.
        assertNotNull(launch(item("once", 1001, 1, 2, 0)).dialog);
        assertNull(launch(item("once", 1001, 1, 2, 0)).dialog);
        assertNotNull(launch(item("daily", 1002, 1, 2, 0)).dialog);
        assertNull(launch(item("daily", 1002, 1, 2, 0)).dialog);
        assertNotNull(launch(item("twice", 1003, 1, 2, 2)).dialog);
        assertNotNull(launch(item("twice", 1003, 1, 2, 2)).dialog);
        assertNull(launch(item("twice", 1003, 1, 2, 2)).dialog);
    }

    @Test
    public void noticesShowInOrderAndTheForceExitItemSaysSo() {
        // The item with order 2 is shown before the one with order 1, so a higher order value
        // comes first.
        NoticeDialog notice = launch(item("first", 1001, 2, 2, 0), item("last", 1001, 1, 1, 0));
        assertEquals("heading of first", notice.titleView.getText().toString());
        assertEquals("text of first", notice.tipView.getText().toString());
        // Confirming the first notice brings on the next one, and idling shows it in the same
        // dialog.
        notice.confirmBtn.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(notice.dialog.isShowing());
        assertEquals("heading of last", notice.titleView.getText().toString());
        // The last item, with count 1, labels its confirm button with R.string.zqw.
        assertEquals(activity.getString(R.string.zqw), notice.confirmBtn.getText().toString());
    }
}
