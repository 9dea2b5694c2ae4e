/*
 * Holds one series as plain public fields, with totals and ratings kept as strings and two lists
 * of related eBook objects. String fields other than series_user_id start as "", while the two
 * eBook lists, books and series_user_id stay null until filled. The only logic turns the text
 * series_user_id into a number.
 */
package com.bralevia.matrubharti.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class SeriesData implements Serializable
{
    public long series_id = 0;
    public String title = "";
    public String title_eng = "";
    public String author_name = "";
    public long author_id = 0;
    public long cat_id = 0;
    public String cat_title = "";
    public String lang_id = "";
    public String lang_name = "";
    public String cover_page = "";
    public String series_cover = "";
    public String book_cover = "";
    public String description = "";
    public String share_content = "";
    public String user_photo = "";
    public boolean is_complete = false;
    public String frequency = "";
    public boolean is_following = false;

    public int more_from_auh_count = 0;
    public int more_from_cat_count = 0;
    public int user_is_verified = 0;

    public  ArrayList<eBook> more_from_auth;
    public  ArrayList<eBook> more_from_cat;

    public String total_books = "";
    public String total_downloads = "";
    public String total_views = "";
    public String total_ratings = "";
    public String avg_ratings = "";
    public String series_user_id;

    public boolean is_vishesh;
    public boolean is_audio;


    /**
     * Parses series_user_id on every call: null gives 0, "123" gives 123, and text that does not
     * parse prints its stack trace and also gives 0, so callers cannot tell a missing id from a
     * bad one.
     */
    public long getSeries_user_id() {
        try{
            return series_user_id!=null?Long.parseLong(series_user_id):0;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    public ArrayList<BooksSeries> books;
}
