/*
 * Enemy cell that picks a random picture index and passes it to the Enemy through setId, so the
 * map and fight images share one index. It returns FIGHT while the enemy lives, then MOVE once it
 * is dead, and afterwards shows a plain path image.
 */
package com.teldenor.donjon.Objects.Squares;

import com.teldenor.donjon.Activities.DonjonActivity;
import com.teldenor.donjon.Objects.Enemies.Enemy;
import com.teldenor.donjon.Objects.objets.Character;

public class SquareEnemy extends Square implements SquareAction {


    private Enemy enemy;
    private int id = 0;

    private int nbEnemiesSimple = 6;
    private String[] imageViewsSquare = {"enemy_square_1", "enemy_square_2", "enemy_square_3", "enemy_square_4", "enemy_square_5", "enemy_square_6", "boss_square_1", "boss_square_2", "boss_square_3"};

    public SquareEnemy(Enemy enemy){
        this.enemy = enemy;
        // Final bosses take indexes 6 to 8 and every other type 0 to 5, so mini bosses use
        // ordinary images; a random value of 0.5 gives 6+1 = 7 for a final boss and 3 otherwise.
        if(enemy.getType() == Enemy.FINAL_BOSS)
            id = nbEnemiesSimple + (int)(Math.random()*3);
        else
            id = (int)(Math.random() * nbEnemiesSimple);
        enemy.setId(id);
    }

    public Enemy getEnemy(){
        return this.enemy;
    }

    @Override
    public void display(){
        System.out.print("B");
    }

    @Override
    public String getImageView(){
        return enemy.isAlive() ? imageViewsSquare[id] : "path_1";
    }

    @Override
    public int moving(Character character){
        int move = DonjonActivity.FIGHT;
        if(!enemy.isAlive())
            move = DonjonActivity.MOVE;
        return move;
    }
}
