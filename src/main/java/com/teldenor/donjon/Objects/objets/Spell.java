package com.teldenor.donjon.Objects.objets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.teldenor.donjon.Objects.Shapes.Shape;

import java.io.Serializable;

/**
 * It is a spell object. The object is composed with a shape object.
 * The use of this class is to store the shape object and save attributes like damage, picture and id.
 *
 */
public class Spell implements Serializable, Item, Comparable<Shape> {

    /*
     * Private attributes of a spell.
     */
    private Shape shape;
    private int damages;

    private Drawable view;

    private int id;

    /**
     * context is not set by the constructor. Only setContext fills it and passes it to the shape.
     */
    private transient Context context;

    /**********************************************************************************
     **                                CONSTRUCTOR                                   **
     **********************************************************************************/

    /**
     * This is the constructor of the spell object.
     * This method is the constructor of the Spell object.
     *
     * @param shape Shape Object - set the shape attribute.
     * @param damages int - how much damages the spell have.
     * @param view Drawable - picture of the form that we can display from the drawables images.
     * @param id int - id of the spell
     *
     */
    public Spell(Shape shape, int damages, Drawable view, int id) {
        // shape must be non-null, because getNbPoints, compareTo and setContext all call it.
        this.damages = damages;
        this.shape = shape;
        this.view=view;
        this.id=id;
    }

    /**********************************************************************************
     **                             GETTER / SETTER                                  **
     **********************************************************************************/

    /**
     * This method is a getter of spell damages.
     * Get the damage caused by the spell
     *
     * @return damages integer damages of the spell.
     */
    public int getDamages() {
        return damages;
    }

    /**
     * This method is a setter.
     *
     * This method set the damages of the spell.
     *
     * @param damages set the damages of the spell.
     */
    public void setDamages(int damages) {
        this.damages = damages;
    }

    /**
     * This method return the nbPoints of the spell in a (form).
     *
     * This method return the nbPoints of the spell in a (form).
     * While we have a shape in the spell class, we can get the nbPoints for the compariasrons with another shape in order to determining
     * which spell we have released.
     *
     * @return getNbPoints integer from the shape.
     */
    public int getNbPoints(){
        // Character.findSame compares this count first, before the full shape comparison.
        return shape.getNbPoints();
    }

    /**
     * This method is overrided.
     *
     * Compare the shape of the spell with another shape.
     *
     * @param other Shape - object.
     *
     * @return int indicating what compare the two shape.
     */
    @Override
    public int compareTo(Shape other) {
	   // This calls toString on the other shape's context, so that shape must have a non-null
	   // context.
	   Log.e("context dans spell", other.getContext().toString());
       // The shape's result is returned unchanged, and findSame treats 0 as a match. Comparable of
       // Shape means a spell compares against a shape, not against another spell.
       return shape.compareTo(other);
    }

    /**
     * This method return the picture view of the spell.
     *
     * @return view Drawable - picture object.
     */
    public Drawable getView(){
        return view;
    }

    /**
     * This method return the id of the spell.
     *
     * @return id int - id of the spell.
     */
    public int getId(){
        return this.id;
    }

    /**
     * This method set the context of the spell and of its shape.
     *
     */
    public void setContext(Context context) {
        this.context = context;
        // Sets the context on both this spell and its shape.
        shape.setContext(context);
    }
}
