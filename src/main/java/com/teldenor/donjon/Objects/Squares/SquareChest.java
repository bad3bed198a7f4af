/*
 * Chest cell. The first step on a chest that still holds something empties it, switches to the
 * empty image and returns CHEST. Later steps show an empty-chest message and return NO_MOVE.
 */
package com.teldenor.donjon.Objects.Squares;

import com.teldenor.donjon.Activities.DonjonActivity;
import com.teldenor.donjon.Objects.objets.Chest;

public class SquareChest extends Square {

    private Chest chest;

    public SquareChest(Chest chest){
        this.chest = chest;
        imageView = "square_chest_close";
    }

    public Chest getChest(){
        return this.chest;
    }

    @Override
    public void display(){
        System.out.print("O");
    }

    @Override
    public int moving(){
        int move = DonjonActivity.NO_MOVE;
        // Marked open on every step, before emptiness is checked.
        getChest().setOpen();
        if(!this.chest.isEmpty()){
            this.chest.setEmpty();
            move = DonjonActivity.CHEST;
            imageView = "square_chest_empty";
        }
        else{
            DonjonActivity.displayInformations("Le coffre est vide...");
        }
        return move;
    }

}
