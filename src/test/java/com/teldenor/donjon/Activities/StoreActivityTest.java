/*
 * Robolectric tests of StoreActivity's skins, spells and others tabs. Each purchase asks for
 * confirmation through WarningActivity, which answer builds and clicks; the tests then check
 * coins, ownership in PreferencesManager and how the two-column grid is redrawn. The last test
 * goes home → lobby → store → lobby to check the skin image and the coin count the lobby shows
 * after the store returns.
 */
package com.teldenor.donjon.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The store opens on the skins tab, so only the other tabs need a click; idling lets the
     * redraw posted by that click run.
     */
    private StoreActivity openStore(int tab) {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        if (tab != R.id.skins) {
            store.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return store;
    }

    /** Cell at index i of the store's two-column grid. */
    private static View cell(Activity store, int i) {
        // Cell i sits in row i / 2, column i % 2; for example, index 7 is row 3, column 1.
        LinearLayout rows = store.findViewById(R.id.contenerVertical);
        return ((LinearLayout) rows.getChildAt(i / 2)).getChildAt(i % 2);
    }

    private static String coinsDisp(Activity store) {
        return ((TextView) store.findViewById(R.id.coinsDisp)).getText().toString();
    }

    /** Answers the WarningActivity the store opened by tapping its first (buy) or second button. */
    private static void answer(StoreActivity store, boolean buy) {
        // Pops the store's pending request; tests that expect no confirmation check this for null
        // instead of calling answer.
        ShadowActivity.IntentForResult asked = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(WarningActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Building from the store's exact intent passes the warning the extras it would get in the
        // app.
        WarningActivity warning = Robolectric.buildActivity(WarningActivity.class, asked.intent).setup().get();
        assertEquals("Acheter", ((TextView) warning.findViewById(R.id.ok2)).getText().toString());
        warning.findViewById(buy ? R.id.ok2 : R.id.ok3).performClick();
        // The warning's result goes back to the store, and idling lets the store apply the
        // purchase and redraw before the caller asserts.
        shadowOf(store).receiveResult(asked.intent, shadowOf(warning).getResultCode(), shadowOf(warning).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyCoinSkinAfterConfirmingThenUseIt() {
        // 350 coins for skin 2, which costs 300 (350 − 300 = 50 afterwards).
        PreferencesManager.setCoins(ctx, 350);
        StoreActivity store = openStore(R.id.skins);
        assertEquals("350", coinsDisp(store));
        // The character image stays GONE until the skin is owned.
        assertEquals(View.GONE, cell(store, 1).findViewById(R.id.imageCharacter).getVisibility());

        cell(store, 1).performClick();
        answer(store, true);

        assertEquals(50, PreferencesManager.getCoins(ctx));
        assertEquals("50", coinsDisp(store));
        assertTrue(PreferencesManager.hasSkin(ctx, 2));
        assertEquals(View.VISIBLE, cell(store, 1).findViewById(R.id.imageCharacter).getVisibility());

        // owned now: a tap makes it the skin in use and moves the highlight from skin 1
        cell(store, 1).performClick();
        assertEquals(2, PreferencesManager.getIdSkinUse(ctx));
        // The highlight is a background on mainContener: null on skin 1's cell, set on skin 2's.
        assertNull(cell(store, 0).findViewById(R.id.mainContener).getBackground());
        assertTrue(cell(store, 1).findViewById(R.id.mainContener).getBackground() != null);
        // An owned skin is used on tap, with no confirmation asked.
        assertNull(shadowOf(store).getNextStartedActivityForResult());
    }

    @Test
    public void coinSkinRefusedOrCancelledChangesNothing() {
        // 299 is one coin short of 300, so the tap shows a toast and opens no confirmation.
        PreferencesManager.setCoins(ctx, 299);
        StoreActivity store = openStore(R.id.skins);
        cell(store, 1).performClick();
        assertNull(shadowOf(store).getNextStartedActivityForResult());
        assertEquals("Pas assez de pièces pour cet achat !", ShadowToast.getTextOfLatestToast());

        // Exactly 300 is enough to ask; refusing keeps both the coins and the missing skin.
        PreferencesManager.setCoins(ctx, 300);
        cell(store, 1).performClick();
        answer(store, false);
        assertEquals(300, PreferencesManager.getCoins(ctx));
        assertFalse(PreferencesManager.hasSkin(ctx, 2));
    }

    @Test
    public void trophySkinUnlocksOnceTrophyCountReachesCost() {
        PreferencesManager.setCoins(ctx, 10000); // Econome and Mecene
        StoreActivity store = openStore(R.id.skins);
        // Skin 3 is paid in trophies, not coins: the toast gives the shortfall and nothing is
        // spent.
        cell(store, 2).performClick();
        assertEquals("Il vous manque 1 succès", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(store).getNextStartedActivityForResult());
        assertFalse(PreferencesManager.hasSkin(ctx, 3));

        // Once the trophy count reaches the cost, reopening the store grants skin 3 with no tap,
        // and the 10000 coins are untouched.
        PreferencesManager.setLevelXp(ctx, PreferencesManager.LEVEL_MAX); // Fermier
        store = openStore(R.id.skins);
        assertTrue(PreferencesManager.hasSkin(ctx, 3));
        assertEquals(View.VISIBLE, cell(store, 2).findViewById(R.id.imageCharacter).getVisibility());
        assertEquals(10000, PreferencesManager.getCoins(ctx));
    }

    private static String spellName(Activity store, int i) {
        return ((TextView) ((LinearLayout) cell(store, i).findViewById(R.id.mainContener)).getChildAt(0)).getText().toString();
    }

    @Test
    public void buyUnownedSpellAfterConfirming() {
        PreferencesManager.setCoins(ctx, 500);
        StoreActivity store = openStore(R.id.spells);
        LinearLayout rows = store.findViewById(R.id.contenerVertical);
        // spells 1 to 3 are owned from the start: 4 to 12 are for sale, two a row
        assertEquals(5, rows.getChildCount());
        assertEquals("Rempart", spellName(store, 0));
        assertEquals("Flèche", spellName(store, 1));
        // Cell 0 is spell 4 and cell 1 is spell 5, costing 250.
        assertEquals("250", ((TextView) cell(store, 1).findViewById(R.id.cost)).getText().toString());

        // Refusing first leaves coins, ownership and the grid as they were.
        cell(store, 1).performClick();
        answer(store, false);
        assertEquals(500, PreferencesManager.getCoins(ctx));
        assertFalse(PreferencesManager.haveSpell(ctx, 5));
        assertEquals("Flèche", spellName(store, 1));

        cell(store, 1).performClick();
        answer(store, true);
        assertTrue(PreferencesManager.haveSpell(ctx, 5));
        assertEquals(4, PreferencesManager.getSpells(ctx).size());
        assertEquals(250, PreferencesManager.getCoins(ctx));
        assertEquals("250", coinsDisp(store));
        // the later spells move up one place and the emptied last row goes
        assertEquals("Vallée", spellName(store, 1));
        assertEquals("Zigzag", spellName(store, 7));
        assertEquals(4, rows.getChildCount());

        // 450 exceeds the 250 left, so a toast is shown with this exact text and no confirmation
        // is asked.
        cell(store, 7).performClick(); // Zigzag costs 450
        assertEquals("Pas assez de pièces pour cet achat!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(store).getNextStartedActivityForResult());
        // A freshly opened store no longer lists the bought spell at index 1.
        assertFalse(spellName(openStore(R.id.spells), 1).equals("Flèche"));
    }

    @Test
    public void buyStoryFragmentUntilAllAreOwned() {
        // 400 coins; one fragment costs 150 (400 → 250).
        PreferencesManager.setCoins(ctx, 400);
        StoreActivity store = openStore(R.id.others);
        TextView name = cell(store, 0).findViewById(R.id.name);
        // With no fragment owned the cell offers fragment 2, the name showing owned + 2 out of 9.
        assertEquals("fragment 2/9", name.getText().toString());

        cell(store, 0).performClick();
        answer(store, true);
        assertEquals(1, PreferencesManager.getNbFragment(ctx));
        assertEquals(250, PreferencesManager.getCoins(ctx));
        assertEquals("250", coinsDisp(store));
        // The same TextView is updated in place after the purchase: one owned now gives "fragment
        // 3/9".
        assertEquals("fragment 3/9", name.getText().toString());

        cell(store, 0).performClick();
        answer(store, false);
        assertEquals(1, PreferencesManager.getNbFragment(ctx));
        assertEquals(250, PreferencesManager.getCoins(ctx));

        // Starts at 1 because one fragment is already owned, so the count ends at NB_FRAGMENT_MAX.
        for (int i = 1; i < PreferencesManager.NB_FRAGMENT_MAX; i++) PreferencesManager.addFragment(ctx);
        store = openStore(R.id.others);
        assertEquals("Récit complété", ((TextView) cell(store, 0).findViewById(R.id.name)).getText().toString());
        cell(store, 0).performClick();
        assertEquals("Tous les fragments ont été débloqués", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(store).getNextStartedActivityForResult());
    }

    /**
     * Reads the lobby's private character image by reflection; getCreatedFromResId gives the
     * drawable resource it was loaded from.
     */
    private static int characterImage(LobbyActivity lobby) throws Exception {
        Field field = LobbyActivity.class.getDeclaredField("imageViewCharacter");
        field.setAccessible(true);
        // Comparing resource ids identifies the skin and the facing direction.
        return shadowOf(((ImageView) field.get(lobby)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fromHomeTheLobbyStoreSquareOpensTheStoreAndTheLobbyShowsTheChosenSkin() throws Exception {
        // Only the intent that new game starts on the home screen is kept, and the lobby is built
        // from it.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.newGame).performClick();
        Intent toLobby = shadowOf(home).getNextStartedActivity();
        // The flags and coins are set after the home screen and before the lobby is built, so the
        // lobby reads them on creation.
        PreferencesManager.setTutorialMade(ctx);
        PreferencesManager.setStartDifficultyChoose(ctx);
        PreferencesManager.setCoins(ctx, 300);
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class, toLobby).setup().get();
        // The lobby opens the store for a result, which is why getNextStartedActivityForResult is
        // used below.
        lobby.findViewById(R.id.arrow_right).performClick(); // the store square is right of the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // After the step right the character shows skin 1 facing right.
        assertEquals(R.drawable.skin1_right, characterImage(lobby));
        ShadowActivity.IntentForResult toStore = shadowOf(lobby).getNextStartedActivityForResult();
        assertEquals(StoreActivity.class.getName(), toStore.intent.getComponent().getClassName());

        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, toStore.intent).setup().get();
        cell(store, 1).performClick();
        answer(store, true);
        cell(store, 1).performClick();
        store.onBackPressed();
        assertTrue(store.isFinishing());
        // The store's back-press result goes to the lobby, which redraws its character and coin
        // count.
        shadowOf(lobby).receiveResult(toStore.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());

        // Skin 2 now faces right, and the 300 coins were all spent, leaving "0".
        assertEquals(R.drawable.skin2_right, characterImage(lobby));
        assertEquals("0", ((TextView) lobby.findViewById(R.id.textViewCoins)).getText().toString());
    }
}
