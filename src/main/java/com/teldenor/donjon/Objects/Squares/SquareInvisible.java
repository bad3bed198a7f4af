/*
 * Hidden passage drawn as a hole. The first step reveals it as a path and returns NO_MOVE, and
 * every later step returns MOVE.
 */
package com.teldenor.donjon.Objects.Squares;

import com.teldenor.donjon.Activities.DonjonActivity;

public class SquareInvisible extends Square {

    private boolean discover = false;

    public SquareInvisible(){
        imageView = "path_hole";
    }

    @Override
    public int moving(){
        int action = DonjonActivity.NO_MOVE;
        if(discover)
            action = DonjonActivity.MOVE;
        else{
            discover = true;
            imageView = "path_1";
        }
        return action;
    }
}
