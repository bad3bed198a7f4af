/*
 * Robolectric tests of the enemy screen, which receives the enemy as the "enemy" Serializable
 * extra. They check that fight and run both finish it with RESULT_OK, a boolean "result" and the
 * same enemy sent back, that each enemy type shows its name, hit points and picture, and that on a
 * small screen the boss's fight button is laid out and answers a real touch at its centre.
 */
package com.teldenor.donjon.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldenor.donjon.Objects.Enemies.Enemy;
import com.teldenor.donjon.Objects.Squares.SquareEnemy;
import com.teldenor.donjon.Objects.donjon.Donjon;
import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.XMLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayEnemyActivityTest {

    private DisplayEnemyActivity show(Enemy enemy) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("enemy", enemy);
        // setup() runs create, start and resume, so the layout is inflated and filled before the
        // test reads any view.
        return Robolectric.buildActivity(DisplayEnemyActivity.class, intent).setup().get();
    }

    private void assertChoice(int button, boolean expected) {
        // A new screen on each call, so the two choices in one test share no state.
        DisplayEnemyActivity screen = show(new SquareEnemy(new Enemy(30, 20, 15, Enemy.NORMAL_ENEMY)).getEnemy());
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        // The default is the opposite of the expected value, so a missing extra fails instead of
        // passing by chance.
        assertEquals(expected, data.getBooleanExtra("result", !expected));
        // 30 is the hit points passed in, showing the returned enemy is the one displayed.
        assertEquals(30, ((Enemy) data.getSerializableExtra("enemy")).getHp());
    }

    @Test
    public void fightOrRunReturnsTheChoiceWithTheEnemy() {
        assertChoice(R.id.fight, true);
        assertChoice(R.id.run, false);
    }

    @Test
    public void eachEnemyTypeShowsItsNameAndPicture() {
        String[] names = {"Démon : Vermine", "Démon : Asservisseur", "Démon : Protecteur"};
        // names is indexed by the type constant itself, so every value from NORMAL_ENEMY to
        // FINAL_BOSS must be a valid index into the three names.
        for (int type = Enemy.NORMAL_ENEMY; type <= Enemy.FINAL_BOSS; type++) {
            // SquareEnemy gives the enemy its picture, as when a dungeon is read.
            Enemy enemy = new SquareEnemy(new Enemy(30, 20, 15, type)).getEnemy();
            DisplayEnemyActivity screen = show(enemy);
            assertEquals(names[type], ((TextView) screen.findViewById(R.id.nameEnemy)).getText().toString());
            assertEquals("Points de vie : 30", ((TextView) screen.findViewById(R.id.hp)).getText().toString());
            // A non-null drawable shows the picture given by SquareEnemy reached the ImageView.
            assertNotNull(((ImageView) screen.findViewById(R.id.imageViewEnemy)).getDrawable());
        }
    }

    /** Robolectric's smallest default screen: the boss of donjon 5, in its arena, can still be fought by a tap. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void bossButtonsShowAndAnswerATapOnASmallScreen() {
        Donjon donjon5 = XMLManager.readDungeon(RuntimeEnvironment.getApplication(), "donjons.xml", 5);
        Donjon arena = XMLManager.readDungeonBoss(RuntimeEnvironment.getApplication(), donjon5.getBoss());
        // The arena is a second dungeon read from donjon 5's boss reference, and its enemy is
        // taken from the square at (2, 2).
        DisplayEnemyActivity screen = show(((SquareEnemy) arena.getSquare(2, 2)).getEnemy());
        View fight = screen.findViewById(R.id.fight);
        // A height above zero means the buttons were laid out and not squeezed off the small
        // screen.
        assertTrue(fight.getHeight() > 0);
        assertTrue(screen.findViewById(R.id.run).getHeight() > 0);
        int[] at = new int[2];
        fight.getLocationInWindow(at);
        // The tap aims at the button's centre in window coordinates, so it goes through the
        // window's own hit testing rather than performClick and would miss if another view covered
        // the button.
        float x = at[0] + fight.getWidth() / 2f, y = at[1] + fight.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        // A DOWN then an UP 50 ms later at the same point make a single tap.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view posts its click to the main looper on ACTION_UP, so the looper must be idled
        // before the click has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("result", false));
    }
}
