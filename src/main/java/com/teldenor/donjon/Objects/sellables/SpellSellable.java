/*
 * Shows a spell in the store by reusing the base row from Sellable.inflate and reworking it. The
 * text is recoloured black, the name TextView is reused to show damage, and a new auto-sized,
 * single-line name label is inserted as the first child of mainContener. Because the parent
 * inflate runs first, the StoreActivity requirement and the memory-based image choice apply here
 * too.
 */
package com.teldenor.donjon.Objects.sellables;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import com.teldenor.donjon.R;

public class SpellSellable extends Sellable {
    public SpellSellable(String name, String drawableName, int id, int coinsValue, int damage) {
        super(name, drawableName, id, coinsValue);
        this.damages = damage;
    }

    public View inflate(Context context, ViewGroup godparent) {
        View sellableView = super.inflate(context, godparent);

        // R.id.name shows the damage here; the spell's name goes in a view added above.
        TextView damagesText = sellableView.findViewById(R.id.name);
        damagesText.setTextColor(context.getResources().getColor(R.color.black));
        damagesText.setText("Dégâts : " + this.damages);

        TextView costText = sellableView.findViewById(R.id.cost);
        // Sets the same cost the parent already wrote and only changes its colour to black.
        costText.setText(String.valueOf(this.getCost()));
        costText.setTextColor(context.getResources().getColor(R.color.black));

        TextView nameText = new TextView(context);
        nameText.setText(getName());
        nameText.setTextColor(context.getResources().getColor(R.color.black));
        nameText.setTypeface(ResourcesCompat.getFont(context, R.font.dancing_script));
        // Uniform auto-sizing together with the single line below shrinks long names to fit the
        // width instead of wrapping them.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(nameText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        nameText.setMaxLines(1);
        nameText.setGravity(Gravity.CENTER);

        // Full width and wrap-content height with a layout weight of 0.1 inside the vertical
        // container.
        nameText.setLayoutParams(
                new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,

                    LinearLayout.LayoutParams.WRAP_CONTENT,

                    0.1f));

        LinearLayout layoutVertical = sellableView.findViewById(R.id.mainContener);
        // Index 0 puts the name above every view already in mainContener.
        layoutVertical.addView(nameText, 0);


        return sellableView;
    }

    private int damages;
}
