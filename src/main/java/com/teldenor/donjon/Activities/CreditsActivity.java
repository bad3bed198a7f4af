/*
 * Shows the credits screen and closes it when the player taps anywhere on it.
 */
package com.teldenor.donjon.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.teldenor.donjon.R;

public class CreditsActivity extends AppCompatActivity {
    ConstraintLayout constraintLayout;
    ScrollView scrollView;
    LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
        constraintLayout=findViewById(R.id.container);
        scrollView=findViewById(R.id.scrollView);
        linearLayout=findViewById(R.id.linear);
        // The same finish listener is set on the inner linear layout, the scroll view and the
        // outer container. A tap closes the screen whichever of the three views receives it.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
