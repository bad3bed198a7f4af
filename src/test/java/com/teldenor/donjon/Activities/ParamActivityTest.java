/*
 * Robolectric tests open ParamActivity with its modifDifficulty extra set to one of the two mode
 * constants. They click the difficulty, swipe-direction and volume controls and read each stored
 * value back through PreferencesManager. The last test also checks the result intent set when the
 * screen is closed with back.
 */
package com.teldenor.donjon.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The mode is passed as an int extra; setup runs create, start and resume before the test
     * touches any view.
     */
    private ParamActivity open(int mode) {
        Intent intent = new Intent(context, ParamActivity.class).putExtra("modifDifficulty", mode);
        return Robolectric.buildActivity(ParamActivity.class, intent).setup().get();
    }

    @Test
    public void tappingADifficultyStoresIt() {
        ParamActivity param = open(ParamActivity.MODIF_DIFFICULTY);
        // In the modifiable mode the notice view is GONE, taking no layout space.
        assertEquals(View.GONE, param.findViewById(R.id.cantChangeDifficulty).getVisibility());
        param.findViewById(R.id.demoniaque).performClick();
        assertEquals(PreferencesManager.DIFFICULTY_DEMONIAQUE, PreferencesManager.getDifficultyInt(context));
        // Both the view demoniaque and the image imageEveil act as selectors, and each click
        // overwrites the stored difficulty.
        param.findViewById(R.id.imageEveil).performClick();
        assertEquals(PreferencesManager.DIFFICULTY_EVEIL, PreferencesManager.getDifficultyInt(context));
    }

    @Test
    public void insideADungeonOnlyTheCurrentDifficultyShows() {
        // The difficulty is stored before opening, because the non-modifiable mode shows only the
        // current one.
        PreferencesManager.setDifficulty(context, PreferencesManager.DIFFICULTY_DEMONIAQUE);
        ParamActivity param = open(ParamActivity.NON_MODIF_DIFFICULTY);
        // INVISIBLE keeps the other choices' space in the layout while hiding them, and the
        // remaining slot shows the current difficulty's name; clicking it leaves the stored value
        // unchanged.
        assertEquals(View.INVISIBLE, param.findViewById(R.id.imageEveil).getVisibility());
        assertEquals(View.INVISIBLE, param.findViewById(R.id.demoniaque).getVisibility());
        assertEquals("Démoniaque", ((TextView) param.findViewById(R.id.textRebellion)).getText().toString());
        param.findViewById(R.id.rebellion).performClick();
        assertEquals(PreferencesManager.DIFFICULTY_DEMONIAQUE, PreferencesManager.getDifficultyInt(context));
    }

    @Test
    public void swipeDirectionVolumeAndBack() {
        ParamActivity param = open(ParamActivity.MODIF_DIFFICULTY);
        param.findViewById(R.id.inverse).performClick();
        assertEquals(PreferencesManager.SWIPE_MOVING_CHARACTER, PreferencesManager.getSwipeSens(context));
        param.findViewById(R.id.normal).performClick();
        assertEquals(PreferencesManager.SWIPE_MOVING_DONJON, PreferencesManager.getSwipeSens(context));

        SeekBar volume = param.findViewById(R.id.volume);
        // The stored volume is still 5 after setProgress: the framework reports that change with
        // fromUser false, and the value is not stored.
        volume.setProgress(8);
        assertEquals(5, PreferencesManager.getVolume(context));
        // Calling the listener directly with fromUser true stands for a user drag; the value is
        // then stored and shown out of 10.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 8, true);
        assertEquals(8, PreferencesManager.getVolume(context));
        assertEquals("volume : 8 / 10", ((TextView) param.findViewById(R.id.dispVolume)).getText().toString());

        // The result data carries result true; the false default makes a missing extra fail.
        param.onBackPressed();
        assertTrue(shadowOf(param).getResultIntent().getBooleanExtra("result", false));
    }
}
