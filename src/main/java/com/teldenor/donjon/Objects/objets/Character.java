package com.teldenor.donjon.Objects.objets;

import android.util.Log;

import com.teldenor.donjon.Objects.Enemies.Enemy;
import com.teldenor.donjon.Objects.Shapes.Shape;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This object manage the user char.
 *
 * The user has Xp, Lifes, Coins, Spells, Inventory.
 * This class handle the inventory and stats of a user. (doors/spells/enemies/coins/stats)
 * Implements the interface serializable.
 *
 */
public class Character implements Serializable{

    /*
     * Character attributes (INT)
     */
    private int xp = 0;
    /**
     * maxLifes and levelXp are never set by either constructor and stay 0 until their setters are
     * called.
     */
    private int levelXp = 0;
    private int lifes = 0;
    private int maxLifes = 0;
    private int coins = 0;
    private int coordColumn = 0;
    private int coordRow = 0;

    /*
     * List of spells and all the keys. ArrayList in order to access in a random position.
     */
    private ArrayList<Key> inventory;
    private ArrayList<Spell> spells;


    /**********************************************************************************
     **                                CONSTRUCTOR                                   **
     **********************************************************************************/

    /**
     * Main constructor of the character.
     *
     * Set all the parameters of the character.
     *
     * @param xp int - Xp of the beginning
     * @param lifes int - Life at the begginning
     * @param nbCoins int - coins at the beginning
     * @param coordRow int - row coord of the character
     * @param coordColumn int - column coord of the char
     * @param spells List of spell objects - list of spells that the character knows.
     */
    //Constructeur pour le personnage principal durant le donjon
    public Character( int xp, int lifes, int nbCoins, int coordRow, int coordColumn, List<Spell> spells){
        this.xp = xp;
        this.lifes = lifes;
        this.coins = nbCoins;
        this.coordRow=coordRow;
        this.coordColumn = coordColumn;
        // The raw cast throws ClassCastException unless the list is an ArrayList. The same list
        // object is kept, so addSpell and clearSpells also change the caller's list.
        this.spells = (ArrayList)spells;
        this.inventory = new ArrayList<Key>();
    }

    /**********************************************************************************
     **                                CONSTRUCTOR                                   **
     **********************************************************************************/

    /**
     * Constructor of the character for other objects (store, stats, ...)
     */
    public Character(ArrayList<Spell> spellsIntent){
        // This constructor leaves inventory null, so addObject with a Key and open must not be
        // used on such an instance.
        spells = spellsIntent;
    }

    /**********************************************************************************
     **                               SETTER / GETTER                                **
     **********************************************************************************/

    public void setMaxLifes(int maxLifes){
        this.maxLifes = maxLifes;
    }

    public void addMaxLifes(){
        this.maxLifes++;
    }

    /**
     * This method is a getter, return the max lifes that the user could have.
     *
     * @return maxLifes int
     */
    public int getMaxLifes(){
        return this.maxLifes;
    }

    /**
     * This method is a getter.
     *
     * This method return the current column of the character.
     *
     * @return coordColumn int - column coord
     */
    public int getCoordColumn(){
        return coordColumn;
    }

    /**
     * This method is a setter of the coord column.
     *
     * This method allow us to set on what column the character is.
     *
     * @param columnCoord int - column coord.
     */
    public void setCoordColumn(int columnCoord){
        coordColumn = columnCoord;
    }

    /**
     * This method is a getter.
     *
     * This method return the current row of the character.
     *
     * @return coordRow int - row coord.
     */
    public int getCoordRow(){
        return coordRow;
    }

    /**
     * This method is a setter of the coord row.
     *
     * This method allow us to set on what row the character is.
     *
     * @param rowCoord int - row coord.
     */
    public void setCoordRow(int rowCoord){
        coordRow = rowCoord;
    }

    /**
     *
     * This method add an item to the character.
     *
     * A spell is added to the spells, a key is put in the inventory.
     *
     * @param item Item object - object item that the char can add.
     */
    public void addObject(Item item){
        // Items that are neither Spell nor Key are ignored.
        if(item instanceof Spell) addSpell((Spell) item);
        else if (item instanceof Key) inventory.add((Key)item);
    }

    /**
     * This method allow the character to open a door.
     *
     * This method allows the character to keep track of the keys that he has.
     * This method allows the character to use the key on the door if it is able to do it, compare the key and door color.
     * This method allows the character to remove this key from his inventory if he used it on the door.
     *
     * @param interactiveItem InteractiveItem - object that the user can interact.
     */
    public void open(InteractiveItem interactiveItem){
        // Removal waits until after the loop, because removing from the list during the for-each
        // would throw ConcurrentModificationException.
        Key toRemove = null;
        for (Key key : getInventory()){
            // Colors are enum constants, so == compares identity. Every matching key unlocks the
            // item and prints the message, but only the last matching key is removed, so one key
            // is used per call.
            if(key.getColor() == interactiveItem.getColor()) {
                interactiveItem.setUnlock();
                System.out.println("Vous avez ouvert la porte");
                toRemove = key;
            }
        }
        if(toRemove != null){
            getInventory().remove(toRemove);
        }
    }

    /**
     * This method allow the character to identified the spell he cast.
     *
     * @param nouvelleForme  Shape - New figure to compare with his spells.
     * @return sameForms List of all the spell which match with the new figure.
     */
    public List<Spell> findSame(Shape nouvelleForme){ //Si on connaît la forme
        //Liste que l'on retourne si c'est la même forme
        List<Spell> sameForms = new ArrayList<>();
	    // The point-count check filters cheaply before compareTo. The result is empty when nothing
	    // matches and may hold several spells.
	    Log.i("nbSpell", ""+spells.size());
        for(Spell actualForme : spells){
            Log.e("nouvelleFigure ", actualForme.getNbPoints() + " points");
                if(actualForme.getNbPoints() == nouvelleForme.getNbPoints()) {
			        Log.e("sameNbPoints", "oui");
                    if(actualForme.compareTo(nouvelleForme) == 0){
				        Log.e("sameShape", "oui");
                        sameForms.add(actualForme);
	                }
            }
        }
        return sameForms;
    }

    /**
     * This method is a getter.
     *
     * This method return the characters inventory.
     *
     * @return inventory ArrayList of Keys.
     */
    public ArrayList<Key> getInventory(){
        return this.inventory;
    }

    /**
     * This method is a getter.
     *
     * This method return the spell that the char knows.
     *
     * @return list of spells.
     */
    public ArrayList<Spell> getSpells(){ return spells; }

    /**
     * This method is a getter.
     *
     * This method allow us to know how much experience the char has.
     *
     * @return xp int - experience that the char has.
     */
    public int getXp(){
        return this.xp;
    }

    /**
     * This method add some xp to the character
     *
     * This method add some xp to the character.
     *
     * @param addXp
     */
    public void addXp(int addXp){
        this.xp+=addXp;
    }

    /**
     * This method is a setter.
     *
     * This method allow us to set xp.
     *
     * @param xp int - xp that we set
     */
    public void setXp(int xp){ this.xp = xp; }

    /**
     * This method is a getter.
     *
     * This method allow us to know the experience level of the char.
     *
     * @return levelXp int - experience level of the char.
     */
    public int getLevelXp(){
        return this.levelXp;
    }

    public void setLevelXp(int level){
        this.levelXp = level;
    }

    public void addLevelXp(){
        this.levelXp++;
    }

    /**
     * This method is a getter.
     *
     * This method return the current lifes of the char.
     *
     * @return lifes int - Number of lifes that the char has.
     */
    public int getLifes(){
        return this.lifes;
    }

    /**
     * This method is a setter.
     *
     * This method set how much lifes the character has.
     *
     * @param lifes int - number of lifes that the char have
     */
    public void setLifes(int lifes){
        this.lifes = lifes;
    }

    /**
     * This method add life to the char, more easy than setter because it is increment.
     *
     * This method add life to the char, more easy than setter because it is increment.
     *
     * @param addLifes int - number of lifes that the char gain
     */
    public void addLife(int addLifes){
        // There is no cap at maxLifes here.
        this.lifes += addLifes;
    }

    /**
     * This method is called when the char takes damage, it removes a life.
     */
    public void removeLife(){
        // There is no floor, so lifes can go below zero.
        this.lifes-=1;
    }

    /**
     * This method is a getter.
     *
     * This method return the current coins of the character.
     *
     * @return coins int - char money.
     */
    public int getCoins(){
        return this.coins;
    }

    /**
     * This method add coins to the char
     *
     * This method add coins to the char
     *
     * @param addCoins int - char money.
     */
    public void addCoins(int addCoins){
        this.coins+=addCoins;
    }

    /**
     * This method set the number of coins that the user have
     *
     * @param coins number of coins that the user have.
     */
    public void setCoins(int coins){ this.coins = coins; }

    /**
     * This method display a J for knowing if the char is here.
     *
     * This method display a J for knowing if the char is here.
     * It displays a simple letter in order to indicate where the player is.
     */
    public void display(){
        System.out.print("J");
    }

    public void addSpell(Spell spell){
        spells.add(spell);
    }

    public void setSpells(ArrayList<Spell> spells){
        this.spells=spells;
    }

    public void clearSpells(){
        // This clears the list shared with whoever supplied it.
        spells.clear();
    }

    /**
     * This method apply damages to ennmies.
     * Apply the damages of the spell to the ennemy hp.
     * Then check if the ennemi hp is <= 0, if this is the case this means that the enemy is dead.
     */
    public boolean doDamages(Enemy enemy, Spell spell){
        // Returns true whenever hp is at or below zero after the hit, including for an enemy that
        // was already dead.
        enemy.takeDamages(spell.getDamages());
        if(enemy.getHp()<=0){
            return true; //Ennemi mort
        }
        return false; //Ennemi encore vivant
    }
}
