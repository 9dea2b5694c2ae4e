/*
 * Pairs a sticker id with its image string in a serializable bean, each with one getter and one
 * setter and defaults of 0 and null.
 */
package com.bralevia.matrubharti.bites.objects;

import java.io.Serializable;

public class Sticker implements Serializable {

    private String sticker_image;
    private int sticker_id;

    public int getSticker_id() {
        return sticker_id;
    }

    public String getSticker_image() {
        return sticker_image;
    }

    public void setSticker_id(int sticker_id) {
        this.sticker_id = sticker_id;
    }

    public void setSticker_image(String sticker_image) {
        this.sticker_image = sticker_image;
    }
}
