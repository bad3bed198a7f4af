/*
 * Shows the saved coin count and swaps one of three store fragments (skins, spells, others) into a
 * single container as the matching button is tapped, with skins shown on a fresh launch. Each tap
 * builds a new fragment that replaces whatever the container held. Back sets the result before
 * finishing, and getAvailableMemory lets code holding this activity query the device's memory.
 */
package com.teldenor.donjon.Activities;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.OthersFragment;
import com.teldenor.donjon.utils.PreferencesManager;
import com.teldenor.donjon.utils.SkinFragment;
import com.teldenor.donjon.utils.SpellFragment;

/**
 * Store opened from the lobby: skins, spells and other goods, one fragment at a time. Leaving
 * always returns RESULT_OK so that the lobby reloads spells, coins and skin.
 */
public class StoreActivity extends AppCompatActivity {

    /**
     * Only onCreate sets this text, so it shows the balance read when the store opened.
     */
    private TextView coinsDisp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        coinsDisp = findViewById(R.id.coinsDisp);
        // String.valueOf is needed because setText given a bare int would take it as a string
        // resource id.
        coinsDisp.setText(String.valueOf(PreferencesManager.getCoins(this)));

        Button skins = findViewById(R.id.skins);
        Button spells = findViewById(R.id.spells);
        Button others = findViewById(R.id.others);

        // Each tap creates a fresh fragment, so a tab's state is not kept when switching away and
        // back.
        skins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayFragment(new SkinFragment());
            }
        });
        spells.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayFragment(new SpellFragment());
            }
        });
        others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayFragment(new OthersFragment());
            }
        });

        //les skins sont affichés en premier
        if (savedInstanceState == null) {
            // After a configuration change the fragment manager restores the fragment that was
            // showing, so the default is added only on a first launch to avoid replacing it.
            displayFragment(new SkinFragment());
        }
    }

    private void displayFragment(Fragment fragment) {
        // replace removes any fragment in storeContainer before adding the new one; the
        // transaction is not put on the back stack, so back leaves the store instead of returning
        // to the previous tab, and commit runs the change later on the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.storeContainer, fragment).commit();
    }

    /**
     * Memory state of the device, used to choose how the store's images are loaded.
     */
    public ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the object passed in instead of returning one, which is why an empty
        // MemoryInfo is created first.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this finish is what closes the store; setResult must come before
        // it so the caller receives RESULT_OK, which carries no data intent.
        setResult(RESULT_OK);
        finish();
    }
}
