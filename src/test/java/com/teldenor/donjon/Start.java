/*
 * Launches the activity that the package manager reports as the launcher, as a device would. It
 * prints the visible buttons and the home screen's count of unlocked trophies to standard output.
 * It asserts nothing and fails only if the launch or a lookup throws.
 */
package com.teldenor.donjon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game the way a launcher would, with Robolectric as the host, and prints the home
 * screen. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the launcher entry, so renaming the launcher needs no change
        // here. asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Ecran de démarrage : " + launcher.getSimpleName());
        print(home.getWindow().getDecorView());
        // Assumes the launcher has an nbTrophy view; if findViewById returns null, this line
        // throws.
        System.out.println("Succès débloqués : " + ((TextView) home.findViewById(R.id.nbTrophy)).getText());
    }

    /**
     * Walks the view tree depth-first from the decor view. A view that is not visible is skipped
     * along with its whole subtree, and each Button is printed with its enabled state before its
     * children are visited.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Button) {
            Button button = (Button) view;
            System.out.println("[" + button.getText() + "] " + (button.isEnabled() ? "actif" : "désactivé"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
