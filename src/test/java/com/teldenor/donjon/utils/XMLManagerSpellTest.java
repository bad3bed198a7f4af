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
        assertEquals(nb, costs.size());
        assertEquals(3, PreferencesManager.getSpells(context).size());
    }

    @Test
    public void randomSpellNeverDrawsTheFirstThree() {
        Set<Integer> drawn = new HashSet<>();
        for (int i = 0; i < 300; i++) {
            int id = XMLManager.getRandomSpell(context);
            assertTrue("drew " + id, id > 3 && XMLManager.readSpell(context, id) != null);
            drawn.add(id);
        }
        assertTrue(drawn.size() > 1);
    }
}
