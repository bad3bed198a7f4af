/*
 * Checks the spell catalogue read by XMLManager. Each sellable entry loads a spell that has a view
 * and a price no other entry shares. A new player holds three spells, and random draws always
 * return ids above 3. A sellables.xml written to internal storage is used by the weighted-draw
 * test.
 */
package com.teldenor.donjon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import com.teldenor.donjon.Objects.sellables.SpellSellable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class XMLManagerSpellTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everySpellLoadsWithItsSellableEntry() {
        int nb = XMLManager.getNbExistingSpell(context);
        assertTrue(nb >= 10);
        List<SpellSellable> sellables = XMLManager.getSpellsSellable(context);
        assertEquals(nb, sellables.size());
        Set<Integer> costs = new HashSet<>();
        for (SpellSellable sellable : sellables) {
            assertNotNull(XMLManager.readSpell(context, sellable.getId()).getView());
            costs.add(sellable.getCost());
        }
        // A set of costs as large as the list means no two spells share a price.
        assertEquals(nb, costs.size());
        // Fresh preferences hold exactly three spells.
        assertEquals(3, PreferencesManager.getSpells(context).size());
    }

    @Test
    public void randomSpellNeverDrawsTheFirstThree() {
        Set<Integer> drawn = new HashSet<>();
        // In 300 draws, every id must be above 3 and readable, and getting more than one distinct
        // id shows the draw is not stuck on one value.
        for (int i = 0; i < 300; i++) {
            int id = XMLManager.getRandomSpell(context);
            assertTrue("drew " + id, id > 3 && XMLManager.readSpell(context, id) != null);
            drawn.add(id);
        }
        assertTrue(drawn.size() > 1);
    }

    @Test
    public void aSpellOfWeightOneAtTheHeadOfTheDrawCanBeDrawn() throws Exception {
        // sellables.xml in internal storage wins over the asset: spell 4 weighs 1 of 100, spell 5 the rest
        try (FileOutputStream out = context.openFileOutput("sellables.xml", Context.MODE_PRIVATE)) {
            out.write(("<sellables><shape id=\"4\" name=\"a\" drawable=\"spell_4\" cost=\"99\"/>"
                    + "<shape id=\"5\" name=\"b\" drawable=\"spell_5\" cost=\"1\"/></sellables>").getBytes("UTF-8"));
        }
        boolean drawn = false;
        // At 1 chance in 100 per draw, the odds of missing spell 4 in all 2000 draws are
        // 0.99^2000, about 2 in a billion.
        for (int i = 0; i < 2000 && !drawn; i++) drawn = XMLManager.getRandomSpell(context) == 4;
        // The file is deleted before the assertion, so a failure does not leave the override file
        // behind for other tests.
        context.deleteFile("sellables.xml");
        assertTrue(drawn);
    }
}
