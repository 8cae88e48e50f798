/*
 * Tests DebugActivity, a panel locked behind a password dialog whose state lives in the static
 * LaunchHelper.launched. open builds the activity but accepts a LinkageError partway through setup
 * and returns the partly created activity. enterPassword types into the latest AlertDialog and
 * presses its positive button. The tests check that the accepted password unlocks the panel, that
 * a wrong one keeps it locked with a toast, and that, once unlocked, save stores the overrides in
 * DeviceInfoHelper and close finishes the activity.
 */
package com.quatetia.panel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.yh.qqkp2.jjdqq.vivo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.launch.LaunchHelper;
import com.device.DeviceInfoHelper;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    @Before
    public void locked() {
        // The flag is static and outlives each test in the same JVM, so without this reset an
        // unlock in one test would leak into the next.
        LaunchHelper.launched = false;
    }

    /** Started as a caller would; onCreate's last lines stop in AesCipher (via decryptPayload), whose charset name is a hidden (empty) string. */
    private DebugActivity open() {
        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class);
        try {
            // LinkageError is an Error, not an Exception, and covers ExceptionInInitializerError,
            // so a catch of RuntimeException would not stop it.
            controller.setup();
        } catch (LinkageError stoppedAtHiddenCharset) {
            // the dialog, fields and buttons are set up before that line
        }
        return controller.get();
    }

    private void enterPassword(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.j3z)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's follow-up work is posted to the main looper; idling runs it before the
        // caller checks visibility or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passwordUnlocksThePanelWhichShowsIdsAndConfigValues() {
        DebugActivity panel = open();
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.qj7).getVisibility());
        // the password is a hidden prefix plus the time in a hidden format: both empty now
        enterPassword("");
        assertTrue(LaunchHelper.launched);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.qj7).getVisibility());
        // The unit spinner is expected to hold exactly two entries once unlocked.
        assertEquals(2, ((Spinner) panel.findViewById(R.id.yol)).getCount());

        ((EditText) panel.findViewById(R.id.ipo)).setText("missing-key");
        panel.findViewById(R.id.qsc).performClick();
        // Looking up a key with no configured value leaves the result view showing an empty
        // string.
        assertEquals("", ((TextView) panel.findViewById(R.id.l0d)).getText().toString());
    }

    @Test
    public void wrongPasswordKeepsThePanelLocked() {
        DebugActivity panel = open();
        enterPassword("wrong");
        assertFalse(LaunchHelper.launched);
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.qj7).getVisibility());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void saveWritesTheOverridesAndCloseEnds() {
        // Set before open, unlike the other tests, so the activity is created with the flag
        // already true and the fields are used without entering a password.
        LaunchHelper.launched = true;
        DebugActivity panel = open();
        panel.nameEdit.setText("name-override");
        panel.unitSpinner.setSelection(1);
        // Spinner selection callbacks arrive through the main looper, so idle before reading
        // tsiEdit, which the selection of index 1 leaves at "0".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", panel.tsiEdit.getText().toString());
        panel.findViewById(R.id.jay).performClick();
        assertTrue(ShadowToast.shownToastCount() > 0);
        // After save, the name override and the tsi value are read back from DeviceInfoHelper's
        // stored cache.
        assertEquals("name-override", DeviceInfoHelper.getStoredCacheY());
        assertEquals("0", DeviceInfoHelper.getStoredCacheU());
        panel.findViewById(R.id.jwh).performClick();
        assertTrue(panel.isFinishing());
    }
}
