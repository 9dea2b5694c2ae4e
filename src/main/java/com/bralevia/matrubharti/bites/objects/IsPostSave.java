/*
 * Holds one boolean saying whether a post is saved.
 */
package com.bralevia.matrubharti.bites.objects;

public class IsPostSave {
    /**
     * Starts false and has no setter, so only deserialization or reflection changes it.
     */
    private boolean post_save=false;

    public boolean isPost_save() {
        return post_save;
    }
}
