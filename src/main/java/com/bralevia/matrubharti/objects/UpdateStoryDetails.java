/*
 * Holds story detail edits; ebook_id and series_id are strings defaulting to "0", while author_id
 * and user_id are longs.
 */
package com.bralevia.matrubharti.objects;

public class UpdateStoryDetails{

    public String ebook_id = "0";
    public String series_id = "0";
    public long author_id = 0;
    public long user_id = 0;
    public String cat_id = "";
    public String description = "";
    public String title_english = "";
    public String lang_id = "";
    public String tags = "";
}
