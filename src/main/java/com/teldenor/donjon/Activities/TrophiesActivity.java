/*
 * Builds the trophies screen. It runs the trophy check, shows the unlocked count, and then adds
 * one inflated view for each trophy loaded from XML into a container, in list order. The back
 * button only finishes the activity.
 */
package com.teldenor.donjon.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teldenor.donjon.Objects.objets.Trophy;
import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;
import com.teldenor.donjon.utils.XMLManager;

import java.util.ArrayList;

public class TrophiesActivity extends AppCompatActivity {

    LinearLayout trophiesLinear;
    Button back;
    TextView dispNbTrophy;

    /**
     * Affichage de la page pour les trophées
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trophies);

        trophiesLinear = findViewById(R.id.trophiesLinearLayout);
        back = findViewById(R.id.backToMenu);
        dispNbTrophy = findViewById(R.id.nbTrophy);

        // Runs before the count is read, so the number displayed is taken after this check rather
        // than before it.
        PreferencesManager.checkAllTrophies(this);

        dispNbTrophy.setText(String.valueOf(PreferencesManager.getNbTrophiesUnlocked(this)));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Copies the returned collection into a new list; each Trophy then inflates its own view
        // with trophiesLinear as the parent.
        ArrayList<Trophy> allTrophies = new ArrayList<>(XMLManager.getTrophies(this));

        for(Trophy t : allTrophies){
            trophiesLinear.addView(t.inflate(this,trophiesLinear));
        }

    }

}
