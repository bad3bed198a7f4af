/*
 * Holds an opponent's hit points, timer, experience reward and type, either given directly or
 * derived from strength and speed with the difficulty coefficients. Damage lowers hit points with
 * no floor. The alive flag changes only through setDead, and setId chooses which image name
 * getImageViewEnemy returns.
 */
package com.teldenor.donjon.Objects.Enemies;

import android.content.Context;

import com.teldenor.donjon.utils.PreferencesManager;

import java.io.Serializable;

public class Enemy implements Serializable {

    private int hp;
    private int timer;
    protected int xp;
    private int type;

    public final static int NORMAL_ENEMY = 0;
    public final static int MINI_BOSS = 1;
    public final static int FINAL_BOSS = 2;

    private int id = 0;
    /**
     * Indexes 0 to 5 are ordinary enemy images and 6 to 8 are boss images; an id outside 0..8
     * makes getImageViewEnemy throw.
     */
    private String[] imageViewsEnemy = {"enemy_1", "enemy_2", "enemy_3", "enemy_4", "enemy_5", "enemy_6", "boss_1", "boss_2", "boss_3"};

    public Enemy(int hp, int timer, int xp, int type){
        this.hp = hp;
        this.timer = timer;
        this.xp = xp;
        this.type = type;
    }

    public Enemy(Context context, float strength, float speed){
        this.hp = (int) strength;
        this.timer = (int)(PreferencesManager.getDifficultyObject(context).getCoeffTime() * speed);
        // Experience grows with strength over speed plus a tenth of strength, then is scaled by
        // difficulty; strength 20, speed 10 and coefficient 1 give 20/10*15 + 2 = 32, and results
        // below 10 are raised to 10.
        int xp = (int)( (strength/speed * 15 + strength * 0.1f) * PreferencesManager.getDifficultyObject(context).getCoeffXp());
        if(xp < 10)
            this.xp = 10;
        else
            this.xp = xp;
        this.type = NORMAL_ENEMY;
    }

    public void takeDamages(int damages){
        this.hp = hp - damages;
    }

    public int getHp(){
        return this.hp;
    }

    public int getTimer(){
        return this.timer;
    }

    public int getXp(){
        return this.xp;
    }

    private boolean alive = true;
    public void setDead(){
        alive = false;
    }

    public boolean isAlive(){
        return alive;
    }

    public void setId(int id){
        this.id = id;
    }

    public String getImageViewEnemy(){
        return imageViewsEnemy[id];
    }

    public int getType(){
        return type;
    }

    /**
     * Every call adds 10 experience, so setting a type twice gives the bonus twice.
     */
    public void setType(int type){
        this.type = type;
        xp += 10;
    }
}
