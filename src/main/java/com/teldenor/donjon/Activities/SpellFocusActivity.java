/*
 * Popup that shows one spell, chosen by the "spellId" extra: its name, damage and drawing. The
 * name comes from the SpellSellable record, while damage and picture come from the Spell record,
 * both read through XMLManager with the same id. Tapping the background or pressing back closes
 * it. The train button opens TrainingActivity for that spell.
 */
package com.teldenor.donjon.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.teldenor.donjon.Objects.objets.Spell;
import com.teldenor.donjon.Objects.sellables.SpellSellable;
import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.XMLManager;

public class SpellFocusActivity extends AppCompatActivity {
    Button train ;
    TextView spellName;
    TextView damages;
    ImageView drawImage;
    ConstraintLayout contener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_spell_focus);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        drawImage=findViewById(R.id.draw);
        contener=findViewById(R.id.contener);
        damages=findViewById(R.id.damages);
        train=findViewById(R.id.train);
        spellName = findViewById(R.id.spellName);

        Intent intent =getIntent();
        // When the extra is missing the value is -1, and it is passed unchanged to both lookups.
        int spellId=intent.getIntExtra("spellId",-1);


        Spell currentSpell= XMLManager.readSpell(SpellFocusActivity.this, spellId);
        SpellSellable spellSellable= XMLManager.getSpellSellableById(SpellFocusActivity.this, spellId);

        spellName.setText(spellSellable.getName());
        damages.setText("Dégâts infligés : "+ currentSpell.getDamages());
        Drawable drawable = currentSpell.getView();

        drawImage.setImageDrawable(drawable);

        contener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SpellFocusActivity.this, TrainingActivity.class);

                // TrainingActivity reads the key "idSpell", not "spellId", so the id is sent again
                // under that name.
                intent.putExtra("idSpell",spellId);
                // Started without a result and without finishing this popup, so the popup is shown
                // again when training ends.
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
