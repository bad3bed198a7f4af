/*
 * Tests the fight screen, with spells 1 to 3 passed as playerSpells: a figure drawn with SpellTaps
 * and checked either hits the enemy or fails, each spell works once per fight, and running out of
 * time or pressing back is a defeat. Each end goes through FightResultActivity: its OK is pressed
 * and its result handed back, after which the fight finishes with RESULT_OK and a boolean result.
 * The controller is kept so each test ends by tearing the activity down.
 */
package com.teldenor.donjon.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.teldenor.donjon.Objects.Enemies.Enemy;
import com.teldenor.donjon.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FightActivityTest {

    private ActivityController<FightActivity> controller;

    private FightActivity start(Enemy enemy) {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("enemy", enemy)
                .putIntegerArrayListExtra("playerSpells", new ArrayList<>(Arrays.asList(1, 2, 3)));
        controller = Robolectric.buildActivity(FightActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void stopChrono() {
        // Runs pause, stop and destroy after every test, so the activity's teardown callbacks run
        // before the next one.
        controller.pause().stop().destroy();
    }

    /**
     * Draws the figure, presses check and returns the answer the screen shows.
     */
    private String check(FightActivity fight, float[][] figure) {
        SpellTaps.draw(fight, figure);
        fight.findViewById(R.id.check).performClick();
        return ((TextView) fight.findViewById(R.id.reponse)).getText().toString();
    }

    /** Returns the "result" FightActivity gives its caller once the result screen's OK is pressed. */
    private boolean finishThroughResult(FightActivity fight, boolean victory, int xp) {
        ShadowActivity shadow = shadowOf(fight);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(FightResultActivity.class.getName(), started.intent.getComponent().getClassName());
        // Defaults are picked so a missing victory or xp extra fails.
        assertEquals(victory, started.intent.getBooleanExtra("victory", !victory));
        assertEquals(xp, started.intent.getIntExtra("xp", -1));

        FightResultActivity result = Robolectric.buildActivity(FightResultActivity.class, started.intent).setup().get();
        assertEquals(victory ? "Victoire !!!" : "Défaite...", ((TextView) result.findViewById(R.id.vd)).getText().toString());
        result.findViewById(R.id.ok).performClick();
        assertTrue(result.isFinishing());
        // Hands the result screen's own code and data to the fight, as the system would when it
        // closes.
        shadow.receiveResult(started.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());

        assertTrue(fight.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Default !victory, so a missing result extra fails.
        return shadow.getResultIntent().getBooleanExtra("result", !victory);
    }

    @Test
    public void spellOneKillsTheEnemyAndTheVictoryGoesBack() {
        // 10 hit points and 42 xp: spell 1 takes 10, so one success ends the fight as a victory
        // worth 42.
        FightActivity fight = start(new Enemy(10, 60, 42, Enemy.NORMAL_ENEMY));
        assertEquals("Succès !!!", check(fight, SpellTaps.SPELL_1));
        assertTrue(finishThroughResult(fight, true, 42));
    }

    @Test
    public void eachSpellOncePerFightAndUnknownFiguresFail() {
        FightActivity fight = start(new Enemy(100, 60, 42, Enemy.NORMAL_ENEMY));
        assertEquals("Succès !!!", check(fight, SpellTaps.SPELL_1));
        // Spell 1 takes 10 of the 100 hit points.
        assertEquals("90 / 100 pdv", waitHp(fight));
        assertEquals("Sort déjà utilisé...", check(fight, SpellTaps.SPELL_1));
        assertEquals("Echec !!!", check(fight, SpellTaps.LINE));
        // SPELL_6 fails as well, with only 1 to 3 among the player's spells.
        assertEquals("Echec !!!", check(fight, SpellTaps.SPELL_6));
        // The enemy still has 90 hit points, so no result screen has been started.
        assertEquals(null, shadowOf(fight).getNextStartedActivity());
    }

    private String waitHp(FightActivity fight) {
        // One second of looper time lets the delayed hit point display run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return ((TextView) fight.findViewById(R.id.dispHp)).getText().toString();
    }

    @Test
    public void timeOutIsADefeat() throws InterruptedException {
        // With 1 as the second argument the fight times out within the about 5 s the loop below
        // allows.
        FightActivity fight = start(new Enemy(100, 1, 42, Enemy.NORMAL_ENEMY));
        // Up to 100 passes of 50 ms of real sleep, each followed by idling the main looper so work
        // the fight posted runs; the loop stops once a screen has been started.
        for (int i = 0; i < 100 && shadowOf(fight).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shadowOf(fight).peekNextStartedActivity());
        // A defeat by time out gives 0 xp and result false.
        assertFalse(finishThroughResult(fight, false, 0));
    }

    @Test
    public void backIsADefeat() {
        FightActivity fight = start(new Enemy(100, 60, 42, Enemy.NORMAL_ENEMY));
        // Back ends the fight as a defeat with 0 xp instead of leaving at once.
        fight.onBackPressed();
        assertFalse(finishThroughResult(fight, false, 0));
    }
}
