/*
 * Opens MessageActivity with a notice text extra and checks how it shows and closes. The first
 * test checks that the text lands in n7k, that the window watches outside touches, that a boolean
 * preference reads true, and that clicking dym finishes the activity. The second test sends touch
 * events straight to onTouchEvent and checks that only ACTION_OUTSIDE closes the notice.
 */
package com.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.yh.qqkp2.jjdqq.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /** Started as a caller would: the notice text rides under the code's (hidden, so empty) extra key. */
    private MessageActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("", "Notice text");
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    @Test
    public void noticeShowsAtTheTopAndMarksItselfShown() {
        MessageActivity notice = open();
        assertEquals("Notice text", ((TextView) notice.findViewById(R.id.n7k)).getText().toString());
        WindowManager.LayoutParams params = notice.getWindow().getAttributes();
        // FLAG_WATCH_OUTSIDE_TOUCH lets the window receive ACTION_OUTSIDE events, which is the
        // path tapOutsideCloses drives.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0);
        // The default passed is false, so this passes only if the activity wrote true into the
        // preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).getBoolean("", false));
        notice.findViewById(R.id.dym).performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void tapOutsideCloses() {
        MessageActivity notice = open();
        // obtain takes downTime, eventTime, action, x, y and metaState; a plain ACTION_DOWN at
        // (1,1) must leave the activity open, so closing depends on the action type and not on any
        // touch.
        notice.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(notice.isFinishing());
        notice.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 1, 1, 0));
        assertTrue(notice.isFinishing());
    }
}
