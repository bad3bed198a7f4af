/*
 * Models a character skin that is paid for either in coins (type COINS) or by reaching a trophy
 * count (type TROPHIES), with the cost field holding the price or the required count. inflate
 * builds its own sellable_skin view without calling the parent, so it neither reads memory info
 * nor touches the static counters. An owned skin shows its image through getCharacter, which hides
 * the price and highlights the skin currently in use. An unowned skin shows only its price. For
 * trophy skins, inflate also writes the purchase to PreferencesManager as soon as the trophy count
 * reaches the cost.
 */
package com.teldenor.donjon.Objects.sellables;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;

public class SkinSellable extends Sellable {
    /**
     * Type codes compared against the type passed to the constructor; they are public static but
     * not final.
     */
    public static int COINS = 0;
    public static int TROPHIES = 1;

    public SkinSellable(String name, String drawableName, int id, int cost, int type) {
        super(name, drawableName, id, cost);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public View inflate(Context context, ViewGroup godparent) {
        LayoutInflater myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Bind attributes to view
        View skinView = myInflater.inflate(R.layout.sellable_skin, godparent, false);
        LinearLayout contener = skinView.findViewById(R.id.mainContener);

        TextView skinCost = skinView.findViewById(R.id.coins);
        ImageView skinCoins = skinView.findViewById(R.id.imageCoins);
        ImageView skinImage = skinView.findViewById(R.id.imageCharacter);

        // A type other than COINS or TROPHIES leaves the view exactly as it was inflated.
        if(this.getType() == COINS) { //Achat avec la monnaie du jeu
            //If it's a skin sellable, maybe it belongs to player
            if(PreferencesManager.hasSkin(context, getId())) {
                //Set the image
                getCharacter(context, contener, skinImage, skinCost, skinCoins);
            }
            else{
                // Hides the character image, so only the coin price and coin icon stay visible.
                skinImage.setVisibility(View.GONE); //skin not unlocked
                skinCost.setText(this.getCost()+"");
            }
        }
        else if(this.getType() == TROPHIES) { //Achat avec les trophées du joueur
            //Unlock the skin once enough trophies are reached
            if (!PreferencesManager.hasSkin(context, getId())) {
                // Rendering has a side effect: with a cost of 5 and 5 or more trophies unlocked,
                // the skin is saved as bought, and that saved state lasts beyond this view.
                if(PreferencesManager.getNbTrophiesUnlocked(context) >= getCost()){
                    PreferencesManager.setBuySkin(context, getId());
                }
            }

            // Checked again after the possible unlock, so a skin granted just above shows as owned
            // in this same pass.
            if (PreferencesManager.hasSkin(context, getId())) {
                //Set the image
                getCharacter(context, contener, skinImage, skinCost, skinCoins);
            }
            else{
                skinCoins.setVisibility(View.GONE);
                skinImage.setVisibility(View.GONE); //skin not unlocked
                // The coin icon is hidden and the cost is shown as a trophy count, with a second
                // line added below it.
                skinCost.setText(this.getCost()+"\nsuccès");
            }

        }

        return skinView;
    }

    /**
     * view is the main container whose background is changed when this skin is the one in use; the
     * price text and coin icon are always hidden.
     */
    public void getCharacter(Context context, View view, ImageView skinImage, TextView skinCost, View skinCoins){
        Drawable drawable = ContextCompat.getDrawable(context, getResId(this.getDrawableName(), R.drawable.class));
        skinImage.setImageDrawable(drawable);

        skinCost.setVisibility(View.GONE);
        skinCoins.setVisibility(View.GONE);

        if(PreferencesManager.getIdSkinUse(context) == getId()){
            view.setBackground(context.getResources().getDrawable(R.drawable.skin_fragment_use));
        }
    }

    private int type;
}
