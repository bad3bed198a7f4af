/*
 * A final boss enemy. Its timer and experience are scaled by the difficulty coefficients read from
 * preferences. Its hit points are truncated to an int, and its coin reward is kept as passed.
 */
package com.teldenor.donjon.Objects.Enemies;

import android.content.Context;

import com.teldenor.donjon.utils.PreferencesManager;

import java.io.Serializable;

public class Boss extends Enemy implements Serializable{

    private int coins = 0;

    public Boss(Context context, float hp, float timer, float xp, int coins){
        super((int)hp,(int)(PreferencesManager.getDifficultyObject(context).getCoeffTime() * timer),(int)(PreferencesManager.getDifficultyObject(context).getCoeffXp() * xp), FINAL_BOSS);
        this.coins = coins;
    }

    public int getCoins(){
        return coins;
    }
}
