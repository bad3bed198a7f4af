package com.teldenor.donjon.Objects.Shapes;

import java.io.Serializable;

/**
 * One point of a drawn shape, in the coordinates given by the drawing zone.
 */
public class Point implements Serializable {

    private float x;
    private float y;

    public Point(float x, float y){
        this.x = x;
        this.y = y;
    }

    public float getX(){
        return x;
    }

    public float getY(){
        return y;
    }
}
