/*
 * Checks the trophy list that is opened from the home screen. Preferences are seeded with level 3
 * and 2500 coins held. The click on home's trophy container is captured as an intent, and that
 * intent starts TrophiesActivity. Rows are found by their displayed name rather than by position,
 * except the first row, which must carry the Erudit description. Locked rows must show raw
 * progress and the uncheck icon, and unlocked rows must show the goal over the goal with the check
 * icon.
 */
package com.teldenor.donjon.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrophiesActivityTest {

    /**
     * Used both to seed preferences and to resolve the trophy names that row() matches against.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Scans the list's children and compares each row's name text with the resolved string. It
     * returns null when no row matches, which assertNotNull checks and which would make progress()
     * throw a NullPointerException.
     */
    private View row(LinearLayout list, int nameRes) {
        String name = ctx.getString(nameRes);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) return row;
        }
        return null;
    }

    private static String progress(View row) {
        return ((TextView) row.findViewById(R.id.progressTextViewTrophy)).getText().toString();
    }

    @Test
    public void homeTrophyIconListsElevenTrophiesWithTheirProgress() {
        PreferencesManager.setLevelXp(ctx, 3);
        PreferencesManager.setCoins(ctx, 2500);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.containerToTrophy).performClick();
        // Robolectric records the started intent instead of launching it, so the trophy screen is
        // built from that same intent with any extras that home put on it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TrophiesActivity.class.getName(), next.getComponent().getClassName());

        TrophiesActivity trophies = Robolectric.buildActivity(TrophiesActivity.class, next).setup().get();
        LinearLayout list = trophies.findViewById(R.id.trophiesLinearLayout);
        // Eleven rows are listed and the count reads "1", which matches Econome alone: it unlocks
        // at 2000 coins held, and the test holds 2500.
        assertEquals(11, list.getChildCount());
        assertEquals("1", ((TextView) trophies.findViewById(R.id.nbTrophy)).getText().toString());
        assertEquals(ctx.getString(R.string.Trophy_desc_Erudit),
                ((TextView) list.getChildAt(0).findViewById(R.id.desc)).getText().toString());

        // Locked: raw progress and the uncheck icon.
        View fermier = row(list, R.string.Trophy_name_Fermier);
        // The test is at level 3 of the 5 that Fermier needs, and the progress bar holds the raw
        // level rather than a percentage.
        assertEquals("3/5", progress(fermier));
        assertEquals(3, ((ProgressBar) fermier.findViewById(R.id.progressBarTrophy)).getProgress());
        assertEquals(R.drawable.uncheck, shadowOf(((ImageView) fermier.findViewById(R.id.isCheck)).getDrawable()).getCreatedFromResId());
        assertEquals("2500/10000", progress(row(list, R.string.Trophy_name_Mecene)));
        assertEquals("0/1", progress(row(list, R.string.Trophy_name_Maitre)));
        assertNotNull(row(list, R.string.Trophy_name_PaixRetablie));

        // Unlocked: max/max whatever the balance, with the check icon.
        View econome = row(list, R.string.Trophy_name_Econome);
        // The balance is 2500, yet the unlocked row reads 2000/2000, so the text is capped at the
        // goal.
        assertEquals("2000/2000", progress(econome));
        assertEquals(R.drawable.check, shadowOf(((ImageView) econome.findViewById(R.id.isCheck)).getDrawable()).getCreatedFromResId());

        trophies.findViewById(R.id.backToMenu).performClick();
        assertTrue(trophies.isFinishing());
    }
}
