/*
 * Tests the story screen: its side menu holds one button per story fragment owned, plus an
 * Epilogue button once the game has ended, and a button shows its title and text. Each screen is
 * opened and then the main looper idled 400 ms before the views are read. The last test pauses the
 * Choreographer and advances frames by hand to catch the menu's slide part way.
 */
package com.teldenor.donjon.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DisplayStoryActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private DisplayStoryActivity open() {
        DisplayStoryActivity story = Robolectric.buildActivity(DisplayStoryActivity.class).setup().get();
        // 400 ms of looper time lets work the screen posts at startup run before any assertion.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        return story;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The menu's button at index, once the menu's size and the button's label are checked. */
    private static Button menuButton(Activity story, int count, int index, String label) {
        LinearLayout menu = story.findViewById(R.id.fragmentContener);
        assertEquals(count, menu.getChildCount());
        Button button = (Button) menu.getChildAt(index);
        assertEquals(label, button.getText().toString());
        return button;
    }

    /** The title and the text that the screen shows. */
    private void assertShows(Activity a, int title, int part) {
        assertEquals(ctx.getString(title), text(a, R.id.fragmentTitle));
        assertEquals(ctx.getString(part), text(a, R.id.dispStoryText));
    }

    @Test
    public void withoutFragmentTheMenuHoldsFragmentOneAndShowsIt() {
        DisplayStoryActivity story = open();
        // With no fragment added the menu still holds Fragment 1: three children, two fixed ones
        // before the button at index 2.
        menuButton(story, 3, 2, "Fragment 1");
        assertEquals(View.VISIBLE, story.findViewById(R.id.constraint_menu).getVisibility());
        assertShows(story, R.string.Story_title_1, R.string.Story_part_1);

        // quit closes the story screen.
        story.findViewById(R.id.quit).performClick();
        assertTrue(story.isFinishing());
    }

    @Test
    public void twoFragmentsGiveThreeButtonsAndFragmentThreeShowsItsText() {
        PreferencesManager.addFragment(ctx);
        PreferencesManager.addFragment(ctx);
        DisplayStoryActivity story = open();
        // Two added fragments on top of the first give buttons at indexes 2 to 4, after the same
        // two fixed children, five in all.
        menuButton(story, 5, 4, "Fragment 3").performClick();
        assertShows(story, R.string.Story_title_3, R.string.Story_part_3);
    }

    @Test
    public void endGameAddsTheEpilogueButton() {
        // endGame alone adds Epilogue after Fragment 1, at index 3 of four children.
        PreferencesManager.endGame(ctx);
        DisplayStoryActivity story = open();
        menuButton(story, 4, 3, "Epilogue").performClick();
        assertShows(story, R.string.Story_title_Epilogue, R.string.Story_epilogue);
    }

    /** Frames run one per 16 ms of looper time, so a slide can be caught half way. */
    private static void frames(int millis) {
        // Steps of 16 ms from t = 0: 150 gives 10 steps, 160 ms of looper time, and 400 gives 25
        // steps, 400 ms.
        for (int t = 0; t < millis; t += 16) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    @Test
    public void aTapDuringTheSlideStillEndsTheMenuInPlace() {
        DisplayStoryActivity story = open();
        // Paused, the Choreographer runs frames only as looper time advances, so frames() can stop
        // an animation part way.
        ShadowChoreographer.setPaused(true);
        View menu = story.findViewById(R.id.constraint_menu);
        View toggle = story.findViewById(R.id.dispMenu);
        // Closed, the menu sits at minus its width, just off the left edge.
        assertEquals(-menu.getWidth(), menu.getX(), 0.5f);
        toggle.performClick();
        frames(150);
        // This tap lands about 160 ms into the opening slide; the menu ending back at minus its
        // width shows the tap closed it rather than being lost.
        toggle.performClick();
        frames(400);
        assertEquals(-menu.getWidth(), menu.getX(), 0.5f);
        toggle.performClick();
        // A third tap, with no slide under way, opens the menu fully at x = 0.
        frames(400);
        assertEquals(0, menu.getX(), 0.5f);
    }
}
