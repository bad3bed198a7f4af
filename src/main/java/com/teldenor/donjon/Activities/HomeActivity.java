/*
 * Main menu: shows the unlocked trophy count and opens the trophies, settings, credits and lobby
 * screens. Continue is disabled when no saved game exists. On a first game, New game resets
 * progress through PreferencesManager right away. With a save, it first asks for confirmation in
 * WarningActivity and resets only when that screen returns OK with "retour" true.
 */
package com.teldenor.donjon.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;
import com.teldenor.donjon.utils.XMLManager;

public class HomeActivity extends AppCompatActivity {

    Button newGame, continueGame, param, credits;
    TextView dispNbTrophy;
    LinearLayout containerToTrophy;

    /**
     * Request code that marks the confirmation answer in onActivityResult.
     */
    private static final int NEW_GAME_CONFIRMATION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //instanciation
        continueGame = findViewById(R.id.continueGame);
        newGame = findViewById(R.id.newGame);
        param = findViewById(R.id.params);
        credits = findViewById(R.id.credits);
        containerToTrophy = findViewById(R.id.containerToTrophy);
        dispNbTrophy = findViewById(R.id.nbTrophy);
        // Read once at creation, so the count does not refresh when the user returns from another
        // screen.
        dispNbTrophy.setText(String.valueOf(PreferencesManager.getNbTrophiesUnlocked(this)));

        //on creer une liaison vers la page des trophees via un clic si on clique sur l'image du trophee
        containerToTrophy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, TrophiesActivity.class);
                startActivity(intent);
            }
        });


        // Diagnostic logs only; they change no state.
        Log.e("XMLnb", XMLManager.getNbExistingSpell(this)+"");
        Log.e("preferences", PreferencesManager.getSpells(this).size()+"");

        Log.e("erudit", PreferencesManager.hasErudit(this)+"");

        //on verrouille le bouton si il n'y a pas encore eu de sauvegarde
        final boolean firstGame = !PreferencesManager.existingGame(this);
        if(firstGame) {
            continueGame.setEnabled(false);
        }

        //on ajoute un listener
        continueGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, LobbyActivity.class);
                startActivity(intent);
                // Finishing removes the menu from the back stack, so back from the lobby does not
                // return here.
                finish();
            }
        });

        param.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ParamActivity.class);
                intent.putExtra("modifDifficulty", ParamActivity.MODIF_DIFFICULTY);
                startActivity(intent);
            }
        });

        credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, CreditsActivity.class);
                startActivity(intent);
            }
        });

        newGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //s'il y a deja eu une sauvegarde
                if(!firstGame) {
                    Intent intent = new Intent(HomeActivity.this, WarningActivity.class);
                    // The two button labels go to WarningActivity along with the message, and its
                    // answer arrives in onActivityResult.
                    intent.putExtra("message", "Vous êtes sur le point de supprimer l'intégralité de l'avancement effectué jusqu'alors. Vos succès seront sauvegardés. Continuer ?");
                    intent.putExtra("messageB1", "Nouvelle partie");
                    intent.putExtra("messageB2", "Annuler");
                    startActivityForResult(intent, NEW_GAME_CONFIRMATION);
                } else { //s'il s'agit d'une premiere partie
                    // A first game is reset without asking, since no saved game exists yet.
                    PreferencesManager.resetGame(HomeActivity.this);

                    Intent intent = new Intent(HomeActivity.this, LobbyActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    //methode gerant le retour de la page permettant de confirmer ou annuler une nouvelle partie
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling, or a result without "retour" true, leaves the save untouched and stays on
        // the menu.
        if(requestCode == NEW_GAME_CONFIRMATION && resultCode == RESULT_OK) {
            if(data.getBooleanExtra("retour", false)) {
                PreferencesManager.resetGame(this);

                Intent intent = new Intent(HomeActivity.this, LobbyActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
