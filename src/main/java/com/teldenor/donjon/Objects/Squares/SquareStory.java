/*
 * Lobby cell with the story image whose every step returns the lobby STORY action.
 */
package com.teldenor.donjon.Objects.Squares;

import com.teldenor.donjon.Activities.LobbyActivity;

public class SquareStory extends Square {

    public SquareStory(){
        imageView = "square_story";
    }

    @Override
    public int moving(){
        return LobbyActivity.STORY;
    }
}
