/*
 * Holds the user list returned by a user search.
 */
package com.bralevia.matrubharti.bites.objects;

import java.util.List;

public class Data_Search_User {
    private List<User> user_info;

    public List<User> getUser_info() {
        return user_info;
    }
}
