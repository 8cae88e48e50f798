package com.obririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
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

import app.agreement.AgreementStore;

@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogActivityTest {
    private AppActivity game;

    /** Opens the consent screen the way the start does; its onCreate stops at Color.parseColor of a hidden (empty) colour. */
    private ProtocolDialogActivity openFromStart() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        Intent next = shadowOf(game).getNextStartedActivity();
        ActivityController<ProtocolDialogActivity> controller = Robolectric.buildActivity(ProtocolDialogActivity.class, next);
        try {
            controller.create();
            fail("the consent text's colours are hidden strings");
        } catch (StringIndexOutOfBoundsException expected) {
            // Color.parseColor("") in createSpannableString
        }
        return controller.get();
    }

    private View tagged(int tag) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setTag(tag);
        return view;
    }

    private Bundle metaData() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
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
    public void closeWithoutSecondChanceClearsConsentAndQuitsTheGame() {
        metaData().putString("agreement_flag", "1");
        ProtocolDialogActivity screen = openFromStart();
        screen.onClick(tagged(1)); // the close button's tag
        assertFalse(AgreementStore.of(screen).isAgreed());
        assertTrue(screen.isFinishing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void ageRatingIconOpensItsPage() {
        metaData().putString("age_rating_url", "http://127.0.0.1/age.html");
        ProtocolDialogActivity screen = openFromStart();
        View icon = new View(screen);
        icon.setId(R.id.sd8);
        screen.onClick(icon);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/age.html", opened.getDataString());
    }
}
