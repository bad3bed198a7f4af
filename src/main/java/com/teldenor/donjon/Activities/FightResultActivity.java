/*
 * Shows a fight's outcome as a dialog-style screen, with victory or defeat and the xp earned, both
 * read from the launching intent. Only the OK button closes it, returning RESULT_OK with the
 * intent it was started with.
 */
package com.teldenor.donjon.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teldenor.donjon.R;

public class FightResultActivity extends AppCompatActivity {

    TextView res, xp;
    Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fight_result);
        // The transparent background keeps the calling screen visible behind the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //on empeche de quitter en cliquant en dehors
        setFinishOnTouchOutside(false);

        res = findViewById(R.id.vd);
        xp = findViewById(R.id.xpEarn);
        ok = findViewById(R.id.ok);

        //recuperation
        Intent i = getIntent();
        // Missing extras default to defeat and 0 xp.
        Boolean victoire = i.getBooleanExtra("victory", false);
        int points = i.getIntExtra("xp", 0);

        //on dit si il s'agit d'une victoire ou d'une defaite
        res.setText(victoire == true ? "Victoire !!!" : "Défaite...");
        xp.setText("Points d'expérience gagnés : " + points);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getIntent();
                // Hands back the launching intent, so the caller receives its xp and victory
                // extras again.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Left empty so back cannot dismiss the result.
     */
    @Override
    public void onBackPressed() {
        //rien
    }
}
