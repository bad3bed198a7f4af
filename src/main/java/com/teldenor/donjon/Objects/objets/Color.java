package com.teldenor.donjon.Objects.objets;

/**
 * This class manage the key and the door.
 * It is a ENUM to give it's value to the door and key objects.
 *
 * It allows to know if the interative element is unlocked by using the correct color.
 *
 * The enum contains the names of the pictures of the key and the door.
 */
public enum Color {

    /**
     * Each constant carries three drawable names: the key, the open door and the closed door. Key
     * copies the first into its image name. A new constant needs all three.
     */
    BLUE("key_blue","door_blue_open","door_blue_close"),
    RED("key_red","door_red_open","door_red_close"),
    YELLOW("key_yellow","door_yellow_open","door_yellow_close"),
    GREEN("key_green","door_green_open","door_green_close");

    /*
     * String representing the name of the picture.
     */
    private String key;
    private String doorOpen;
    private String doorClose;

    /**
     * This method is the constructor.
     *
     * @param key String - drawable key
     * @param doorOpen String - drawable door open
     * @param doorClose String - drawable door close
     */
    Color(String key, String doorOpen, String doorClose){
        this.key = key;
        this.doorOpen = doorOpen;
        this.doorClose = doorClose;
    }

    /**
     * This method is a getter
     *
     * This method is getter that permit us to have the drawable key.
     *
     * @return key String - return the String composing of "key_colorOfTheKey".
     */
    public String getKey(){
        return this.key;
    }

    /**
     * This method is a getter
     *
     * This method is getter that permit us to have the drawable doorOpen.
     *
     * @return doorOpen String - return the String composing of "door_colorOfTheKey_open".
     */
    public String getDoorOpen(){
        return this.doorOpen;
    }

    /**
     * This method is a getter
     *
     * This method is getter that permit us to have the drawable doorClose.
     *
     * @return doorClose String - return the String composing of "door_colorOfTheKey_close".
     */
    public String getDoorClose(){
        return this.doorClose;
    }
}
