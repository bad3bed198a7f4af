/*
 * Opens the generic confirmation screen with a message and two button labels, then checks what the
 * screen returns. The first button sets RESULT_OK with "retour" true, and the second sets "retour"
 * false and finishes. With the revive extras, the cost row becomes visible and the accept button
 * is disabled when resurrection is not possible.
 */
package com.teldenor.donjon.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldenor.donjon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WarningActivityTest {

    /**
     * setClass is needed because the tests pass bare intents. The same three text extras are added
     * every time, so each test sees the same labels. The passed intent is modified in place.
     */
    private WarningActivity open(Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), WarningActivity.class);
        return Robolectric.buildActivity(WarningActivity.class, intent.putExtra("message", "Continuer ?")
                .putExtra("messageB1", "Oui").putExtra("messageB2", "Non")).setup().get();
    }

    @Test
    public void eachButtonReturnsItsAnswer() {
        WarningActivity warning = open(new Intent());
        assertEquals("Oui", ((Button) warning.findViewById(R.id.ok2)).getText().toString());
        assertEquals(View.INVISIBLE, warning.findViewById(R.id.contenerReviveCost).getVisibility());
        warning.findViewById(R.id.ok2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(warning).getResultCode());
        // The default given here is false, so reading true proves that the activity wrote the
        // extra.
        assertTrue(shadowOf(warning).getResultIntent().getBooleanExtra("retour", false));

        warning = open(new Intent());
        warning.findViewById(R.id.ok3).performClick();
        // The default given here is true, so reading false proves that ok3 wrote false.
        assertFalse(shadowOf(warning).getResultIntent().getBooleanExtra("retour", true));
        assertTrue(warning.isFinishing());
    }

    @Test
    public void reviveShowsItsCostAndCanBeRefused() {
        WarningActivity warning = open(new Intent().putExtra("canResurect", false).putExtra("reviveCost", 200));
        // With "canResurect" false, the accept button ok2 is disabled.
        assertFalse(warning.findViewById(R.id.ok2).isEnabled());
        assertEquals(View.VISIBLE, warning.findViewById(R.id.contenerReviveCost).getVisibility());
        assertEquals("200", ((TextView) warning.findViewById(R.id.cost)).getText().toString());
        // The back press is swallowed and the activity stays open, so back cannot dismiss the
        // revive prompt.
        warning.onBackPressed();
        assertFalse(warning.isFinishing());
    }
}
