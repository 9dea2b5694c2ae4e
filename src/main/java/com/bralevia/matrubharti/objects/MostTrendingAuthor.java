/*
 * A package-private, serializable author summary with getters for id, name and image.
 */
package com.bralevia.matrubharti.objects;

import java.io.Serializable;

class MostTrendingAuthor implements Serializable {
    private String author_id;
    private String author_name;
    private boolean id;
    private String author_image;
    private String author_email;
    private String favorite;
    private String download;


    /**
     * Returns the author's name.
     */
    public String getAuthor() {
        return author_name;
    }

    public String getImage() {
        return author_image;
    }

    /**
     * Returns the string author_id, not the boolean field named id.
     */
    public String getId() {
        return author_id;
    }
}
