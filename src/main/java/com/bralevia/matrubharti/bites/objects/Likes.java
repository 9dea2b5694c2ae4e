/*
 * Holds one like: its id, creation date and the user who made it.
 */
package com.bralevia.matrubharti.bites.objects;

public class Likes {
    private String elike_createddate;
    private long elike_id;
    /**
     * Public and read directly, since no getter is defined for it.
     */
    public User user_info;

    public String getElike_createddate() {
        return elike_createddate;
    }

    public long getElike_id() {
        return elike_id;
    }
}
