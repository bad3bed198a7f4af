package com.teldenor.donjon.Objects.objets;

/**
 * This class is inherintance of InteractiveItem.
 * This is simple class where all the behavior is defined by InteractiveItem.
 *
 */
public class Door extends InteractiveItem {

    /*
     * Constructor of the element, this class doesnt have private attribute
     */
    public Door(Color color){
        // A door starts locked, because this constructor keeps lock at true.
        super(color);
    }
}
