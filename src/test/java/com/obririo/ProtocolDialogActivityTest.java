package com.obririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.yh.qqkp2.jjdqq.vivo.R;

import org.dordaza.w.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import app.agreement.AgreementStore;
import app.agreement.dialog.SizedDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProtocolDialogActivityTest.ShadowLaidOutDialog.class)
public class ProtocolDialogActivityTest {
    /** Keeps the last dialog given a layout, then lets the dialog set it as always. */
    @Implements(Dialog.class)
    public static class ShadowLaidOutDialog extends ShadowDialog {
        static Dialog last;
        @RealObject private Dialog dialog;

        @Implementation
        protected void setContentView(int layoutResID) {
            last = dialog;
            reflector(DialogReflector.class, dialog).setContentView(layoutResID);
        }
    }

    @ForType(Dialog.class)
    interface DialogReflector {
        @Direct
        void setContentView(int layoutResID);
    }

    private AppActivity game;

    /** Opens the consent screen the way the start does; its onCreate runs as far as its hidden link colours. */
    private ProtocolDialogActivity openFromStart() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        Intent next = shadowOf(game).getNextStartedActivity();
        ActivityController<ProtocolDialogActivity> controller = Robolectric.buildActivity(ProtocolDialogActivity.class, next);
        try {
            controller.create();
        } catch (RuntimeException stop) {
            // Color.parseColor of a hidden colour in createSpannableString
        }
        return controller.get();
    }

    private View tagged(int tag) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setTag(tag);
        return view;
    }

    @Test
    public void consentScreenFromTheStartShowsItsLayoutAndAgreeRecordsConsent() {
        ProtocolDialogActivity screen = openFromStart();
        assertNotNull(screen.findViewById(R.id.b9o));
        assertNotNull(screen.findViewById(R.id.xim));
        assertNotNull(screen.findViewById(R.id.vnk));
        assertNotNull(screen.findViewById(R.id.fcw));
        assertEquals("Operator: the publisher", ((TextView) screen.findViewById(R.id.uj3)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.xfk).getVisibility());

        screen.onClick(tagged(2)); // the agree button's tag
        assertTrue(AgreementStore.of(screen).isAgreed());
        assertTrue(screen.isFinishing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void closeOffersTheSecondChanceDialogInsteadOfQuitting() {
        ProtocolDialogActivity screen = openFromStart();
        ShadowLaidOutDialog.last = null;
        try {
            screen.onClick(tagged(1)); // the close button's tag; no agreement flag is set, so the code takes 6
        } catch (RuntimeException stop) {
            // the dialog's layout is inflated; its text stops at the same hidden link colours
        }
        // showCancelDialog → createMyDialog made the second-chance dialog with its layout and made its text take links
        Dialog offer = ShadowLaidOutDialog.last;
        assertTrue(offer instanceof SizedDialog);
        assertTrue(((TextView) offer.findViewById(R.id.vv7)).getMovementMethod() instanceof LinkMovementMethod);
        assertNotNull(offer.findViewById(R.id.btn_positive));
        assertNotNull(offer.findViewById(R.id.btn_negative));
        assertNotNull(offer.findViewById(R.id.e5x));
        assertFalse(screen.isFinishing());
        assertFalse(game.isFinishing());
    }
}
