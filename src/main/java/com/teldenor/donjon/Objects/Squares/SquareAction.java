/*
 * Movement hook for cells whose outcome depends on the character stepping onto them.
 */
package com.teldenor.donjon.Objects.Squares;

import com.teldenor.donjon.Objects.objets.Character;

public interface SquareAction {
    int moving(Character character);
}
