/*
 * Settings screen that edits three preferences through PreferencesManager: difficulty, sound
 * volume on a 0 to 10 scale, and swipe direction. Each control first reads its starting state from
 * the stored preference. Each tap or drag then writes the new value straight back and repaints the
 * matching widgets, so the screen and the preferences stay in step with no separate save step. The
 * "modifDifficulty" extra chooses between a read-only difficulty display and three selectable
 * slots. Leaving by the back button or the system back key returns RESULT_OK with "result" set to
 * true, which PauseActivity checks before it shows its own panel again.
 */
package com.teldenor.donjon.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;

public class ParamActivity extends AppCompatActivity {

    /**
     * Values for the "modifDifficulty" extra. Only NON_MODIF_DIFFICULTY locks the difficulty;
     * every other value leaves it editable.
     */
    public static int NON_MODIF_DIFFICULTY = 1;
    public static int MODIF_DIFFICULTY = 0;
    private Button inverse;
    private Button normal;
    private Button back;
    /**
     * Range is 0 to 10, set in onCreate; the progress value is the stored volume itself, with no
     * scaling.
     */
    private SeekBar volume;
    private TextView dispVolume;
    /**
     * Notice that the difficulty cannot be changed; only the editable branch hides it, so in
     * locked mode it stays as the layout defines it.
     */
    private TextView cantChangeDifficulty;

    /**
     * The three difficulty slots. In locked mode only the rebellion slot stays visible, and it is
     * reused to show whichever difficulty is stored.
     */
    private ImageView eveil;
    private ImageView rebellion;
    private ImageView demoniaque;

    private TextView textEveil;
    private TextView textRebellion;
    private TextView textDemoniaque;

    /**
     * Help text that the tooltip icon toggles; most other actions on this screen hide it first.
     */
    private TextView tip;
    private ImageView tooltip;

    /**
     * Background containers whose clicks only dismiss the tip.
     */
    private ConstraintLayout constraintLayout;
    private ConstraintLayout constraintChild;

    private LinearLayout linearDifficulty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; calling it after the content is
        // set throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_param);

        // A missing extra falls back to MODIF_DIFFICULTY, so a caller that sends nothing gets the
        // editable slots.
        int modifDifficulty = getIntent().getIntExtra("modifDifficulty", MODIF_DIFFICULTY);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));



        inverse = findViewById(R.id.inverse);
        normal = findViewById(R.id.normal);
        back = findViewById(R.id.backToMenu);

        volume = findViewById(R.id.volume);
        dispVolume = findViewById(R.id.dispVolume);

        cantChangeDifficulty=findViewById(R.id.cantChangeDifficulty);

        eveil = findViewById(R.id.imageEveil);
        rebellion = findViewById(R.id.rebellion);
        demoniaque = findViewById(R.id.demoniaque);

        textEveil = findViewById(R.id.textEveil);
        textRebellion = findViewById(R.id.textRebellion);
        textDemoniaque = findViewById(R.id.textDemoniaque);

        tip=findViewById(R.id.tip);
        tooltip=findViewById(R.id.tooltip);

        constraintLayout=findViewById(R.id.contener);
        constraintChild=findViewById(R.id.constraintChild);

        linearDifficulty = findViewById(R.id.linearDifficulty);

        Log.i("Difficulty", "la difficulté est : "+modifDifficulty);

        // Only NON_MODIF_DIFFICULTY takes this branch; any other int goes to the editable branch.
        if (modifDifficulty==NON_MODIF_DIFFICULTY){

            // Difficulty is locked: only the middle slot is shown, displaying the current difficulty
            textEveil.setVisibility(View.INVISIBLE);
            textDemoniaque.setVisibility(View.INVISIBLE);
            eveil.setVisibility(View.INVISIBLE);
            demoniaque.setVisibility(View.INVISIBLE);

            // The middle image and label stand in for the stored level, e.g. DIFFICULTY_DEMONIAQUE
            // gives the diff3_selected image and the label set at the case below. No click
            // listeners are attached in this branch, so tapping the slot changes nothing. A stored
            // value outside the three cases leaves the slot as the layout draws it.
            int currentDifficulty = PreferencesManager.getDifficultyInt(this);
            switch (currentDifficulty){
                case PreferencesManager.DIFFICULTY_EVEIL:
                    rebellion.setImageDrawable(getResources().getDrawable(R.drawable.diff1_selected));
                    textRebellion.setTextColor(getResources().getColor(R.color.orange));
                    textRebellion.setText("Eveil");
                    break;
                case PreferencesManager.DIFFICULTY_REBELLION:
                    rebellion.setImageDrawable(getResources().getDrawable(R.drawable.diff2_selected));
                    textRebellion.setTextColor(getResources().getColor(R.color.orange));
                    break;
                case PreferencesManager.DIFFICULTY_DEMONIAQUE:
                    rebellion.setImageDrawable(getResources().getDrawable(R.drawable.diff3_selected));
                    textRebellion.setTextColor(getResources().getColor(R.color.orange));
                    textRebellion.setText("Démoniaque");
                    break;
            }
        }else{
            // In editable mode the lock notice takes no space at all, because GONE removes it from
            // the layout pass.
            cantChangeDifficulty.setVisibility(View.GONE);
            int currentDifficulty = PreferencesManager.getDifficultyInt(this);
            // Only the slot for the stored value is repainted at startup; the other two keep
            // whatever image and colour the layout gives them until a slot is tapped.
            switch (currentDifficulty){
                case PreferencesManager.DIFFICULTY_EVEIL: eveil.setImageDrawable(getResources().getDrawable(R.drawable.diff1_selected));
                    textEveil.setTextColor(getResources().getColor(R.color.orange));
                    break;

                case PreferencesManager.DIFFICULTY_REBELLION: rebellion.setImageDrawable(getResources().getDrawable(R.drawable.diff2_selected));
                    textRebellion.setTextColor(getResources().getColor(R.color.orange));
                    break;

                case PreferencesManager.DIFFICULTY_DEMONIAQUE: demoniaque.setImageDrawable(getResources().getDrawable(R.drawable.diff3_selected));
                    textDemoniaque.setTextColor(getResources().getColor(R.color.orange));
                    break;
            }

            // Each slot saves its own difficulty, one of the values getDifficultyInt returns
            // above. It then repaints all three slots so exactly one stays highlighted. A new
            // slot must follow the same pattern.
            eveil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the tip first means that a slot tap both saves the difficulty and
                    // closes any open help text.
                    tip.setVisibility(View.INVISIBLE);
                    PreferencesManager.setDifficulty(ParamActivity.this, PreferencesManager.DIFFICULTY_EVEIL);
                    eveil.setImageDrawable(getResources().getDrawable(R.drawable.diff1_selected));
                    rebellion.setImageDrawable(getResources().getDrawable(R.drawable.diff2_not_selected));
                    demoniaque.setImageDrawable(getResources().getDrawable(R.drawable.diff3_not_selected));
                    textEveil.setTextColor(getResources().getColor(R.color.orange));
                    textRebellion.setTextColor(getResources().getColor(R.color.white));
                    textDemoniaque.setTextColor(getResources().getColor(R.color.white));
                }
            });

            rebellion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tip.setVisibility(View.INVISIBLE);
                    PreferencesManager.setDifficulty(ParamActivity.this, PreferencesManager.DIFFICULTY_REBELLION);
                    rebellion.setImageDrawable(getResources().getDrawable(R.drawable.diff2_selected));
                    eveil.setImageDrawable(getResources().getDrawable(R.drawable.diff1_not_selected));
                    demoniaque.setImageDrawable(getResources().getDrawable(R.drawable.diff3_not_selected));
                    textEveil.setTextColor(getResources().getColor(R.color.white));
                    textRebellion.setTextColor(getResources().getColor(R.color.orange));
                    textDemoniaque.setTextColor(getResources().getColor(R.color.white));
                }
            });

            demoniaque.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tip.setVisibility(View.INVISIBLE);
                    PreferencesManager.setDifficulty(ParamActivity.this, PreferencesManager.DIFFICULTY_DEMONIAQUE);
                    demoniaque.setImageDrawable(getResources().getDrawable(R.drawable.diff3_selected));
                    rebellion.setImageDrawable(getResources().getDrawable(R.drawable.diff2_not_selected));
                    eveil.setImageDrawable(getResources().getDrawable(R.drawable.diff1_not_selected));
                    textEveil.setTextColor(getResources().getColor(R.color.white));
                    textRebellion.setTextColor(getResources().getColor(R.color.white));
                    textDemoniaque.setTextColor(getResources().getColor(R.color.orange));
                }
            });


        }

        // Tapping empty background hides the tip and leaves it alone if it is already hidden.
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.getVisibility()==View.VISIBLE)
                    tip.setVisibility(View.INVISIBLE);
            }
        });

        // Once a view has its own click listener it consumes its clicks, so taps on the child
        // never reach constraintLayout; the child therefore needs the same dismiss logic.
        constraintChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.getVisibility()==View.VISIBLE)
                    tip.setVisibility(View.INVISIBLE);            }
        });

        // Toggles between VISIBLE and INVISIBLE. Using INVISIBLE rather than GONE keeps the tip's
        // space in the layout, so the other views do not shift.
        tooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.getVisibility()==View.INVISIBLE)
                    tip.setVisibility(View.VISIBLE);
                else tip.setVisibility(View.INVISIBLE);
            }
        });


        // Forces the inverse button visible whatever the layout sets.
        inverse.setVisibility(View.VISIBLE);

        // With a max of 10, a stored volume of 7 puts the bar at 7 and the label reads "volume : 7
        // / 10".
        volume.setMax(10);
        volume.setProgress(PreferencesManager.getVolume(this));
        dispVolume.setText("volume : " + PreferencesManager.getVolume(this) + " / 10");

        // Only SWIPE_MOVING_DONJON highlights the normal button; any other stored value, including
        // an unset one, highlights inverse.
        if (PreferencesManager.getSwipeSens(this) == PreferencesManager.SWIPE_MOVING_DONJON) {
            normal.setBackground(getResources().getDrawable(R.drawable.button_selected));
            normal.setTextColor(getResources().getColor(R.color.orange));
            inverse.setBackground(getResources().getDrawable(R.drawable.button));
            inverse.setTextColor(getResources().getColor(R.color.white));
        } else {
            inverse.setBackground(getResources().getDrawable(R.drawable.button_selected));
            inverse.setTextColor(getResources().getColor(R.color.orange));
            normal.setBackground(getResources().getDrawable(R.drawable.button));
            normal.setTextColor(getResources().getColor(R.color.white));
        }
        // Stores SWIPE_MOVING_CHARACTER and repaints both buttons, so exactly one of the pair
        // looks selected, matching the startup check above.
        inverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tip.setVisibility(View.INVISIBLE);
                inverse.setBackground(getResources().getDrawable(R.drawable.button_selected));
                inverse.setTextColor(getResources().getColor(R.color.orange));
                normal.setBackground(getResources().getDrawable(R.drawable.button));
                normal.setTextColor(getResources().getColor(R.color.white));
                PreferencesManager.setSwipeSens(ParamActivity.this, PreferencesManager.SWIPE_MOVING_CHARACTER);
            }
        });

        // Mirror of the inverse button: stores SWIPE_MOVING_DONJON, the one value the startup
        // check treats as normal.
        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tip.setVisibility(View.INVISIBLE);
                normal.setBackground(getResources().getDrawable(R.drawable.button_selected));
                normal.setTextColor(getResources().getColor(R.color.orange));
                inverse.setBackground(getResources().getDrawable(R.drawable.button));
                inverse.setTextColor(getResources().getColor(R.color.white));
                PreferencesManager.setSwipeSens(ParamActivity.this, PreferencesManager.SWIPE_MOVING_DONJON);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveActivity();
            }
        });

        // The listener is attached after setProgress, and the fromUser guard also skips any
        // programmatic change, so only the user's drags reach the preference. Each change is saved
        // as it happens, not on release, which is why both tracking callbacks are empty.
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    tip.setVisibility(View.INVISIBLE);
                    PreferencesManager.setVolume(ParamActivity.this, progress);
                    dispVolume.setText("volume : " + progress + " / 10");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Sends back the launching intent itself, with its incoming extras, plus "result" set to true.
     * Every way out of this screen sets that flag.
     */
    private void leaveActivity() {
        Intent intent = getIntent();
        intent.putExtra("result", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        leaveActivity();
    }
}
