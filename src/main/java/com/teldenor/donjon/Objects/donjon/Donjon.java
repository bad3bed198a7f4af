package com.teldenor.donjon.Objects.donjon;

import android.content.Context;
import android.util.Log;

import com.teldenor.donjon.Activities.DonjonActivity;
import com.teldenor.donjon.Activities.LobbyActivity;
import com.teldenor.donjon.Objects.Enemies.Boss;
import com.teldenor.donjon.Objects.Enemies.Enemy;
import com.teldenor.donjon.Objects.Squares.Square;
import com.teldenor.donjon.Objects.Squares.SquareAction;
import com.teldenor.donjon.Objects.Squares.SquareChest;
import com.teldenor.donjon.Objects.Squares.SquareDoor;
import com.teldenor.donjon.Objects.Squares.SquareEnemy;
import com.teldenor.donjon.Objects.Squares.SquarePath;
import com.teldenor.donjon.Objects.objets.Character;
import com.teldenor.donjon.Objects.objets.Chest;
import com.teldenor.donjon.Objects.objets.Door;

/**
 * This class touch at the dungeon play loop.
 *
 * All the dungeon attributes are included in this class. (size, chests, ...)
 * It has many more getters since during the game, most of the existing object is produced from here.
 *
 * @see DonjonActivity
 * @see Square
 * @see com.teldenor.donjon.Objects.objets.InteractiveItem
 */
public class Donjon {

    /*
     * Static variables associated with donjon.
     */
    public static int START = 10;
    /**
     * START and END are selector values for getCaseDebutFin, not directions.
     */
    public static int END = 11;

    /**
     * In this constants are saved the directions of a move in the Donjon.
     */
    public static final int LEFT = 0;
    /**
     * moving recognises only these four values.
     */
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    /*
     * 2D-array of squares objects.
     */
    private Square[][] squares;

    /*
     * Row and column of the square of the last action.
     */
    private int[] coordAction;

    /*
     * Variable associated to the character.
     */
    private Character character;

    /*
     * Dimension of the donjon's array.
     */
    private int nbColumn;
    private int nbRows;

    /*
     * Boss of the donjon
     */
    private Boss boss;
    private boolean donjonBoss = false;

    /**********************************************************************************
     **                                CONSTRUCTOR                                   **
     **********************************************************************************/

    /**
     * Constructor of a donjon, setting in parameter the array of square objects, and the number of rows and columns.
     *
     * Initialize the squares array, and the result array.
     *
     * @param nbColumn int - number of columns of the donjon.
     * @param nbRows int - number of rows of the donjon.
     * @param squares Square ood Square objects - it will contain the squares objects of our donjon.
     */
    public Donjon(int nbColumn, int nbRows, Square[][] squares) {
        this.squares = squares;
        this.nbColumn = nbColumn;
        this.nbRows = nbRows;
        // coordAction holds the row then the column of the last square that returned FIGHT, DOOR,
        // CHEST or PORTAL. Until then it is (0,0).
        coordAction = new int[2];
    }

    /**********************************************************************************
     **                                   METODS                                     **
     **********************************************************************************/

    public void setBoss(Context context, float x, float y, float size, int life) {
        // isDonjonBoss stays false until this is called.
        this.donjonBoss = true;
        this.boss = new Boss(context, x, y, size,life);
    }

    public Boss getBoss() {
        return this.boss;
    }

    public boolean isDonjonBoss() {
        return this.donjonBoss;
    }

    /**
     * This method is a setter
     *
     * This method set the attribute character to a Character object.
     *
     * @param character Character - Character object from our app.
     */
    public void setCharacter(Character character){
        // moving and displayDonjon read the character, so this must be called before either.
        this.character=character;
    }

    /**
     * This method return the begining either the end square of the donjon.
     *
     * This method return the coords of the square according to its destination begin || end.
     * This method uses a static int in order to be specific. The variable is Donjon.Start or Donjon.END.
     *
     * @param caseDebutFin int - int which will be the begining or the end.
     *
     * @return coords Intg arrays - 1 x 2 array which contains the coord Row and coord Column.
     */
    public int[] getCaseDebutFin(int caseDebutFin){
        // Only SquarePath squares are checked, in row-major order, so if several squares match,
        // the last one wins.
        Log.i("CaseDébut","OK");
        int[] coords = new int[2];

        for (int i = 0; i < nbRows; ++i) {
            for (int j = 0; j < nbColumn; ++j) {
                if(squares[i][j] instanceof SquarePath){
                    if(caseDebutFin==START ){
                        if(((SquarePath)squares[i][j]).isStartSquare()){
                            coords[0] = i;
                            coords[1] = j;
                        }
                    }else if(caseDebutFin == END){
                        if(((SquarePath)squares[i][j]).isEndSquare()){
                            coords[0] = i;
                            coords[1] = j;
                        }
                    }
                }
            }
        }
        // If nothing matches, or the selector is neither START nor END, this returns (0,0), which
        // cannot be told apart from a real match in the top-left square.
        return coords;
    }

    /**
     * This method move the character on the map.
     *
     * This method get the direction and set the column and the row target
     * so that it can continue the process and get te answer from the square.
     *
     * First of all we determine in which direction the character go.
     * It can be top / down / left / right.
     *
     * Then, we check if the next case exist. If true, we check if this is an action square, or simple path square which will set directly the coords.
     * If the case does not exist we just display an error message.
     *
     * @param direction int - Direction in which we want to go (Donjon.LEFT || Donjon.RIGHT || Donjon.TOP || Donjon.BOTTOM).
     *
     * @return result int - int result of the case.
     */
    public int moving(int direction){
        // result stays NO_MOVE when the target is off the grid or the square returns a code not
        // handled below.
        int result=DonjonActivity.NO_MOVE;

        int actualCoordRow = character.getCoordRow();
        int actualCoordColumn = character.getCoordColumn();
        int coordColumn = actualCoordColumn;
        // With an unrecognised direction the target stays the character's own square, which is
        // then evaluated like any other.
        int coordRow = actualCoordRow;

        if(direction==LEFT){
            coordColumn = actualCoordColumn - 1; //move left
        }else if(direction==TOP){
            coordRow = actualCoordRow - 1; // move top
        }else if(direction==RIGHT){
            coordColumn = actualCoordColumn + 1; // move right
        }else if(direction==BOTTOM){
            coordRow = actualCoordRow + 1; // move bottom
        }

        // The bounds check must come before any indexing into squares.
        if(coordColumn >= 0 && coordRow >= 0 && coordColumn < getNbColumn() && coordRow < getNbRows()){
            // Only action squares receive the character, so they can inspect it, for example its
            // keys.
            if(squares[coordRow][coordColumn] instanceof SquareAction){
                int resultCase = ((SquareAction) squares[coordRow][coordColumn]).moving(this.character);
                // The position changes only on MOVE. FIGHT and DOOR record the target in
                // coordAction and leave the character where it is.
                if(resultCase == DonjonActivity.MOVE){
                    character.setCoordColumn(coordColumn);
                    character.setCoordRow(coordRow);
                    result = DonjonActivity.MOVE;
                }
                else if(resultCase == DonjonActivity.FIGHT){
                    coordAction[0] = coordRow;
                    coordAction[1] = coordColumn;
                    result = DonjonActivity.FIGHT;
                }
                else if(resultCase==DonjonActivity.DOOR){
                    coordAction[0] = coordRow;
                    coordAction[1] = coordColumn;
                    result = DonjonActivity.DOOR;
                }
            }
            else {
                int resultCase = squares[coordRow][coordColumn].moving();
                if(resultCase == DonjonActivity.MOVE){
                    character.setCoordColumn(coordColumn);
                    character.setCoordRow(coordRow);
                    result = DonjonActivity.MOVE;
                }
                else if(resultCase == LobbyActivity.PORTAL){
                    character.setCoordColumn(coordColumn);
                    character.setCoordRow(coordRow);
                    coordAction[0] = coordRow;
                    coordAction[1] = coordColumn;
                    result = LobbyActivity.PORTAL;
                }
                else if(resultCase == DonjonActivity.CHEST){
                    coordAction[0] = coordRow;
                    coordAction[1] = coordColumn;
                    result = DonjonActivity.CHEST;
                }
                else if(resultCase == DonjonActivity.END){
                    result = DonjonActivity.END;
                }
                else if(resultCase == LobbyActivity.STORE){
                    result = LobbyActivity.STORE;
                }
                else if(resultCase == LobbyActivity.STORY){
                    result = LobbyActivity.STORY;
                }
            }
        }else{
            System.out.println("La case n'existe pas");
        }
        Log.i("Result","Résultat = "+result);
        return result;
    }

    /**
     * This method return the square that has this coords
     *
     * @param coordRow int - Row coord.
     * @param coordCol int - Column coord.
     *
     * @return square Square object if successful null otherwise.
     */
    public Square getSquare(int coordRow, int coordCol){
        // Returns null outside the grid instead of throwing.
        if(coordCol >= 0 && coordRow >= 0 && coordCol < getNbColumn() && coordRow < getNbRows()){
            return squares[coordRow][coordCol];
        }
        return null;
    }

    /**
     * This method is a getter.
     *
     * This method return the attribute nbColumn.
     *
     * @return nbColumns int - int number of columns starting by 1.
     */
    public int getNbColumn() {
        return nbColumn;
    }

    /**
     * This method is a getter.
     *
     * This method return the attribute nbRows.
     *
     * @return nbRows int - int number of rows.
     */
    public int getNbRows() {
        return nbRows;
    }

    /**
     * This method is a getter.
     *
     * This method return the attribute character.
     *
     * @return character Character - Character object from our donjon.
     */
    public Character getCharacter(){
        return character;
    }

    /**
     * This method return the current enemy which char fight.
     *
     * This method return the enemy which is gettable from the current square.
     * First of all it get the current square then cast it into an enemySquare, then get its enemy from it.
     *
     * @return enemy enemy object - return the enemy.
     */
    public Enemy getEnemyFight(){
        // Valid only after moving returned FIGHT. Otherwise the square at coordAction may not be a
        // SquareEnemy and the cast throws ClassCastException.
        Enemy enemy =  ((SquareEnemy) getSquare(coordAction[0],coordAction[1])).getEnemy();
        return enemy;
    }

    /**
     * This method return a chest from the last square.
     *
     * This method return the current chest which char have to open.
     * This mehtod get the current chest in the map and return it.
     * First of all it get the current square then cast it into an chestSquare, then get its chest from it.
     *
     * @return chest Chest object - return the chest.
     */
    public Chest getChest(){
        // Valid only after moving returned CHEST or PORTAL onto a SquareChest; otherwise the cast
        // throws.
        Chest chest = ((SquareChest) getSquare(coordAction[0],coordAction[1])).getChest();
        return chest;
    }

    /**
     * This method return a door from the last square.
     *
     * This method return the current door which char have to open.
     * This mehtod get the current door in the map and return it.
     * First of all it get the current square then cast it into an doorSquare, then get its door from it.
     *
     * @return door Door object - return the door.
     */
    public Door getDoor(){
        // Valid only after moving returned DOOR onto a SquareDoor; otherwise the cast throws.
        Door door =  ((SquareDoor) getSquare(coordAction[0], coordAction[1])).getDoor();
        return door;
    }

    /**
     * This method is a getter.
     *
     * This method return the coordAction variable which contains the row and column of the last action.
     *
     * @return coordAction int Arrays - 2 x 1 arrays int which contains the result of the moving case.
     */
    public int[] getCoordAction(){
        // Returns the internal array itself, so writes by the caller change what getEnemyFight,
        // getChest and getDoor read.
        return this.coordAction ;
    }


    /**
     * This method display all the content of the donjon on the console.
     *
     * This method uses a double for loop in order to iterate inside the 2 D array,
     * and displays the character or the square of each case.
     */
    public void displayDonjon(){
        // Prints row by row. The character's letter replaces the square it stands on.
        for(int i = 0; i < nbRows; i++){
            for(int j = 0; j < nbColumn; j++){
                if(character.getCoordRow() == i && character.getCoordColumn() == j){
                    character.display();
                }
                else
                    squares[i][j].display();
            }
            System.out.println();
        }
    }
}
