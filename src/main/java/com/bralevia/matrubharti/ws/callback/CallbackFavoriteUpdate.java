/*
 * Holds a message, a favorite flag that defaults to false and a status whose success means
 * errorcode exactly 1.
 */
package com.bralevia.matrubharti.ws.callback;

public class CallbackFavoriteUpdate {


    private int errorcode = 0;
    private String message = "";
    private boolean favorite = false;

    public String getMessage() {
        return message;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isSuccess() {
        return (errorcode == 1);
    }

}
