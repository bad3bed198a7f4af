/*
 * Lobby portal cell. It returns PORTAL when its portal is unlocked, and MOVE with a locked message
 * otherwise. Its picture turns blue once unlocked.
 */
package com.teldenor.donjon.Objects.Squares;

import com.teldenor.donjon.Activities.LobbyActivity;
import com.teldenor.donjon.Objects.objets.Portal;

public class SquarePortal extends Square {

    private Portal portal;
    /**
     * Hides the inherited imageView, so getImageView reads only this field; once it is set to the
     * blue rune it stays blue even if the portal locks again.
     */
    private String imageView;

    public SquarePortal(Portal portal){
        this.portal = portal;
        imageView = "path_rune_black";
    }

    public Portal getPortal(){
        return this.portal;
    }

    @Override
    public String getImageView(){
        if(getPortal().isUnlock())
            imageView = "path_rune_blue";
        return imageView;
    }

    @Override
    public int moving(){
        int action = LobbyActivity.MOVE;
        if(getPortal().isUnlock())
            action = LobbyActivity.PORTAL;
        else
            LobbyActivity.displayInformations("Ce donjon est verrouillé.");
        return action;
    }
}
