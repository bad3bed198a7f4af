/*
 * Checks the trophy rules kept in PreferencesManager: each test seeds preferences, then reads the
 * has checks, the progress pairs and the toasts. Coins held unlock Econome, coins collected over
 * time unlock Mecene, and level 5 unlocks Fermier. Historien needs fragments plus the epilogue,
 * and the difficulty trophies need the epilogue at an unchanged difficulty. Paix Retablie comes
 * last, once the others are held.
 */
package com.teldenor.donjon.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teldenor.donjon.Activities.HomeActivity;
import com.teldenor.donjon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class PreferencesManagerTrophiesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void economeOnCoinsHeldAndMeceneOnCoinsCollected() {
        PreferencesManager.setCoins(ctx, 1999);
        // 1999 coins stay locked and 2000 unlock, with a toast naming the trophy.
        assertFalse(PreferencesManager.hasEconome(ctx));
        PreferencesManager.setCoins(ctx, 2000);
        assertTrue(PreferencesManager.hasEconome(ctx));
        assertTrue(ShadowToast.showedToast("Succès Econome débloqué !"));

        // Saving the same balance again collects nothing; spending does not lower the total.
        for (int i = 0; i < 4; i++) PreferencesManager.setCoins(ctx, 2000);
        PreferencesManager.removeCoins(ctx, 2000);
        assertEquals(2000, PreferencesManager.getTotalCoins(ctx));
        assertFalse(PreferencesManager.hasMecene(ctx));

        // After the removal the balance is 0, so setting 8000 collects 8000. That makes 2000 +
        // 8000 = 10000, the Mecene goal, reported as {10000, 10000}.
        PreferencesManager.setCoins(ctx, 8000);
        assertTrue(PreferencesManager.hasMecene(ctx));
        assertArrayEquals(new int[]{10000, 10000}, PreferencesManager.getProgressionById(ctx, PreferencesManager.ID_MECENE));
    }

    @Test
    public void fermierAtLevelFiveAndHomeShowsTheUnlockedCount() {
        PreferencesManager.setLevelXp(ctx, 4);
        assertFalse(PreferencesManager.hasTrophyById(ctx, PreferencesManager.ID_FERMIER));
        PreferencesManager.setLevelXp(ctx, 5);
        assertTrue(PreferencesManager.hasTrophyById(ctx, PreferencesManager.ID_FERMIER));
        assertTrue(ShadowToast.showedToast("Succès Fermier débloqué !"));
        // Holding 10000 coins also unlocks Econome and Mecene, which together with Fermier gives
        // the "3" shown on home.
        PreferencesManager.setCoins(ctx, 10000);

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals("3", ((TextView) home.findViewById(R.id.nbTrophy)).getText().toString());
    }

    @Test
    public void historienNeedsEightFragmentsAndTheEpilogue() {
        // Nine calls leave the count equal to NB_FRAGMENT_MAX. Progress reads 9 of 10 before the
        // epilogue and 10 of 10 after it, so the epilogue counts as one step toward the goal.
        for (int i = 0; i < 9; i++) PreferencesManager.addFragment(ctx);
        assertEquals(PreferencesManager.NB_FRAGMENT_MAX, PreferencesManager.getNbFragment(ctx));
        assertFalse(PreferencesManager.hasHistorien(ctx));
        assertArrayEquals(new int[]{9, 10}, PreferencesManager.getProgressionById(ctx, PreferencesManager.ID_HISTORIEN));

        PreferencesManager.endGame(ctx);
        assertTrue(PreferencesManager.hasHistorien(ctx));
        assertArrayEquals(new int[]{10, 10}, PreferencesManager.getProgressionById(ctx, PreferencesManager.ID_HISTORIEN));
    }

    @Test
    public void difficultyTrophyOnlyForTheUnchangedDifficultyWithTheEpilogue() {
        PreferencesManager.setInitialDifficulty(ctx, PreferencesManager.DIFFICULTY_REBELLION);
        // Checking before the epilogue awards nothing. Amateur unlocks only once endGame runs at
        // the unchanged Rebellion difficulty.
        PreferencesManager.checkAllTrophies(ctx);
        assertFalse(PreferencesManager.hasAmateur(ctx));
        PreferencesManager.endGame(ctx);
        assertTrue(PreferencesManager.hasAmateur(ctx));
        assertFalse(PreferencesManager.hasNeophyte(ctx));
        assertFalse(PreferencesManager.hasMaitre(ctx));

        // In a new run, changing from Eveil to Demoniaque mid-run means endGame grants neither
        // Neophyte nor Maitre.
        PreferencesManager.resetGame(ctx);
        PreferencesManager.setInitialDifficulty(ctx, PreferencesManager.DIFFICULTY_EVEIL);
        PreferencesManager.setDifficulty(ctx, PreferencesManager.DIFFICULTY_DEMONIAQUE);
        PreferencesManager.endGame(ctx);
        assertFalse(PreferencesManager.hasMaitre(ctx));
        assertFalse(PreferencesManager.hasNeophyte(ctx));
    }

    @Test
    public void paixRetablieOnceAllOthersAreHeld() throws Exception {
        int[] difficulties = {PreferencesManager.DIFFICULTY_EVEIL, PreferencesManager.DIFFICULTY_REBELLION};
        // Finishing runs at Eveil and Rebellion, each after resetGame, lets those difficulty
        // trophies carry over while the per-run state is cleared.
        for (int difficulty : difficulties) {
            PreferencesManager.resetGame(ctx);
            PreferencesManager.setInitialDifficulty(ctx, difficulty);
            PreferencesManager.endGame(ctx);
        }
        PreferencesManager.resetGame(ctx);
        PreferencesManager.setInitialDifficulty(ctx, PreferencesManager.DIFFICULTY_DEMONIAQUE);
        // Learns every spell id listed in spells.xml, which hasErudit then confirms.
        try (InputStream in = ctx.getAssets().open("spells.xml")) {
            NodeList shapes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("shape");
            for (int i = 0; i < shapes.getLength(); i++)
                PreferencesManager.addSpell(ctx, Integer.parseInt(((org.w3c.dom.Element) shapes.item(i)).getAttribute("id")));
        }
        for (int i = 0; i < PreferencesManager.NB_FRAGMENT_MAX; i++) PreferencesManager.addFragment(ctx);
        PreferencesManager.setCoins(ctx, 10000);
        PreferencesManager.setLevelXp(ctx, PreferencesManager.LEVEL_MAX);
        assertTrue(PreferencesManager.hasErudit(ctx));
        // Everything else is held but the Demoniaque epilogue has not run yet, so Paix Retablie is
        // still locked.
        assertFalse(PreferencesManager.hasPaixRetablie(ctx));

        // After this epilogue, Collectionneur and Maitre hold, and Paix Retablie unlocks in the
        // same call with its own toast.
        PreferencesManager.endGame(ctx);
        assertTrue(PreferencesManager.hasCollectionneur(ctx));
        assertTrue(PreferencesManager.hasMaitre(ctx));
        assertTrue(PreferencesManager.hasTrophyById(ctx, PreferencesManager.ID_PAIX_RETABLIE));
        assertTrue(ShadowToast.showedToast("Tous les succès débloqués, vous êtes le meilleur !"));
    }
}
