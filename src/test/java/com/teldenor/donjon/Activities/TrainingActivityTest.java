/*
 * Drives the spell-training screen for spell 6 from start to finish under Robolectric. The test
 * draws figures through the SpellTaps helper, presses check and reads the answer text, then
 * toggles the example with the eye button and leaves. Every step shares one activity, so the
 * second drawing is checked on a screen that already shows the first result.
 */
package com.teldenor.donjon.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teldenor.donjon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainingActivityTest {

    @Test
    public void checksTheFigureAndTheEyeTogglesTheExample() {
        // The "idSpell" extra picks the spell being trained, so drawing SPELL_6 must succeed and
        // drawing SPELL_7 must fail.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("idSpell", 6);
        TrainingActivity training = Robolectric.buildActivity(TrainingActivity.class, intent).setup().get();
        TextView reponse = training.findViewById(R.id.reponse);

        SpellTaps.draw(training, SpellTaps.SPELL_6);
        training.findViewById(R.id.check).performClick();
        assertEquals("Succès !!!", reponse.getText().toString());

        SpellTaps.draw(training, SpellTaps.SPELL_7);
        training.findViewById(R.id.check).performClick();
        assertEquals("Echec !!!", reponse.getText().toString());

        View example = training.findViewById(R.id.example);
        View eye = training.findViewById(R.id.visibility);
        // Each click flips the example's visibility, so the first click hides it and the second
        // shows it again.
        eye.performClick();
        assertEquals(View.INVISIBLE, example.getVisibility());
        eye.performClick();
        assertEquals(View.VISIBLE, example.getVisibility());

        training.findViewById(R.id.trainFinished).performClick();
        assertTrue(training.isFinishing());
    }
}
