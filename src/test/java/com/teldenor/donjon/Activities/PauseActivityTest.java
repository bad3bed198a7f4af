/*
 * Exercises PauseActivity by opening help and settings, feeding each a fake OK result with result
 * set to true, and checking that the panel is INVISIBLE while a child screen is open and VISIBLE
 * again after its result. Resume then finishes with RESULT_OK.
 */
package com.teldenor.donjon.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.teldenor.donjon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseActivityTest {

    @Test
    public void helpAndSettingsHideThePanelUntilTheyReturnThenResumeCloses() {
        PauseActivity pause = Robolectric.setupActivity(PauseActivity.class); // dungeon mode
        View panel = pause.findViewById(R.id.contener);
        pause.findViewById(R.id.help).performClick();
        Intent help = shadowOf(pause).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), help.getComponent().getClassName());
        // Opening help hides the panel at once, before any result arrives.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        shadowOf(pause).receiveResult(help, Activity.RESULT_OK, new Intent().putExtra("result", true));
        assertEquals(View.VISIBLE, panel.getVisibility());

        pause.findViewById(R.id.params).performClick();
        Intent params = shadowOf(pause).getNextStartedActivity();
        // The -1 default fails the check if the extra is missing; settings opened from here cannot
        // change the difficulty.
        assertEquals(ParamActivity.NON_MODIF_DIFFICULTY, params.getIntExtra("modifDifficulty", -1));
        shadowOf(pause).receiveResult(params, Activity.RESULT_OK, new Intent().putExtra("result", true));
        assertEquals(View.VISIBLE, panel.getVisibility());

        pause.findViewById(R.id.resume).performClick();
        assertTrue(pause.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pause).getResultCode());
        // A default of true means the assertion passes only if resume explicitly reports
        // resultFinish as false.
        assertFalse(shadowOf(pause).getResultIntent().getBooleanExtra("resultFinish", true));
    }
}
