/*
 * Shows a message from the launching intent in a dialog-style screen with a transparent
 * background; only the OK button closes it, and no result is set.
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

public class OkActivity extends AppCompatActivity {

    TextView message;
    Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ok);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //on empeche de quitter en cliquant en dehors
        setFinishOnTouchOutside(false);

        //instanciation
        message = findViewById(R.id.message);
        ok = findViewById(R.id.ok);

        //recuperation extra
        Intent i = getIntent();
        // A missing "message" extra gives null, which leaves the text empty.
        message.setText(i.getStringExtra("message"));

        //ferme la page si on clic sur le bouton
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Back is ignored, so the dialog stays until OK is pressed.
     */
    @Override
    public void onBackPressed() {
        //rien
    }
}
