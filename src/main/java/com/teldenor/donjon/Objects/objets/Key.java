package com.teldenor.donjon.Objects.objets;

import java.io.Serializable;

/**
 * This class manage the keys.
 *
 */
public class Key implements Serializable, Item {

    /*
     * Color of the key
     */
    private Color color = Color.BLUE; //Blue par défaut

    /*
     * Key image view
     */
    private String imageView;


    /**********************************************************************************
     **                                CONSTRUCTOR                                   **
     **********************************************************************************/

    /**
     * This method construct the object Key.
     * This method is the constructor of the object.
     *
     * This method set the color of the key.
     * This method get the color of the key to set his imageView.
     *
     * @param color Color - Color Item.
     */
    public Key(Color color)
    {
        // color must be non-null, because getKey is called on it in the next line.
        this.color = color;
        // The image name is fixed once from the color; for example, RED gives "key_red". There is
        // no setter to change it later.
        this.imageView = color.getKey();
    }

    /**********************************************************************************
     **                               GETTER / SETTER                                **
     **********************************************************************************/

    /**
     * This method is a getter.
     *
     * This method return the imageView.
     *
     * @return imageView String - name of the picture that we have to set on the image
     */
    public String getImageView(){
        return this.imageView;
    }

    /**
     * This method is a getter.
     *
     * This method return the color of the key.
     *
     * @return color object Color - color of the key.
     */
    public Color getColor(){
        return this.color;
    }
}
