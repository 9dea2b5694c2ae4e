/*
 * Names the Bookmarks table and its six columns, and models one row as a bookmark with book id,
 * chapter, page, date and user. getAllFields turns the column constants into one comma-separated
 * string. Two constants give default values of chapter 0 and page 1.
 */
package com.bralevia.matrubharti.objects;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Bookmark {
    public static final String TABLE_NAME = "Bookmarks";

    public static final String ID = "bm_id";
    public static final String BOOK_ID = "bm_book_id";
    public static final String CHAPTER = "bm_chapter";
    public static final String PAGE = "bm_page";
    public static final String DATE = "bm_date";
    public static final String USER = "user";

    /**
     * Chapter counts from 0 but page from 1.
     */
    public static final int DEFAULT_LAST_READ_CHAPTER = 0;
    public static final int DEFAULT_LAST_READ_PAGE = 1;

    /**
     * Builds "bm_id, bm_book_id, bm_chapter, bm_page, bm_date, user" on each call; the order
     * follows the add calls, so a new column must be added there too.
     */
    public static String getAllFields(){
        List<String> arr = new ArrayList<>();
        arr.add(ID); arr.add(BOOK_ID); arr.add(CHAPTER); arr.add(PAGE); arr.add(DATE); arr.add(USER);
        return TextUtils.join(", ", arr);
    }

    private int bm_id;
    private String bm_book_id;
    private int bm_chapter;
    private int bm_page;
    private String bm_date;
    private int bm_user;

    public int getId() {
        return bm_id;
    }

    public void setId(int bm_id) {
        this.bm_id = bm_id;
    }

    public String getDate() {
        return bm_date;
    }

    public void setDate(String bm_date) {
        this.bm_date = bm_date;
    }

    public int getChapter() {
        return bm_chapter;
    }

    public void setChapter(int bm_chapter) {
        this.bm_chapter = bm_chapter;
    }

    public int getPage() {
        return bm_page;
    }

    public void setPage(int bm_page) {
        this.bm_page = bm_page;
    }

    public void setUser(int bm_user) {
        this.bm_user = bm_user;
    }

    public int getUser() {
        return bm_user;
    }

    public void setBookId(String bm_book_id) {
        this.bm_book_id = bm_book_id;
    }
}
