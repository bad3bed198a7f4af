package com.teldenor.donjon.Objects.objets;

/**
 * This class manage when the character touch something on the map.
 *
 * @see InteractiveItem
 */
public class InteractiveItem implements Item {

    /*
     * Attributes of the interative element.
     */
    protected boolean open = false;
    /**
     * Defaults are closed, locked and BLUE. The color constructor keeps the lock; the no-argument
     * one clears it.
     */
    protected boolean lock = true;
    private Color color = Color.BLUE;

    /**********************************************************************************
     **                                CONSTRUCTOR                                   **
     **********************************************************************************/

    /**
     * Constructor of the interative element 1
     *
     * Constructor by default of the interactive element.
     * The boolean lock and open are set to false.
     */
    public InteractiveItem()
    {
        this.open = false;
        this.lock = false;
        this.color = Color.BLUE;
    }

    /**
     * Constructor of the interative element 2
     *
     * Particular constructor of the interactive element, locked by default.
     *
     * @param color Color Object - set the color object
     */
    public InteractiveItem(Color color)
    {
        this.color=color;
    }

    /**********************************************************************************
     **                               GETTER / SETTER                                **
     **********************************************************************************/

    /**
     * This method is a getter.
     *
     * This method return the color of the item which is used by the keys and the door.
     * Each color represent the color of the item and so the key.
     */
    public Color getColor(){
        // Character.open compares this color with == against a key's color.
        return color;
    }

    /**
     * This method is a setter.
     *
     * This method is setting when the door can be open or not.
     */
    public void setUnlock(){
        // Unlocking is one-way. Nothing in this class locks the item again.
        this.lock=false;
    }

    /**
     * This method is a setter.
     *
     * This method is a signal if it has been open.
     */
    public void setOpen(){
        // open and lock are independent, so this does not check the lock.
        this.open=true;
    }

    /**
     * This method is a getter
     *
     * This return the boolean arttribute lock.
     *
     * @return lock Boolean
     */
    public boolean isLocked(){
        return this.lock;
    }
    /**
     * This method is a getter
     *
     * This return the boolean arttribute open.
     *
     * @return open Boolean
     */
    public boolean isOpen(){
        return this.open;
    }
}
