/*
 * Tests the home screen: continue is enabled only when a save exists, and new game resets the
 * saves and opens the lobby at once without one but asks through WarningActivity when one exists.
 * Settings, credits and trophies each open their screen, and credits close on a tap. Saves are set
 * and read through PreferencesManager on the application context.
 */
package com.teldenor.donjon.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withoutSaveContinueIsDisabledAndNewGameStartsTheLobbyAtOnce() {
        // setupActivity builds the activity and runs it up to resume.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertFalse(home.findViewById(R.id.continueGame).isEnabled());
        // No trophies yet, shown as 0.
        assertEquals("0", ((TextView) home.findViewById(R.id.nbTrophy)).getText().toString());
        // Coins are set after the screen opened, so only the click can have erased them.
        PreferencesManager.setCoins(context, 500);

        home.findViewById(R.id.newGame).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LobbyActivity.class.getName(), started.getComponent().getClassName());
        // New game erased them: 500 back to 0.
        assertEquals(0, PreferencesManager.getCoins(context));
        // Home finishes once the lobby starts.
        assertTrue(home.isFinishing());
    }

    @Test
    public void withSaveNewGameAsksAndResetsOnlyOnConfirmation() {
        // setTutorialMade alone makes existingGame true, which enables continue.
        PreferencesManager.setTutorialMade(context);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertTrue(home.findViewById(R.id.continueGame).isEnabled());
        ShadowActivity shadow = shadowOf(home);

        home.findViewById(R.id.newGame).performClick();
        // The warning is started for a result, so it is read with getNextStartedActivityForResult.
        Intent warning = shadow.getNextStartedActivityForResult().intent;
        assertEquals(WarningActivity.class.getName(), warning.getComponent().getClassName());
        // retour false declines: the save is kept and home stays open.
        shadow.receiveResult(warning, Activity.RESULT_OK, new Intent().putExtra("retour", false));
        assertTrue(PreferencesManager.existingGame(context));
        assertFalse(home.isFinishing());

        home.findViewById(R.id.newGame).performClick();
        warning = shadow.getNextStartedActivityForResult().intent;
        // retour true confirms: the save is erased and the lobby opens.
        shadow.receiveResult(warning, Activity.RESULT_OK, new Intent().putExtra("retour", true));
        assertFalse(PreferencesManager.existingGame(context));
        assertEquals(LobbyActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void continueOpensTheLobby() {
        PreferencesManager.setTutorialMade(context);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.continueGame).performClick();
        assertEquals(LobbyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Continue leaves the save untouched.
        assertTrue(PreferencesManager.existingGame(context));
    }

    @Test
    public void settingsCreditsAndTrophiesOpenTheirScreens() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ShadowActivity shadow = shadowOf(home);

        home.findViewById(R.id.params).performClick();
        Intent params = shadow.getNextStartedActivity();
        assertEquals(ParamActivity.class.getName(), params.getComponent().getClassName());
        // Home opens settings with MODIF_DIFFICULTY under modifDifficulty; default −1 so a missing
        // extra fails.
        assertEquals(ParamActivity.MODIF_DIFFICULTY, params.getIntExtra("modifDifficulty", -1));

        home.findViewById(R.id.credits).performClick();
        assertEquals(CreditsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The trophies entry takes clicks on the view containerToTrophy.
        home.findViewById(R.id.containerToTrophy).performClick();
        assertEquals(TrophiesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creditsCloseOnATap() {
        CreditsActivity credits = Robolectric.setupActivity(CreditsActivity.class);
        // A tap on the credits' layout closes them.
        credits.findViewById(R.id.linear).performClick();
        assertTrue(credits.isFinishing());
    }
}
