/*
 * Walkable cell with a random path image. The type constructor can mark it as start, as end with
 * the gold door image, or give it the lobby image. Steps return MOVE except on the end square,
 * which returns END.
 */
package com.teldenor.donjon.Objects.Squares;

import com.teldenor.donjon.Activities.DonjonActivity;

public class SquarePath extends Square {

    public SquarePath(){
        super();
        // Field initializers run before this body, so imagesView is already filled although it is
        // declared further down; each of the three images has an equal chance.
        imageView = imagesView[(int)(Math.random() * imagesView.length)];
    }

    public static final int START = 0;
    public static final int END = 1;
    public static final int PATH_LOBBY = 2;
    public static final int START_LOBBY = 3;

    /**
     * START and START_LOBBY both only set the start flag and keep the random image; unknown values
     * leave a plain path.
     */
    public SquarePath(int type){
        this();
        if(type == START)
            this.startSquare = true;
        else if(type == END) {
            this.endSquare = true;
            imageView = "door_gold";
        }
        else if(type == PATH_LOBBY)
            imageView = "path_lobby";
        else if(type == START_LOBBY)
            this.startSquare = true;
    }

    public boolean isStartSquare(){
        return this.startSquare;
    }

    public boolean isEndSquare(){
        return this.endSquare;
    }

    @Override
    public void display(){
        // A square flagged as start prints E even if it were also flagged as end.
        if(startSquare)
            System.out.print("E");
        else if(endSquare)
            System.out.print("F");
        else
            System.out.print("C");
    }

    private boolean startSquare = false;
    private boolean endSquare = false;
    private String[] imagesView = {"path_1", "path_2", "path_3"};

    @Override
    public int moving(){
        int move = DonjonActivity.MOVE;
        if(endSquare)
            move = DonjonActivity.END;
        return move;
    }
}
