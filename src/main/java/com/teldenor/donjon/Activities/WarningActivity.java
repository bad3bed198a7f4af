/*
 * Shows a transparent confirmation dialog with no title. Its message, both button labels, an
 * optional revive cost and whether the first button is enabled all come from the launching
 * intent's extras. Either button returns RESULT_OK with a boolean "retour" extra, true for the
 * first button and false for the second. Back presses and touches outside are ignored, so a button
 * is the only way to close it.
 */
package com.teldenor.donjon.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teldenor.donjon.R;

public class WarningActivity extends AppCompatActivity {

    Button nok, ok ;
    TextView dispMessage, cost;
    LinearLayout contenerReviveCost;

    /**
     * Affichage de la page
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features cannot be requested once the
        // content has been set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_warning);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFinishOnTouchOutside(false);

        ok = findViewById(R.id.ok2);
        nok = findViewById(R.id.ok3);
        dispMessage = findViewById(R.id.message);
        contenerReviveCost = findViewById(R.id.contenerReviveCost);
        cost = findViewById(R.id.cost);

        Intent intent = getIntent();

        String message = intent.getStringExtra("message");
        String msgBouton1 = intent.getStringExtra("messageB1");
        String msgBouton2 = intent.getStringExtra("messageB2");
        // When extras are missing, the first button stays enabled and the cost is 0, which hides
        // the cost row.
        boolean canResurect = intent.getBooleanExtra("canResurect",true);
        int reviveCost = intent.getIntExtra("reviveCost",0);

        if(!canResurect){
            ok.setEnabled(false);
        }
        // Any non-zero value is shown; for example, reviveCost 50 displays "50". INVISIBLE hides
        // the row but keeps its space in the layout.
        if(reviveCost != 0){ //on affiche le cout si c'est demandé
            cost.setText(String.valueOf(reviveCost));
        } else {
            contenerReviveCost.setVisibility(View.INVISIBLE);
        }

        dispMessage.setText(message);
        ok.setText(msgBouton1);
        nok.setText(msgBouton2);

        //si clique sur ok, on met true, sinon false
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is written on the launching intent itself, so the caller gets back
                // its own extras plus "retour".
                Intent i = getIntent();
                i.putExtra("retour", true);
                setResult(RESULT_OK,i);
                finish();
            }
        });

        nok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = getIntent();
                i.putExtra("retour", false);
                setResult(RESULT_OK,i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //rien pour favoriser une décison
    }
}
