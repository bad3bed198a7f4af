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

/**
 * Reuses the parent layout but relabels its views and adds the name on top.
 */
public class SpellSellable extends Sellable {
    public SpellSellable(String name, String drawableName, int id, int coinsValue, int damage) {
        super(name, drawableName, id, coinsValue);
        this.damages = damage;
    }

    public View inflate(Context context, ViewGroup godparent) {
        View sellableView = super.inflate(context, godparent);

        // Whatever the variable names say, R.id.name shows the damage and R.id.cost shows the
        // price.
        TextView cost = sellableView.findViewById(R.id.name);
        cost.setTextColor(context.getResources().getColor(R.color.black));
        cost.setText("Dégâts : " + this.damages);

        TextView effectName = sellableView.findViewById(R.id.cost);
        effectName.setText(String.valueOf(this.getCost()));
        effectName.setTextColor(context.getResources().getColor(R.color.black));

        TextView unitDamages = new TextView(context);
        unitDamages.setText(getName());
        unitDamages.setTextColor(context.getResources().getColor(R.color.black));
        unitDamages.setTypeface(ResourcesCompat.getFont(context, R.font.dancing_script));
        TextViewCompat.setAutoSizeTextTypeWithDefaults(unitDamages, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        unitDamages.setMaxLines(1);
        unitDamages.setGravity(Gravity.CENTER);

        unitDamages.setLayoutParams(
                new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,

                    LinearLayout.LayoutParams.WRAP_CONTENT,

                    0.1f));

        LinearLayout layoutVertical = sellableView.findViewById(R.id.mainContener);
        // Index 0 puts the name above the views inherited from the parent layout.
        layoutVertical.addView(unitDamages, 0);


        return sellableView;
    }

    private int damages;
}
