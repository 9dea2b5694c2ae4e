/*
 * Serializable record of one ebook's id, cover image name, title and favourite flag, with a getter
 * and setter for each; nothing is initialized, so strings start null, the id 0 and the flag false.
 */
package com.bralevia.matrubharti.objects;

import java.io.Serializable;

/**
 * Declared without public, so only classes in this package can use it.
 */
class Book_Notification implements Serializable{
    private long ebook_id;
    private String ebook_image_name;
    private String ebook_title;
    private boolean is_favorite;

    public long getEbookId() {
        return ebook_id;
    }

    public String getEbookImageName() {
        return ebook_image_name;
    }

    public String getEbookTitle() {
        return ebook_title;
    }
    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setEbookId(long ebook_id) {
        this.ebook_id = ebook_id;
    }

    public void setEbookImageName(String ebook_image_name) {
        this.ebook_image_name = ebook_image_name;
    }

    public void setEbookTitle(String ebook_title) {
        this.ebook_title = ebook_title;
    }
    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
