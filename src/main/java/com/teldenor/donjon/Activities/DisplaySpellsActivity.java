/*
 * Shows the player's spells as a grid of parchment tiles, two per row, and opens
 * SpellFocusActivity for the tapped one. onCreate turns the integer list playerSpells from the
 * launching Intent into Spell objects through XMLManager. It then builds one horizontal
 * LinearLayout per pair and adds it to the flexbox container. Each tile finds its spell from its
 * row's position in that container. A tooltip icon toggles a help text that other taps hide, and
 * the back button finishes.
 */
package com.teldenor.donjon.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.teldenor.donjon.Objects.objets.Spell;
import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.XMLManager;

import java.util.ArrayList;
import java.util.List;

public class DisplaySpellsActivity extends AppCompatActivity {
    LinearLayout   flexboxLayout;
    Button back;
    ConstraintLayout constraintLayout;
    ImageView tooltip;
    TextView tip;
    /**
     * Filled once in onCreate; the tile listeners index into it, so its order must match the order
     * in which rows were built.
     */
    private List<Spell> spells;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_spells);

        flexboxLayout  = findViewById(R.id.flexbox);
        back = findViewById(R.id.backToMenu);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tooltip=findViewById(R.id.tooltip);
        tip=findViewById(R.id.tip);
        constraintLayout=findViewById(R.id.container);
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.getVisibility()==View.VISIBLE){
                    tip.setVisibility(View.INVISIBLE);
                }
            }
        });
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
        // Taps between tiles only hide the help text.
        flexboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.getVisibility()==View.VISIBLE){
                    tip.setVisibility(View.INVISIBLE);
                }
            }
        });

        Intent intent = getIntent();
        ArrayList<Integer> playerSpells = intent.getIntegerArrayListExtra("playerSpells");
        spells = XMLManager.loadSpellList(playerSpells,DisplaySpellsActivity.this);
        Log.e("listeSpell",spells.toString());
        //display all spells in spells array
        for(int i=0 ;i<spells.size();) {
            LinearLayout layoutLigne = new LinearLayout(this);
            LinearLayout.LayoutParams params;
            // Fixed row height of 400 with 100 above and below; layout params and padding take raw
            // pixels, not dp.
            params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,400);
            params.setMargins(0,100,0,100);
            layoutLigne.setLayoutParams(params);
            layoutLigne.setOrientation(LinearLayout.HORIZONTAL);
            layoutLigne.setGravity(Gravity.NO_GRAVITY);
        //display two spells in the same line
            ImageView view =new ImageView(this);
            view.setImageDrawable(spells.get(i++).getView());
            view.setBackground(getResources().getDrawable(R.drawable.parchemin));
            view.setPadding(50,10,50,10);
            layoutLigne.addView(view);
            // Width 0 with weight 1 gives each tile half the row. This one params object is reused
            // for the second tile or for the blank filler.
            params=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1.f);
            params.setMargins(40,0,40,0);
            view.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tip.getVisibility()==View.VISIBLE){
                        tip.setVisibility(View.INVISIBLE);
                    }
                    Intent intent = new Intent(DisplaySpellsActivity.this,SpellFocusActivity.class);
                    // Row r holds spells 2r and 2r+1, so the first tile maps to 2r. This depends
                    // on flexboxLayout holding only these rows, in build order.
                    intent.putExtra("spellId",spells.get(2*flexboxLayout.indexOfChild((View)v.getParent())).getId());
                    startActivity(intent);
                }
            });
            if (i<spells.size()){
                ImageView view2 =new ImageView(this);
                view2.setImageDrawable(spells.get(i++).getView());
                layoutLigne.addView(view2);
                view2.setBackground(getResources().getDrawable(R.drawable.parchemin));

                view2.setPadding(50,10,50,10);
                view2.setLayoutParams(params);
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tip.getVisibility()==View.VISIBLE){
                            tip.setVisibility(View.INVISIBLE);
                        }
                        Intent intent = new Intent(DisplaySpellsActivity.this,SpellFocusActivity.class);
                        // For example, the second tile of row 1 gives 2*1+1 = 3, the fourth spell.
                        intent.putExtra("spellId",spells.get(2*flexboxLayout.indexOfChild((View)v.getParent())+1).getId());
                        startActivity(intent);
                    }
                });
            }else{
                // An odd count leaves the last row with one spell. An empty ImageView with the
                // same weight fills the other half, so the lone tile keeps half width; the filler
                // gets no listener.
                ImageView view2 =new ImageView(this);
                layoutLigne.addView(view2);
                view2.setPadding(100,10,100,10);
                view2.setLayoutParams(params);
            }
            flexboxLayout .addView(layoutLigne);
        }
    }
    

}
