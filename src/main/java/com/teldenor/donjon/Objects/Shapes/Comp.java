/*
 * Describes one corner of a drawn shape by its angle in degrees and the length ratio of its two
 * segments. It compares two corners with tolerances taken from the difficulty settings. The
 * transient context must be set on the argument before compareTo, because the coefficients are
 * read through it.
 */
package com.teldenor.donjon.Objects.Shapes;

import android.content.Context;
import android.util.Log;

import com.teldenor.donjon.utils.PreferencesManager;

import java.io.Serializable;

public class Comp implements Serializable, Comparable<Comp> {

    private float angle;
    private float lengthRatio;

    public Comp(float angle, float lengthRatio){
        this.angle = angle;
        this.lengthRatio = lengthRatio;
    }

    @Override
    public int compareTo(Comp comp){
        Log.e("context dans comp", comp.getContext().toString());
        int coeffAngle = PreferencesManager.getDifficultyObject(comp.getContext()).getCoeffAngle();
        float coeffSize = PreferencesManager.getDifficultyObject(comp.getContext()).getCoeffSize();
        // Angles match when their difference is under 20-coeffAngle or above 340+coeffAngle, so
        // values near 0 and 360 count as close; with coeffAngle 0, 100 against 110 passes and 5
        // against 355 passes. Lengths match when each ratio exceeds 0.75*coeffSize of the other,
        // and any mismatch returns -1.
        if(Math.abs(this.angle - comp.getAngle()) > (coeffAngle + 340) || Math.abs(this.angle - comp.getAngle()) < (20-coeffAngle)) {
            if (this.lengthRatio / comp.getLengthRatio() > 0.75 * coeffSize && comp.getLengthRatio() / this.lengthRatio > 0.75 * coeffSize)
                return 0;
        }
        return -1;
    }

    public float getAngle(){
        return angle;
    }

    public float getLengthRatio(){
        return lengthRatio;
    }

    private transient Context context;

    public Context getContext(){
        return context;
    }

    public void setContext(Context context){
        this.context = context;
    }
}
