package com.teldenor.donjon.Objects.Squares;

import com.teldenor.donjon.Activities.LobbyActivity;

//classe permettant d'instancier les carrés spécifiques au shop
public class SquareStore extends Square {

    public SquareStore(){
        imageView = "square_store";
    }

    /**
     * Always returns the lobby store code, whatever the character's state.
     */
    @Override
    public int moving(){
        return LobbyActivity.STORE;
    }
}
