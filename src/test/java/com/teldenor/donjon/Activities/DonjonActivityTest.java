/*
 * Drives the dungeon screen with arrow presses shared with LobbyActivityTest, checking the info
 * line, position, coins, keys and hearts, then what PreferencesManager has saved. The screens the
 * dungeon starts are not run: their answers are fed back with receiveResult, so each test plays
 * both sides of the enemy, fight, warning, training, pause and arena exchanges. Waits of 3500 ms
 * of looper time after chests and fights let what the dungeon posts then run before the next
 * check. Only a finished run is saved; leaving otherwise keeps the balance from before the run.
 */
package com.teldenor.donjon.Activities;

import static android.os.Looper.getMainLooper;
import static com.teldenor.donjon.Activities.LobbyActivityTest.info;
import static com.teldenor.donjon.Activities.LobbyActivityTest.pos;
import static com.teldenor.donjon.Activities.LobbyActivityTest.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Donjon 1: start (2,4), chest with a red key above, red door right, enemy left, end at (4,7) past the door and a
 * hidden passage. Donjon 2 holds a mini-boss, a spell chest and a blue door; donjon 5 a boss, reached through the arena.
 */
@RunWith(RobolectricTestRunner.class)
public class DonjonActivityTest {

    /**
     * Same application context the tests hand to PreferencesManager, so values set here are the
     * ones the activity reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private DonjonActivity donjon(Intent intent) {
        // Taken directly by the boss test, whose arena intent comes from the dungeon and carries
        // id rather than idDonjon.
        return Robolectric.buildActivity(DonjonActivity.class, intent).setup().get();
    }

    private DonjonActivity donjon(int id) {
        // A dungeon is chosen by the idDonjon extra.
        return donjon(new Intent(context, DonjonActivity.class).putExtra("idDonjon", id));
    }

    private static void idle(int millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void moves(Activity activity, int... arrows) {
        for (int arrow : arrows) press(activity, arrow);
    }

    private static int children(Activity activity, int id) {
        // Counts the icons in a row, used for keys and hearts.
        return ((ViewGroup) activity.findViewById(id)).getChildCount();
    }

    /** Answers the screen the activity last started for a result, with the given extra. */
    private static Intent answer(Activity activity, Class<?> expected, String key, boolean value) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // answered once and the next call sees the screen after it.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), request.getComponent().getClassName());
        // receiveResult calls the dungeon's onActivityResult with RESULT_OK and this one extra, as
        // if the started screen had finished.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(key, value));
        return request;
    }

    /** Bumps into the enemy with the given arrow, chooses to fight and reports the fight's outcome. */
    private static void fight(Activity activity, int arrow, boolean victory) {
        press(activity, arrow);
        Intent display = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayEnemyActivity.class.getName(), display.getComponent().getClassName());
        assertNotNull(display.getSerializableExtra("enemy"));
        // Two answers are needed: the enemy screen answering result true means fight, which makes
        // the dungeon start FightActivity; new Intent(display) copies the request, so the enemy
        // extra travels back with the choice.
        shadowOf(activity).receiveResult(display, Activity.RESULT_OK, new Intent(display).putExtra("result", true));
        answer(activity, FightActivity.class, "result", victory);
        // Lets what the dungeon posts after a fight run before the next press.
        idle(3500);
    }

    @Test
    public void chestGivesCoinsAndKeyThatOpensTheDoor() throws Exception {
        DonjonActivity donjon = donjon(1);
        assertEquals("Bienvenue dans le donjon 1", info(donjon));
        press(donjon, R.id.arrow_right);
        // Without a key the door stays shut and the character does not move from (2, 4).
        assertEquals("La porte est fermée.", info(donjon));
        assertArrayEquals(new int[]{2, 4}, pos(donjon));
        press(donjon, R.id.arrow_top);
        idle(3500);
        // The chest gives 20 coins and one key, and opening it does not move the character.
        assertEquals("20", ((TextView) donjon.findViewById(R.id.textViewCoins)).getText().toString());
        assertEquals(1, children(donjon, R.id.linearLayoutKeys));
        assertArrayEquals(new int[]{2, 4}, pos(donjon));
        press(donjon, R.id.arrow_top);
        // A second press on the opened chest only reports it empty.
        assertEquals("Le coffre est vide...", info(donjon));
        press(donjon, R.id.arrow_right);
        // Opening the door spends the key, and only the next press right moves onto (2, 5).
        assertEquals("Vous avez ouvert la porte !", info(donjon));
        assertEquals(0, children(donjon, R.id.linearLayoutKeys));
        press(donjon, R.id.arrow_right);
        assertArrayEquals(new int[]{2, 5}, pos(donjon));
    }

    @Test
    public void lostFightsCostHeartsThenARevivePricedDouble() throws Exception {
        // Level 2 gives two hearts; 350 coins pay a revive of 100 and then one of 200, leaving 50
        // for the third, which is refused.
        PreferencesManager.setLevelXp(context, 2);
        PreferencesManager.setCoins(context, 350);
        DonjonActivity donjon = donjon(1);
        assertEquals(2, children(donjon, R.id.linearLayoutLifes));
        fight(donjon, R.id.arrow_left, false);
        // The first defeat costs one heart without a revive offer.
        assertEquals("Le monstre était plus fort que vous.\nVous venez de perdre 1 coeur...", info(donjon));
        fight(donjon, R.id.arrow_left, false);
        // peek leaves the warning in the queue for answer() to take.
        Intent warning = shadowOf(donjon).peekNextStartedActivity();
        assertEquals(100, warning.getIntExtra("reviveCost", 0));
        assertTrue(warning.getBooleanExtra("canResurect", false));
        answer(donjon, WarningActivity.class, "retour", true);
        // Accepting the revive pays 100: 350 − 100 = 250.
        assertEquals("250", ((TextView) donjon.findViewById(R.id.textViewCoins)).getText().toString());
        fight(donjon, R.id.arrow_left, false);
        warning = shadowOf(donjon).peekNextStartedActivity();
        assertEquals(200, warning.getIntExtra("reviveCost", 0));
        answer(donjon, WarningActivity.class, "retour", true);
        // The price doubled to 200: 250 − 200 = 50.
        assertEquals("50", ((TextView) donjon.findViewById(R.id.textViewCoins)).getText().toString());
        fight(donjon, R.id.arrow_left, false);
        warning = shadowOf(donjon).peekNextStartedActivity();
        // The 50 left cannot pay another revive, so it is not offered.
        assertFalse(warning.getBooleanExtra("canResurect", true));
        answer(donjon, WarningActivity.class, "retour", false);
        assertTrue(donjon.isFinishing());
        assertFalse(shadowOf(donjon).getResultIntent().getBooleanExtra("finished", true));
        // The run ended unfinished, so the revives' cost is not saved and the balance is the 350
        // set before.
        assertEquals(350, PreferencesManager.getCoins(context));
    }

    @Test
    public void aCancelledEnemyScreenLetsTheCharacterMoveAgain() {
        DonjonActivity donjon = donjon(1);
        press(donjon, R.id.arrow_left);
        Intent display = shadowOf(donjon).getNextStartedActivity();
        // A cancelled enemy screen returns no data; the next press must still start the enemy
        // screen instead of leaving the dungeon waiting.
        shadowOf(donjon).receiveResult(display, Activity.RESULT_CANCELED, null);
        press(donjon, R.id.arrow_left);
        Intent again = shadowOf(donjon).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(DisplayEnemyActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void endSquareSavesTheRunUnlocksTheNextDonjonAndGivesAFragment() throws Exception {
        DonjonActivity donjon = donjon(2);
        moves(donjon, R.id.arrow_right, R.id.arrow_right, R.id.arrow_bottom, R.id.arrow_bottom,
                R.id.arrow_left, R.id.arrow_left, R.id.arrow_bottom, R.id.arrow_bottom); // blue key
        moves(donjon, R.id.arrow_top, R.id.arrow_right, R.id.arrow_right);
        // Victory over the mini-boss brings its 25 xp.
        fight(donjon, R.id.arrow_right, true); // mini-boss: 25 xp
        moves(donjon, R.id.arrow_right, R.id.arrow_right, R.id.arrow_top, R.id.arrow_top); // spell chest
        // Answering yes to the spell chest's warning makes the dungeon start training for the new
        // spell.
        answer(donjon, WarningActivity.class, "retour", true); // train the new spell first
        Intent training = shadowOf(donjon).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), training.getComponent().getClassName());
        // The new spell's id is above 3.
        assertTrue(training.getIntExtra("idSpell", 0) > 3);
        // Training's answer carries no extras; RESULT_OK alone resumes play.
        shadowOf(donjon).receiveResult(training, Activity.RESULT_OK, new Intent());
        moves(donjon, R.id.arrow_right, R.id.arrow_right, R.id.arrow_bottom, R.id.arrow_bottom, R.id.arrow_bottom);
        assertArrayEquals(new int[]{4, 7}, pos(donjon));
        // From (4, 7) one more step down reaches the end square.
        press(donjon, R.id.arrow_bottom);

        Intent ok = shadowOf(donjon).getNextStartedActivity();
        assertEquals(OkActivity.class.getName(), ok.getComponent().getClassName());
        assertTrue(ok.getStringExtra("message").startsWith("Vous avez gagné un fragment"));
        assertTrue(donjon.isFinishing());
        // Reaching the end returns finished true to the caller.
        assertTrue(shadowOf(donjon).getResultIntent().getBooleanExtra("finished", false));
        // Only now is the run saved: 25 coins and 25 xp, still level 1, four spells, donjon 3
        // unlocked and one fragment added.
        assertEquals(25, PreferencesManager.getCoins(context));
        assertEquals(25, PreferencesManager.getXp(context));
        assertEquals(1, PreferencesManager.getLevelXp(context));
        assertEquals(4, PreferencesManager.getSpells(context).size());
        assertTrue(PreferencesManager.isDonjonUnlock(context, 3));
        assertEquals(1, PreferencesManager.getNbFragment(context));
    }

    @Test
    public void withEveryFragmentOwnedTheEndSquareDoesNotClaimOne() throws Exception {
        // Owning NB_FRAGMENT_MAX fragments makes the end message start with the coins, the count
        // stays at the maximum and donjon 2 still unlocks.
        for (int i = 0; i < PreferencesManager.NB_FRAGMENT_MAX; i++) PreferencesManager.addFragment(context);
        DonjonActivity donjon = donjon(1);
        moves(donjon, R.id.arrow_top, R.id.arrow_right, R.id.arrow_right, R.id.arrow_right, R.id.arrow_right,
                R.id.arrow_bottom, R.id.arrow_bottom); // key, door, hidden passage
        idle(3500);
        press(donjon, R.id.arrow_bottom);
        Intent ok = shadowOf(donjon).getNextStartedActivity();
        assertTrue(ok.getStringExtra("message").startsWith("Pièces gagnées : 20"));
        assertEquals(PreferencesManager.NB_FRAGMENT_MAX, PreferencesManager.getNbFragment(context));
        assertTrue(PreferencesManager.isDonjonUnlock(context, 2));
    }

    @Test
    public void bossArenaThenTheLastDonjonEndsTheGame() throws Exception {
        DonjonActivity donjon = donjon(5);
        press(donjon, R.id.arrow_bottom); // hidden passage shows
        assertArrayEquals(new int[]{1, 1}, pos(donjon));
        moves(donjon, R.id.arrow_bottom, R.id.arrow_bottom, R.id.arrow_right, R.id.arrow_right, R.id.arrow_right,
                R.id.arrow_right, R.id.arrow_right, R.id.arrow_right);
        // Reaching the boss door starts another DonjonActivity carrying the donjon number as id.
        Intent arenaIntent = shadowOf(donjon).getNextStartedActivity();
        assertEquals(DonjonActivity.class.getName(), arenaIntent.getComponent().getClassName());
        assertEquals(5, arenaIntent.getIntExtra("id", 0));

        // The arena runs as its own activity from that intent.
        DonjonActivity arena = donjon(arenaIntent);
        assertEquals("Bienvenue dans l'antre du boss du donjon 5", info(arena));
        press(arena, R.id.arrow_left); // chest: a spell and the boss's 150 coins
        // Refusing training starts no TrainingActivity; the wait then lets the chest's work
        // finish.
        answer(arena, WarningActivity.class, "retour", false);
        idle(3500);
        // 180 − 80 = 100 xp is taken by going from level 1 to level 2.
        fight(arena, R.id.arrow_top, true); // boss: 180 xp at level 1 -> level 2 and 80 xp
        moves(arena, R.id.arrow_top, R.id.arrow_top);
        // Two steps up past the boss end the arena, which finishes.
        assertTrue(arena.isFinishing());
        // The arena's own result is given to the outer dungeon as its answer, which ends the game
        // there.
        shadowOf(donjon).receiveResult(arenaIntent, shadowOf(arena).getResultCode(), shadowOf(arena).getResultIntent());

        Intent ok = shadowOf(donjon).getNextStartedActivity();
        assertEquals(OkActivity.class.getName(), ok.getComponent().getClassName());
        assertTrue(ok.getStringExtra("message").startsWith("Félicitations"));
        assertTrue(PreferencesManager.hasEpilogue(context));
        // Saved after the arena: the chest's 150 coins, level 2 with 80 xp and a fourth spell.
        assertEquals(150, PreferencesManager.getCoins(context));
        assertEquals(2, PreferencesManager.getLevelXp(context));
        assertEquals(80, PreferencesManager.getXp(context));
        assertEquals(4, PreferencesManager.getSpells(context).size());
        assertTrue(donjon.isFinishing());
    }

    @Test
    public void pauseQuitConfirmedLeavesWithoutSaving() throws Exception {
        DonjonActivity donjon = donjon(1);
        press(donjon, R.id.arrow_top); // 20 coins, not saved
        idle(3500);
        // Back opens PauseActivity instead of leaving.
        donjon.onBackPressed();
        Intent intent = shadowOf(donjon).getNextStartedActivity();
        assertEquals(PauseActivity.class.getName(), intent.getComponent().getClassName());
        PauseActivity pause = Robolectric.buildActivity(PauseActivity.class, intent).setup().get();
        pause.findViewById(R.id.quit).performClick();
        // quit asks through WarningActivity; answering yes finishes the pause screen.
        answer(pause, WarningActivity.class, "retour", true);
        assertTrue(pause.isFinishing());
        // The pause result goes back to the dungeon, which finishes unfinished, so the chest's 20
        // coins are not saved.
        shadowOf(donjon).receiveResult(intent, shadowOf(pause).getResultCode(), shadowOf(pause).getResultIntent());
        assertTrue(donjon.isFinishing());
        assertFalse(shadowOf(donjon).getResultIntent().getBooleanExtra("finished", true));
        assertEquals(0, PreferencesManager.getCoins(context));
    }
}
