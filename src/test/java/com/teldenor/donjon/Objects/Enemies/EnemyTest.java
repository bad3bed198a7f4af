/*
 * Checks that an enemy's xp and timer depend on the difficulty stored in preferences when the
 * enemy is built, while hp stays as passed in.
 */
package com.teldenor.donjon.Objects.Enemies;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.teldenor.donjon.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnemyTest {

    @Test
    public void xpAndTimerFollowTheDifficultyWithAFloorOfTen() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesManager.setInitialDifficulty(context, PreferencesManager.DIFFICULTY_REBELLION);
        // The first argument is the hp and the basis for xp. At Rebellion, 100 gives 160 xp and
        // the timer of 10 stays 10. A base of 5 gives 10, the floor named by the test.
        Enemy enemy = new Enemy(context, 100, 10);
        assertEquals(160, enemy.getXp());
        assertEquals(10, enemy.getTimer());
        assertEquals(10, new Enemy(context, 5, 20).getXp());

        PreferencesManager.setInitialDifficulty(context, PreferencesManager.DIFFICULTY_DEMONIAQUE);
        enemy = new Enemy(context, 100, 10);
        // At Demoniaque the same 100 gives 192 xp, and the timer of 10 drops to 8.
        assertEquals(192, enemy.getXp());
        assertEquals(8, enemy.getTimer());
        assertEquals(100, enemy.getHp());
    }
}
