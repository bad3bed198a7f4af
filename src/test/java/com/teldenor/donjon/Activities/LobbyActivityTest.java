/*
 * Robolectric tests drive LobbyActivity with arrow clicks, synthetic swipes and results fed back
 * from the screens it starts. They then check the character's coordinates, read by reflection from
 * the private donjon field, together with the information text and any activity the lobby started.
 * Most tests build the lobby after marking the tutorial and the difficulty choice as done; the
 * first-start test leaves both unset. The portal tests sleep the thread and compare wall-clock
 * times, so the countdown is measured in real time; idling the looper only runs what has been
 * posted so far.
 */
package com.teldenor.donjon.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teldenor.donjon.Objects.donjon.Donjon;
import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;

/** The lobby is donjon 0 of donjons.xml: start (3,4), portal 1 left, store right, story below, wall at (1,4). */
@RunWith(RobolectricTestRunner.class)
public class LobbyActivityTest {

    /**
     * Robolectric gives each test a fresh application, so preferences written through this context
     * in one test do not carry into the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Both flags are set before building so that creating the lobby goes straight to the donjon;
     * firstStartRunsTutorialThenDifficultyChoice shows the tutorial and difficulty screens that
     * open otherwise.
     */
    private LobbyActivity lobby() {
        PreferencesManager.setTutorialMade(context);
        PreferencesManager.setStartDifficultyChoose(context);
        return Robolectric.buildActivity(LobbyActivity.class).setup().get();
    }

    /**
     * After the click, advances the main looper's clock by 1.2 s so delayed work posted by the
     * click runs before the caller asserts.
     */
    static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    /** Row and column of the character in the activity's donjon. */
    static int[] pos(Activity activity) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so it fails with
        // NoSuchFieldException if that class inherits the field instead of declaring it.
        Field field = activity.getClass().getDeclaredField("donjon");
        field.setAccessible(true);
        Donjon donjon = (Donjon) field.get(activity);
        return new int[]{donjon.getCharacter().getCoordRow(), donjon.getCharacter().getCoordColumn()};
    }

    static String info(Activity activity) {
        TextView text = activity.findViewById(R.id.textViewInformations);
        // A hidden view counts as an empty message, so text left in it after it is hidden is never
        // reported as shown.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private static void swipeRight(Activity activity) {
        // The view with id 1500 is the one whose child count and width the first test checks.
        View grid = activity.findViewById(1500);
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t; the finger moves 100 px right and 5 px down, so
        // the gesture is mainly horizontal.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 55, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 150, 55, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Idles the main looper until the activity starts another, at most 6 s after {@code from}. */
    private static Intent startedWithin6s(Activity activity, long from) throws InterruptedException {
        // Returns null if nothing starts before from + 6000 ms; callers pass the time of their
        // last step so the deadline and the elapsed-time checks share one origin.
        Intent started = null;
        // Each pass sleeps 50 ms of real time, then idles the looper so that work posted meanwhile
        // runs before the started-activity queue is checked.
        while (started == null && System.currentTimeMillis() < from + 6000) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void arrowsMoveAndWallsAndLockedPortalsStop() throws Exception {
        // Starts at (3,4). One step up reaches (2,4); the wall at (1,4) blocks the second step up.
        LobbyActivity lobby = lobby();
        assertEquals("Niveau 1", ((TextView) lobby.findViewById(R.id.playerLevel)).getText().toString());
        assertEquals(1, ((ViewGroup) lobby.findViewById(R.id.linearLayoutLifes)).getChildCount());
        ViewGroup grid = lobby.findViewById(1500);
        // Seven children and a positive layout width show the grid was built and sized before any
        // move.
        assertEquals(7, grid.getChildCount());
        assertTrue(grid.getLayoutParams().width > 0);
        assertArrayEquals(new int[]{3, 4}, pos(lobby));
        press(lobby, R.id.arrow_top);
        assertArrayEquals(new int[]{2, 4}, pos(lobby));
        press(lobby, R.id.arrow_top); // (1,4) is a wall
        assertArrayEquals(new int[]{2, 4}, pos(lobby));
        // Left to (2,3), then up onto the locked portal at (1,3): the character does stand on it,
        // but the lobby shows the lock message, does not count it as on a portal and starts
        // nothing.
        press(lobby, R.id.arrow_left);
        press(lobby, R.id.arrow_top); // portal of level 3, locked
        assertArrayEquals(new int[]{1, 3}, pos(lobby));
        assertEquals("Ce donjon est verrouillé.", info(lobby));
        assertFalse(lobby.isCharacterOnPortal());
        // getNextStartedActivity pops the queue, so null here means the locked portal started no
        // activity at all.
        assertNull(shadowOf(lobby).getNextStartedActivity());
    }

    @Test
    public void swipesFollowTheChosenDirection() throws Exception {
        LobbyActivity lobby = lobby();
        // Default: the finger drags the donjon, so a swipe to the right moves the character left.
        swipeRight(lobby);
        // A rightward drag in the default mode moves the character from (3,4) to (3,3), the portal
        // square.
        assertArrayEquals(new int[]{3, 3}, pos(lobby));
        assertTrue(lobby.isCharacterOnPortal());
        // Inverse mode, read again when the pause screen closes: the character follows the finger.
        PreferencesManager.setSwipeSens(context, PreferencesManager.SWIPE_MOVING_CHARACTER);
        // The swipe setting is changed before the pause screen opens; the lobby picks it up only
        // once that screen's result comes back.
        press(lobby, R.id.buttonParameters);
        Intent pause = shadowOf(lobby).getNextStartedActivity();
        // A cancelled result with no data is enough for the lobby to read the setting again.
        shadowOf(lobby).receiveResult(pause, Activity.RESULT_CANCELED, null);
        swipeRight(lobby);
        // In the inverse mode the same rightward drag moves the character from (3,3) back to
        // (3,4), off the portal.
        assertArrayEquals(new int[]{3, 4}, pos(lobby));
        assertFalse(lobby.isCharacterOnPortal());
    }

    @Test
    public void unlockedPortalCountsDownThenOpensItsDonjon() throws Exception {
        // Unlike startedWithin6s, this loop also samples the information text on each 100 ms pass.
        LobbyActivity lobby = lobby();
        press(lobby, R.id.arrow_left);
        Intent started = null;
        // A set keeps each distinct message once; the empty string from a hidden view is added as
        // well, which does not affect containsAll.
        java.util.Set<String> shown = new java.util.HashSet<>();
        long end = System.currentTimeMillis() + 6000;
        while (started == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            shown.add(info(lobby));
            started = shadowOf(lobby).getNextStartedActivity();
        }
        assertNotNull(started);
        // Both countdown texts must have been visible on at least one sample, so a countdown that
        // jumped straight to the start would fail.
        assertTrue(shown.containsAll(java.util.Arrays.asList("Téléportation dans 2", "Téléportation dans 1")));
        assertEquals(DonjonActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing extra fail rather than pass.
        assertEquals(1, started.getIntExtra("idDonjon", 0));
    }

    /** Portals 4 (1,5) and 5 (1,6) side by side: the step onto the second restarts the one countdown. */
    @Test
    public void steppingToAnAdjacentPortalRestartsTheCountdown() throws Exception {
        // Portals 4 and 5 are unlocked before the lobby is built so that both can run a countdown.
        PreferencesManager.setDonjonUnlock(context, 4);
        PreferencesManager.setDonjonUnlock(context, 5);
        LobbyActivity lobby = lobby();
        // Path: up to (2,4), right to (2,5), up onto portal 4 at (1,5).
        press(lobby, R.id.arrow_top);
        press(lobby, R.id.arrow_right);
        press(lobby, R.id.arrow_top);
        assertTrue(lobby.isCharacterOnPortal());
        // About 1.3 s of real time on portal 4, so its countdown has partly run before the next
        // step.
        for (long end = System.currentTimeMillis() + 1300; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
        }
        // Elapsed time is measured from the step onto portal 5, not from the first arrival.
        long step = System.currentTimeMillis();
        press(lobby, R.id.arrow_right);
        Intent started = startedWithin6s(lobby, step);
        assertNotNull(started);
        // At least 3000 ms after the step proves the countdown restarted instead of finishing
        // portal 4's remaining time.
        assertTrue(System.currentTimeMillis() - step >= 3000);
        // The started donjon is 5, the second portal, not the one the countdown began on.
        assertEquals(5, started.getIntExtra("idDonjon", 0));
    }

    /** Off the portal and straight back on, while the first worker still sleeps: one countdown of 3 s, one start. */
    @Test
    public void steppingOffAndBackOnAPortalRunsOneCountdown() throws Exception {
        // Left onto the portal, right off it, left back on, each press idling the looper for 1.2
        // s.
        LobbyActivity lobby = lobby();
        press(lobby, R.id.arrow_left);
        press(lobby, R.id.arrow_right);
        long step = System.currentTimeMillis();
        press(lobby, R.id.arrow_left);
        Intent started = startedWithin6s(lobby, step);
        assertNotNull(started);
        // The start comes a full 3 s after the last step, so the countdown from the first visit
        // did not carry over.
        assertTrue(System.currentTimeMillis() - step >= 3000);
        // A further second of real time and idling catches a second start from the first visit's
        // countdown.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(lobby).getNextStartedActivity());
    }

    @Test
    public void storeAndStorySquaresOpenTheirScreens() throws Exception {
        // Right of the start opens the store and below it opens the story; afterwards the
        // character is back at (3,4).
        LobbyActivity lobby = lobby();
        press(lobby, R.id.arrow_right);
        assertEquals(StoreActivity.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
        press(lobby, R.id.arrow_bottom);
        assertEquals(DisplayStoryActivity.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
        assertArrayEquals(new int[]{3, 4}, pos(lobby));
        lobby.findViewById(R.id.mySpells).performClick();
        Intent spells = shadowOf(lobby).getNextStartedActivity();
        assertEquals(DisplaySpellsActivity.class.getName(), spells.getComponent().getClassName());
        // The spell screen receives the three spells owned at start, the same ones the store test
        // leaves out of its sale list.
        assertEquals(3, spells.getIntegerArrayListExtra("playerSpells").size());
        lobby.findViewById(R.id.containerToTrophy).performClick();
        assertEquals(TrophiesActivity.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensPauseWhoseQuitGoesHome() {
        // Clicking the menu button only starts PauseActivity; the pause screen is then built from
        // that exact intent.
        LobbyActivity lobby = lobby();
        press(lobby, R.id.buttonParameters);
        Intent intent = shadowOf(lobby).getNextStartedActivity();
        assertEquals(PauseActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the lobby's own intent gives the pause screen the same extras it would get
        // in the app.
        PauseActivity pause = Robolectric.buildActivity(PauseActivity.class, intent).setup().get();
        assertEquals("Quitter", ((TextView) pause.findViewById(R.id.quit)).getText().toString());
        pause.findViewById(R.id.quit).performClick();
        assertTrue(pause.isFinishing());
        ShadowActivity shadowPause = shadowOf(pause);
        // The pause screen's result code and data are handed back to the lobby, which then starts
        // the home screen and finishes itself.
        shadowOf(lobby).receiveResult(intent, shadowPause.getResultCode(), shadowPause.getResultIntent());
        assertEquals(HomeActivity.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void firstStartRunsTutorialThenDifficultyChoice() {
        // No preferences are set, so building the lobby starts the tutorial first.
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        Intent tutoIntent = shadowOf(lobby).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutoIntent.getComponent().getClassName());
        TutorialActivity tuto = Robolectric.buildActivity(TutorialActivity.class, tutoIntent).setup().get();
        // Counting forward: the layout tap is step 1 and the right tap step 2; the left tap goes
        // back to step 1.
        tuto.findViewById(R.id.constraintLayoutTuto).performClick();
        tuto.findViewById(R.id.rightPart).performClick();
        tuto.findViewById(R.id.leftPart).performClick(); // back to step 1
        assertEquals(View.VISIBLE, tuto.findViewById(R.id.leftPart).getVisibility());
        // Eight more forward taps reach step 9, and the screen is still open.
        for (int i = 0; i < 8; i++) tuto.findViewById(R.id.rightPart).performClick();
        assertFalse(tuto.isFinishing());
        tuto.findViewById(R.id.rightPart).performClick(); // tenth tap forward
        assertTrue(tuto.isFinishing());
        assertTrue(PreferencesManager.isTutorialMade(context));
        // The tutorial's result makes the lobby start the difficulty choice next.
        shadowOf(lobby).receiveResult(tutoIntent, shadowOf(tuto).getResultCode(), shadowOf(tuto).getResultIntent());

        Intent choiceIntent = shadowOf(lobby).getNextStartedActivity();
        assertEquals(ChoiceDifficultyActivity.class.getName(), choiceIntent.getComponent().getClassName());
        ChoiceDifficultyActivity choice = Robolectric.buildActivity(ChoiceDifficultyActivity.class, choiceIntent).setup().get();
        choice.findViewById(R.id.imageDemoniaque).performClick();
        choice.findViewById(R.id.valider).performClick();
        assertEquals(PreferencesManager.DIFFICULTY_DEMONIAQUE, PreferencesManager.getDifficultyInt(context));
        // After the difficulty choice returns, the lobby marks it made and starts no further
        // screen.
        shadowOf(lobby).receiveResult(choiceIntent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertTrue(PreferencesManager.isStartDifficultyChoose(context));
        assertNull(shadowOf(lobby).getNextStartedActivity());
    }

    /**
     * Delegates to JUnit's int[] overload; it is static and package-visible, so other tests in
     * this package can call it.
     */
    static void assertArrayEquals(int[] expected, int[] actual) {
        org.junit.Assert.assertArrayEquals(expected, actual);
    }
}
