/*
 * Steps through a tutorial of screens 0 to 10, driven by one click counter, nbClics, that three
 * click listeners share. Taps on the whole layout or on the right zone advance it, and taps on the
 * left zone move it back. After each change, displayTutorial hides the shared widgets with
 * setInvisible and then shows only the widgets and text for the current step. Step 10 records that
 * the tutorial was made and closes with a positive result; pressing back closes with the same
 * result but records nothing.
 */
package com.teldenor.donjon.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;

public class TutorialActivity extends AppCompatActivity {

    private TextView textViewTuto, textViewClick, textViewHelp2, textViewLeft, textViewRight, textViewInformationsTuto;
    private LinearLayout linearLayoutCoinsTuto, linearLayoutLifesTuto, arrowsTuto, explicationSquares;
    private ImageView mySpellsTuto, imagePortal, imageStore, imageStory, imageViewRitual;
    private ConstraintLayout constraintLayoutProgressBarTuto;
    private TextView playerLevelTuto;
    private ConstraintLayout constraintLayoutTuto;
    private ConstraintLayout rightPart;
    private ConstraintLayout leftPart;
    private Button buttonParametresTuto;
    /**
     * Current tutorial step, where 0 is the welcome screen and 10 ends the tutorial. Only the
     * click listeners change it, one unit per tap.
     */
    private int nbClics = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // Must run before any listener or text call, since it binds every field used below; it
        // also hides most widgets so the first screen shows only the welcome text.
        instanciationElements();

        textViewTuto.setText("Bienvenue dans Withdraw World");

        constraintLayoutTuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nbClics++;
                displayTutorial();
            }
        });

        // Going back from step 0 would give -1, which matches no branch in displayTutorial, so the
        // screen stays as it was.
        leftPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nbClics--;
                displayTutorial();
            }
        });

        rightPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nbClics++;
                displayTutorial();
            }
        });
    }

    /**
     * Back does not rewind the tutorial; it leaves at once through leaveActivity, so the caller
     * gets the same RESULT_OK as at step 10, but setTutorialMade is not called.
     */
    @Override
    public void onBackPressed() {
        leaveActivity();
    }

    /**
     * Quitte l'activité
     */
    private void leaveActivity() {
        // Reuses the launching intent as the result intent and adds "result" set to true; both
        // step 10 and back leave through here with RESULT_OK.
        Intent intent = getIntent();
        intent.putExtra("result",true);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Affiche le niveau du tutoriel
     */
    private void displayTutorial() {
        // Each branch first calls setInvisible and then shows what its step needs. setInvisible
        // does not touch textViewTuto, leftPart or rightPart, so branches set these themselves
        // where they change; for example, step 1 hides textViewTuto and step 2 shows it again.
        // Values outside 0 to 10 match no branch and leave the screen unchanged.
        if(nbClics == 0) {
            setInvisible();
            leftPart.setVisibility(View.INVISIBLE);
            rightPart.setVisibility(View.INVISIBLE);
            setVisible(textViewClick);
            setVisible(textViewTuto);
            textViewTuto.setText("Bienvenue dans WithDraw World");
        } else if(nbClics == 1) {
            setInvisible();
            // The side zones become visible from step 1 on and stay so, since only step 0 hides
            // them again; from here on they handle back and forward taps.
            leftPart.setVisibility(View.VISIBLE);
            rightPart.setVisibility(View.VISIBLE);
            textViewLeft.setVisibility(View.VISIBLE);
            textViewRight.setVisibility(View.VISIBLE);

            textViewHelp2.setText("Voici un rapide tutoriel pour comprendre le jeu");
            setVisible(textViewHelp2);
            textViewTuto.setVisibility(View.INVISIBLE);
        } else if (nbClics == 2) {
            setInvisible();
            setVisible(textViewTuto);
            setVisible(imageViewRitual);
            textViewTuto.setText("Vous incarnez un homme qui pratique la magie. Dessinez des formes en plaçant des pierres magiques une par une, cela active des sorts dévastateurs.");
        } else if (nbClics == 3) {
            setInvisible();
            setVisible(mySpellsTuto);
            textViewTuto.setText("Explications de l'interface de jeu :\n\n\nCe parchemin vous permet de consulter vos sorts. Vous en avez 3 pour commencer.\n\n Vous pouvez vous entraîner pour apprendre à les maîtriser.");
        } else if(nbClics == 4) {
            setInvisible();
            setVisible(mySpellsTuto);
            textViewTuto.setText("Vos sorts vous servent à combattre des ennemis.\n\nUn sort peut être utilisé une seule fois par combat.");
        } else if(nbClics == 5) {
            setInvisible();
            setVisible(arrowsTuto);
            textViewTuto.setText("Pour vous déplacer, faites des swipes sur le donjon (glissez votre doigt) ou utilisez les flèches.\n\nLe sens de swipe peut être inversé dans les paramètres.");
        } else if(nbClics == 6) {
            setInvisible();
            setVisible(playerLevelTuto);
            setVisible(constraintLayoutProgressBarTuto);
            setVisible(linearLayoutLifesTuto);
            textViewTuto.setText("Lorsque vous gagnez un niveau d'xp, votre vie maximale augmente d'un coeur.");
        } else if (nbClics == 7) {
            setInvisible();
            setVisible(textViewTuto);
            textViewTuto.setText("Vous commencez le jeu dans un lobby qui vous permet d'accéder à des donjons.");
        } else if (nbClics == 8) {
            setInvisible();
            textViewTuto.setVisibility(View.INVISIBLE);
            textViewHelp2.setText("Cases dans le lobby :");
            setVisible(textViewHelp2);
            setVisible(explicationSquares);
        } else if (nbClics == 9) {
            setInvisible();
            setVisible(textViewTuto);
            textViewTuto.setText("Bon jeu !");
        } else if (nbClics == 10) {
            // Called before leaving so the tutorial is marked as done; reaching step 10 is the
            // only place in this class that calls it.
            PreferencesManager.setTutorialMade(this);
            leaveActivity();
        }

    }

    /**
     * Instanciation des variables
     */
    private void instanciationElements() {
        constraintLayoutTuto = findViewById(R.id.constraintLayoutTuto);

        leftPart = findViewById(R.id.leftPart);
        leftPart.setVisibility(View.INVISIBLE);

        rightPart = findViewById(R.id.rightPart);
        rightPart.setVisibility(View.INVISIBLE);

        buttonParametresTuto = findViewById(R.id.buttonParametresTuto);
        buttonParametresTuto.setVisibility(View.INVISIBLE);

        mySpellsTuto = findViewById(R.id.mySpellsTuto);
        mySpellsTuto.setVisibility(View.INVISIBLE);

        linearLayoutCoinsTuto = findViewById(R.id.linearLayoutCoinsTuto);
        linearLayoutCoinsTuto.setVisibility(View.INVISIBLE);

        linearLayoutLifesTuto = findViewById(R.id.linearLayoutLifesTuto);
        linearLayoutLifesTuto.setVisibility(View.INVISIBLE);

        textViewInformationsTuto = findViewById(R.id.textViewInformationsTuto);
        textViewInformationsTuto.setVisibility(View.INVISIBLE);

        arrowsTuto = findViewById(R.id.arrowsTuto);
        arrowsTuto.setVisibility(View.INVISIBLE);

        playerLevelTuto = findViewById(R.id.playerLevelTuto);
        playerLevelTuto.setVisibility(View.INVISIBLE);

        constraintLayoutProgressBarTuto = findViewById(R.id.constraintLayoutProgressBarTuto);
        constraintLayoutProgressBarTuto.setVisibility(View.INVISIBLE);

        textViewTuto = findViewById(R.id.textViewPrincipal);
        textViewClick = findViewById(R.id.textViewClick);

        // textViewHelp2 is bound to the view with id spellName; steps 1 and 8 use it as a second
        // caption while textViewTuto is hidden.
        textViewHelp2 = findViewById(R.id.spellName);
        textViewHelp2.setVisibility(View.INVISIBLE);

        textViewLeft = findViewById(R.id.textViewLeft);
        textViewRight = findViewById(R.id.textViewRight);

        imagePortal = findViewById(R.id.imagePortal);
        imageStore = findViewById(R.id.imageStore);
        imageStory = findViewById(R.id.imageStory);

        explicationSquares = findViewById(R.id.explicationSquares);
        explicationSquares.setVisibility(View.INVISIBLE);

        imageViewRitual = findViewById(R.id.imageViewRitual);
        imageViewRitual.setVisibility(View.INVISIBLE);
    }

    /**
     * Permet de définir tous les objets visuel utilisés invisible avant de rendre visible de nouveaux objets
     */
    private void setInvisible() {
        // leftPart, rightPart, textViewTuto and buttonParametresTuto are not reset here;
        // buttonParametresTuto stays hidden for the whole tutorial once instanciationElements
        // hides it.
        mySpellsTuto.setVisibility(View.INVISIBLE);
        linearLayoutCoinsTuto.setVisibility(View.INVISIBLE);
        linearLayoutLifesTuto.setVisibility(View.INVISIBLE);
        textViewInformationsTuto.setVisibility(View.INVISIBLE);
        arrowsTuto.setVisibility(View.INVISIBLE);
        playerLevelTuto.setVisibility(View.INVISIBLE);
        constraintLayoutProgressBarTuto.setVisibility(View.INVISIBLE);
        textViewHelp2.setVisibility(View.INVISIBLE);
        textViewClick.setVisibility(View.INVISIBLE);
        textViewLeft.setVisibility(View.INVISIBLE);
        textViewRight.setVisibility(View.INVISIBLE);
        explicationSquares.setVisibility(View.INVISIBLE);
        imageViewRitual.setVisibility(View.INVISIBLE);
    }

    /**
     * Rend visible l'objet visuel passé en param
     * @param view objet visuel à rendre visible
     */
    private void setVisible(View view){
        view.setVisibility(View.VISIBLE);
    }

}
