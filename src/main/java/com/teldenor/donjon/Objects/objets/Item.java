package com.teldenor.donjon.Objects.objets;

/**
 * This class manage all the item on the map.
 *
 * Every item are under "Item".
 * Trophy and difficulty is not.
 */
public interface Item {
    //Item est un objet qui est sur la case et qui peut être un sort un item intéractif etc
}
