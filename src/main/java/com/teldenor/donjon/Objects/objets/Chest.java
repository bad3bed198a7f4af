package com.teldenor.donjon.Objects.objets;

import java.util.ArrayList;

/**
 * This class manage when the character touch a chest.
 *
 * The chest have some contents objects, lifes and coins given when we instantiate it.
 *
 */
public class Chest extends InteractiveItem{

    /*
     * When the chest is open or not, we saved it as a variable for checking further.
     */
    private boolean empty = false;

    /*
     * When we open the chest there are some content in it.
     */
    private int lifes;
    private int coins;
    private ArrayList<Item> content;


    /**********************************************************************************
     **                                CONSTRUCTOR                                   **
     **********************************************************************************/

    /**
     * Constructor of the chest Locked.
     *
     * Constructor by inherinance of the chest.
     *
     * @param color Color Object - item color of the element.
     * @param lifes lifes of the chest.
     * @param coins coins
     * @param content ArrayList of Item - basket object that is containing all the objects of our chest objects.
     */
    public Chest(Color color, int lifes, int coins, ArrayList<Item> content) {
        // The lock stays true because InteractiveItem(Color) leaves the field at its initial
        // value.
        super(color);
        this.lifes = lifes;
        this.coins = coins;
        this.content = content;
    }

    /**
     * Constructor of the chest Unlocked.
     *
     * Constructor by inherinance of the chest.
     *
     * @param lifes lifes of the chest.
     * @param coins coins
     * @param content ArrayList of Item - basket object that is containing all the objects of our chest objects.
     */
    public Chest(int lifes, int coins, ArrayList<Item> content) {
        // Unlocked chests are always BLUE. The lock is cleared after delegating because the
        // delegated constructor leaves it locked.
        this(Color.BLUE, lifes, coins, content);
        this.lock=false;
    }

    /**********************************************************************************
     **                                   METODS                                     **
     **********************************************************************************/

    /**
     * This method set the attribute to true.
     *
     * This method set the attribute to true.
     */
    public void setEmpty(){
        // Only this sets empty. Emptying the content does not set it.
        this.empty = true;
    }

    /**
     * This method is a getter
     *
     * The method return the attribute
     *
     * @return boolean empty, true or false if the chest is empty or not.
     */
    public boolean isEmpty(){
        return this.empty;
    }

    /**
     * This method is a getter
     *
     * This method return the attribute lifes of the chest.
     *
     * @return lifes how much lifes that the chest has.
     */
    public int getLifes() {
        return this.lifes;
    }

    /**
     * This method is a getter
     *
     * This method return the attribute coins of the chest.
     *
     * @return coins how much coins that the chest has.
     */
    public int getCoins() {
        return this.coins;
    }

    /**
     * This method is a getter
     *
     * This method return the attribute content of the chest.
     *
     * @return content every single object inside the chest.
     */
    public ArrayList<Item> getContent() {
        return this.content;
    }

    /**
     * This method is remove the content of the chest.
     *
     * This method set the attribute to a new content.
     */
    public void removeContent(){
        // This replaces the list, so a list obtained earlier from getContent keeps its items.
        // Lifes and coins are left unchanged.
        content = new ArrayList<>();
    }
}
