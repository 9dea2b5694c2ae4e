/*
 * Serializable holder for a category's id, image and title, each with a getter and setter; the id
 * starts at 0 and both strings at null.
 */
package com.bralevia.matrubharti.objects;

import java.io.Serializable;

public class Cat_Notification implements Serializable {
    private int cat_id;
    private String cat_image;
    private String cat_title;

    public int getCat_id() {
        return cat_id;
    }

    public String getCat_image() {
        return cat_image;
    }

    public String getCat_title() {
        return cat_title;
    }
    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public void setCat_image(String cat_image) {
        this.cat_image = cat_image;
    }

    public void setCat_title(String cat_title) {
        this.cat_title = cat_title;
    }
}
