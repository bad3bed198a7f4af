package com.teldenor.donjon.Objects.objets;

/**
 * This class manage the difficulty of the game.
 *
 * I have 3 differents difficulty, baby, normal & hardcore.
 * Each has an increased or reduced state of size / angle / speed for example.
 *
 */
public class Difficulty{

    /*
     * Variable of a difficulty.
     * "Coeff" = context coeff
     * coeffTime = The coeff of the time before it moves.
     */
    private float coeffSize;
    private int coeffAngle;
    private float coeffTime;
    private float coeffXp;
    private float coeffCoins;

    /**********************************************************************************
     **                                CONSTRUCTOR                                   **
     **********************************************************************************/

    /**
     * This method construct the difficulty.
     *
     * We receive an int and we convert it in order to set the characteristics of the game.
     *
     * @param difficulty int - Difficulty alway between 0 (baby) to 2 (hardcore).
     */
    public Difficulty(int difficulty){
        // Values other than 0, 1 and 2 match no case and leave every coefficient at 0.
        switch (difficulty){
            case 0:
                //Baby
                this.coeffSize = (float) 0.8666666666666;
                // coeffAngle is added to the angle tolerance (20 degrees), so normal uses 0.
                this.coeffAngle = -10;
                // Baby gets 1.2 times the time and hardcore 0.8 times, while xp and coins go from
                // 0.9 to 1.2.
                this.coeffTime = (float) 1.2;
                this.coeffXp = (float) 0.9;
                this.coeffCoins = (float) 0.9;
                break;
            case 1:
                //Normal
                this.coeffSize = 1;
                this.coeffAngle = 0;
                this.coeffTime = 1;
                this.coeffXp = 1;
                this.coeffCoins = 1;
                break;
            case 2: //Hardcore
                this.coeffSize = (float) 1.133333333333;
                this.coeffAngle = 10;
                this.coeffTime = (float) 0.8;
                this.coeffXp = (float) 1.2;
                this.coeffCoins = (float) 1.2;
                break;
        }
    }

    /**********************************************************************************
     **                                   METODS                                     **
     **********************************************************************************/

    public float getCoeffTime() {
        return this.coeffTime;
    }

    public int getCoeffAngle() {
        return this.coeffAngle;
    }

    public float getCoeffSize() {
        return this.coeffSize;
    }

    public float getCoeffXp() {
        return this.coeffXp;
    }

    public float getCoeffCoins() {
        return this.coeffCoins;
    }


}
