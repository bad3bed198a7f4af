/*
 * Wall cell that keeps the inherited NO_MOVE. The default constructor shows a hole one time in
 * twenty and the wall image otherwise, and the typed constructor picks an open or closed chest
 * image for the store.
 */
package com.teldenor.donjon.Objects.Squares;

public class SquareWall extends Square {

    public SquareWall(){
        // Truncation gives 0 to 19, so only 19 selects the hole.
        int random = (int)(Math.random()*20);
        if(random ==19)
            imageView = "path_hole";
        else
            this.imageView = imagesView[0];
    }

    private String[] imagesView = {"wall"};

    /**
     * Any other type value leaves imageView null.
     */
    public SquareWall(int type){
        if(type == STORE_CHEST_OPEN)
            imageView = "square_chest_open";
        else if(type == STORE_CHEST_CLOSE)
            imageView = "square_chest_close";
    }

    public void display(){
        System.out.print("M");
    }

    public static final int STORE_CHEST_OPEN = 0;
    public static final int STORE_CHEST_CLOSE = 1;
}
