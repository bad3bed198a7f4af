/*
 * Base map cell holding an image name. By default it blocks movement by returning NO_MOVE and
 * prints C in the text display.
 */
package com.teldenor.donjon.Objects.Squares;

import com.teldenor.donjon.Activities.DonjonActivity;

public abstract class Square{

    protected String imageView;

    public String getImageView(){
        return imageView;
    }

    public int moving(){
        return DonjonActivity.NO_MOVE;
    }

    public void display(){
        System.out.print("C");
    }
}
