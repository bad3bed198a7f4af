/*
 * Door cell. It returns DOOR and swaps to the open image when the character manages to open it,
 * MOVE once it is already open, and NO_MOVE with a message while it stays locked. The door's
 * colour supplies both image names.
 */
package com.teldenor.donjon.Objects.Squares;

import com.teldenor.donjon.Activities.DonjonActivity;
import com.teldenor.donjon.Objects.objets.Character;
import com.teldenor.donjon.Objects.objets.Door;

public class SquareDoor extends Square implements SquareAction {

    public static int YELLOW = 1;
    public static int BLUE = 0;
    public static int RED = 2;

    private Door door;

    public SquareDoor(Door door){
        this.door = door;
        this.imageView = getDoor().getColor().getDoorClose();
    }

    @Override
    public int moving(Character character){
        int move = DonjonActivity.NO_MOVE;
        if(!this.door.isOpen()){
            // The character tries the door first, and the lock state is read only afterwards, so
            // Character.open decides whether this step unlocks it.
            character.open(this.door);
            if(!this.door.isLocked()) {
                getDoor().setOpen();
                DonjonActivity.displayInformations("Vous avez ouvert la porte !");
                imageView = getDoor().getColor().getDoorOpen();
                // The step that opens the door returns DOOR rather than MOVE; only the next step
                // through it returns MOVE.
                move = DonjonActivity.DOOR;
            }
            else
                DonjonActivity.displayInformations("La porte est fermée.");
        }
        else
            move = DonjonActivity.MOVE;
        return move;
    }

    public Door getDoor(){
        return this.door;
    }

    @Override
    public void display(){
        System.out.print("P");
    }
}
