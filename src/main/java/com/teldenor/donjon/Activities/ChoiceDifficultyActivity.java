/*
 * Lets the player pick one of three difficulty levels and saves the choice before returning to the
 * caller. Tapping one of the three images records its level in difficulty. It also repaints all
 * three images and labels, so only the picked one shows its selected drawable and orange text. A
 * tooltip icon toggles a help text, and other taps on the screen or on an image hide it again. The
 * confirm button writes the level through PreferencesManager and finishes with RESULT_OK. Back is
 * swallowed, so confirming is the only way out.
 */
package com.teldenor.donjon.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;

public class ChoiceDifficultyActivity extends AppCompatActivity {
    /**
     * One of the DIFFICULTY_ values of PreferencesManager. It starts at Eveil, so confirming without
     * tapping an image stores Eveil.
     */
    private int difficulty = PreferencesManager.DIFFICULTY_EVEIL;
    /**
     * Confirm button; its listener is the only path that stores difficulty and closes this screen.
     */
    private Button valider;
    private ImageView imageEveil;
    private ImageView imageRebellion;
    private ImageView imageDemoniaque;
    private ImageView tooltip;
    private TextView tip;
    private ConstraintLayout constraintLayout;
    private TextView textEveil;
    private TextView textRebellion;
    private TextView textDemoniaque;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_difficulty);
        tip=findViewById(R.id.tip);
        tooltip=findViewById(R.id.tooltip);
        constraintLayout=findViewById(R.id.constraintLayout);
        imageEveil=findViewById(R.id.imageEveil);
        imageRebellion=findViewById(R.id.imageRebellion);
        imageDemoniaque=findViewById(R.id.imageDemoniaque);
        textEveil=findViewById(R.id.textEveil);
        textRebellion=findViewById(R.id.textRebellion);
        textDemoniaque=findViewById(R.id.textDemoniaque);
        valider=findViewById(R.id.valider);
        // A tap on empty background only hides the help text and never shows it, so the tooltip
        // icon stays the one way to open it.
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.getVisibility()==View.VISIBLE){
                    tip.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Flips the help text between visible and invisible; any other state, such as GONE, lands
        // on INVISIBLE.
        tooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.getVisibility()==View.INVISIBLE){
                    tip.setVisibility(View.VISIBLE);
                }else{
                    tip.setVisibility(View.INVISIBLE);
                }
            }
        });
        // All three image listeners follow one pattern: hide the tip, set difficulty, then set
        // every drawable and every label colour. Because all three are set, the previous pick is
        // cleared whatever it was. A new level would need its own listener and one more line in
        // each of the others.
        imageEveil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.getVisibility()==View.VISIBLE){
                    tip.setVisibility(View.INVISIBLE);
                }
                difficulty=PreferencesManager.DIFFICULTY_EVEIL;
                imageEveil.setImageDrawable(getResources().getDrawable(R.drawable.diff1_selected));
                imageRebellion.setImageDrawable(getResources().getDrawable(R.drawable.diff2_not_selected));
                imageDemoniaque.setImageDrawable(getResources().getDrawable(R.drawable.diff3_not_selected));
                textEveil.setTextColor(getResources().getColor(R.color.orange));
                textRebellion.setTextColor(getResources().getColor(R.color.white));
                textDemoniaque.setTextColor(getResources().getColor(R.color.white));
            }
        });
        imageRebellion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.getVisibility()==View.VISIBLE){
                    tip.setVisibility(View.INVISIBLE);
                }
                difficulty=PreferencesManager.DIFFICULTY_REBELLION;
                imageEveil.setImageDrawable(getResources().getDrawable(R.drawable.diff1_not_selected));
                imageRebellion.setImageDrawable(getResources().getDrawable(R.drawable.diff2_selected));
                imageDemoniaque.setImageDrawable(getResources().getDrawable(R.drawable.diff3_not_selected));
                textEveil.setTextColor(getResources().getColor(R.color.white));
                textRebellion.setTextColor(getResources().getColor(R.color.orange));
                textDemoniaque.setTextColor(getResources().getColor(R.color.white));
            }
        });
        imageDemoniaque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.getVisibility()==View.VISIBLE){
                    tip.setVisibility(View.INVISIBLE);
                }
                difficulty=PreferencesManager.DIFFICULTY_DEMONIAQUE;
                imageEveil.setImageDrawable(getResources().getDrawable(R.drawable.diff1_not_selected));
                imageRebellion.setImageDrawable(getResources().getDrawable(R.drawable.diff2_not_selected));
                imageDemoniaque.setImageDrawable(getResources().getDrawable(R.drawable.diff3_selected));
                textEveil.setTextColor(getResources().getColor(R.color.white));
                textRebellion.setTextColor(getResources().getColor(R.color.white));
                textDemoniaque.setTextColor(getResources().getColor(R.color.orange));
            }
        });
        // Saves the chosen level first, then returns. The result Intent is the same one that
        // started this activity, so it goes back carrying the caller's own extras plus
        // result=true.
        valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesManager.setInitialDifficulty(ChoiceDifficultyActivity.this,difficulty);
                Intent returnIntent = getIntent();
                returnIntent.putExtra("result",true );
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });
    }

    /**
     * Left empty so the back key does nothing, and the player cannot leave without a stored
     * difficulty.
     */
    @Override
    public void onBackPressed(){
    }
}
