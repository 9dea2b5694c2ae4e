/*
 * A profile record with public fields for ids, names, photos, counters, follow state and lists of
 * posts, series and books. Only the verification flag is private, behind an int getter and setter,
 * and is_author has an accessor pair as well as being public.
 */
package com.bralevia.matrubharti.objects;

import com.bralevia.matrubharti.bites.objects.PostList;

import java.util.ArrayList;

public class CommonProfile {
    public long user_id = 0, login_user_id = 0, author_id = 0, thread_id = 0;
    public String device_type = "android";

    /**
     * is_author has no initializer, so it starts false, like the other flags.
     */
    public boolean is_user_blocked = false, is_author;
    private int user_is_verified = 0;

    /**
     * The fields with an initializer start as empty strings, while total_views, total_downloads,
     * total_ratings, total_books, avg_ratings and lang_id start null.
     */
    public String
            user_name = "",
            user_username = "",
            user_email = "",
            user_photo = "",
            profile_photo = "",
            user_desc = "",
            total_views,
            total_downloads,
            languages = "",
            total_ratings,
            total_books,
            avg_ratings,
            lang_id;
    public boolean is_user_following = false, is_author_following = false;
    public long total_followers = 0, total_following = 0, total_post = 0;
    public String share_content = "";
    /**
     * The four lists have no initializer and stay null until something assigns them.
     */
    public ArrayList<PostList> post;
    public  ArrayList<BooksSeries> series;
    public ArrayList<eBook> books;
    private class books{

    }

    public ArrayList<eBook> paid_books;

    public int getUser_is_verified() {
        return user_is_verified;
    }

    public boolean isIs_author() {
        return is_author;
    }

    public void setIs_author(boolean is_author) {
        this.is_author = is_author;
    }

    public void setUser_is_verified(int user_is_verified) {
        this.user_is_verified = user_is_verified;
    }
}
