package com.teldenor.donjon.Objects.objets;

/**
 * A door of the lobby leading to the dungeon of level idLevel. It starts locked.
 */
public class Portal {

    private int idLevel;
    private boolean unlock = false;

    public Portal(int idLevel){
        this.idLevel = idLevel;
    }

    public int getIdLevel(){
        return idLevel;
    }

    public boolean isUnlock(){
        return unlock;
    }

    public void setUnlock(boolean unlock){
        this.unlock = unlock;
    }
}
