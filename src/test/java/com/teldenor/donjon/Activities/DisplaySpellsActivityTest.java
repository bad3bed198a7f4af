/*
 * Follows the spell book path: two spells are added to the saves, the id list the lobby would pass
 * is built from them and handed to the book as "playerSpells", and a tap on a spell opens the
 * focus screen, whose train button opens training. The same spell id must reach each screen.
 */
package com.teldenor.donjon.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;
import com.teldenor.donjon.utils.XMLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DisplaySpellsActivityTest {

    @Test
    public void bookListsSpellsTwoARowAndOpensFocusThenTraining() {
        PreferencesManager.addSpell(RuntimeEnvironment.getApplication(), 4);
        PreferencesManager.addSpell(RuntimeEnvironment.getApplication(), 9);
        // The ids the lobby hands to the spell book.
        ArrayList<Integer> ids = (ArrayList<Integer>) XMLManager.loadSpellList(
                PreferencesManager.getSpells(RuntimeEnvironment.getApplication()));
        // Five ids after two additions means three others are in the list already.
        assertEquals(5, ids.size());
        DisplaySpellsActivity book = Robolectric.buildActivity(DisplaySpellsActivity.class,
                new Intent(Intent.ACTION_MAIN).putIntegerArrayListExtra("playerSpells", ids)).setup().get();

        LinearLayout rows = book.findViewById(R.id.flexbox);
        // Five spells at two a row give three rows; the third row still counts two children
        // although only the fifth spell is left for it.
        assertEquals(3, rows.getChildCount());
        assertEquals(2, ((LinearLayout) rows.getChildAt(2)).getChildCount());

        ((LinearLayout) rows.getChildAt(1)).getChildAt(1).performClick();
        Intent focusIntent = shadowOf(book).getNextStartedActivity();
        assertEquals(SpellFocusActivity.class.getName(), focusIntent.getComponent().getClassName());
        int id = ids.get(3);
        assertEquals(id, focusIntent.getIntExtra("spellId", -1));

        // The focus screen is built from the very intent the book started, so it sees exactly the
        // extras the book sent.
        SpellFocusActivity focus = Robolectric.buildActivity(SpellFocusActivity.class, focusIntent).setup().get();
        assertEquals(XMLManager.getSpellSellableById(focus, id).getName(),
                ((TextView) focus.findViewById(R.id.spellName)).getText().toString());
        // Name and damages are compared with what XMLManager reads for the same id, not with fixed
        // text.
        assertEquals("Dégâts infligés : " + XMLManager.readSpell(focus, id).getDamages(),
                ((TextView) focus.findViewById(R.id.damages)).getText().toString());
        focus.findViewById(R.id.train).performClick();
        Intent trainIntent = shadowOf(focus).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), trainIntent.getComponent().getClassName());
        assertEquals(id, trainIntent.getIntExtra("idSpell", -1));
    }
}
