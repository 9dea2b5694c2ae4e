/*
 * An entry in a book series, filled from JSON by Gson and exposed read-only through getters. Four
 * fields accept either of two JSON key names, and the counts are kept as strings. getIsPublished
 * and isIs_published return the same flag.
 */
package com.bralevia.matrubharti.objects;

import com.google.gson.annotations.SerializedName;

public class EbookSeries {
    /**
     * The series id is an int, while ebook_id and the other ids here are strings.
     */
    private int ebook_series_id;
    private String ebook_id,
            ebook_title_eng,
            ebook_revision_status,
            ebook_published_date,
            ebook_title,
            ebook_created_date,
            story_reject_reason,
            ebook_story_content_id,
            url,
            type,
            cover_page,
            ebook_status;

    /**
     * Takes the value of either "rating" or "rating_avg" as a float.
     */
    @SerializedName(value = "rating", alternate = "rating_avg")
    private float rating;

    /**
     * Starts as "". Gson keeps this default when the key is missing, because the class has a
     * no-argument constructor that runs field initializers; rating_cnt has no initializer and
     * stays null instead.
     */
    @SerializedName(value = "total_views", alternate = "total_view")
    private String total_views = "";


    @SerializedName(value = "rating_cnt", alternate = "rating_count")
    private String rating_cnt;

    @SerializedName(value = "total_downloads", alternate = "total_download")
    private String total_downloads = "";

    private boolean is_published;

    public String getCover_page() {
        return cover_page;
    }

    public String getEbook_created_date() {
        return ebook_created_date;
    }

    public String getEbook_id() {
        return ebook_id;
    }

    public String getEbook_published_date() {
        return ebook_published_date;
    }

    public String getEbook_revision_status() {
        return ebook_revision_status;
    }

    public int getEbook_series_id() {
        return ebook_series_id;
    }

    public String getEbook_status() {
        return ebook_status;
    }

    public String getEbook_story_content_id() {
        return ebook_story_content_id;
    }

    public String getEbook_title() {
        return ebook_title;
    }

    public String getEbook_title_eng() {
        return ebook_title_eng;
    }

    /**
     * Returns the same field as isIs_published.
     */
    public boolean getIsPublished() {
        return is_published;
    }

    public float getRating() {
        return rating;
    }

    public String getRating_cnt() {
        return rating_cnt;
    }

    public String getStory_reject_reason() {
        return story_reject_reason;
    }

    public String getTotal_downloads() {
        return total_downloads;
    }

    public String getTotal_views() {
        return total_views;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_published() {
        return is_published;
    }
}
