/*
 * A serializable record of a story draft or book entry, read from JSON by Gson. Its SerializedName
 * annotations let each field take either of two JSON key names. Three constructors set subsets of
 * the ids and titles, and the remaining fields keep null or 0 unless deserialization fills them.
 * Apart from getCover_page, the getters return the fields as they are.
 */
package com.bralevia.matrubharti.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DraftStory implements Serializable {

    /**
     * With value and alternate, Gson fills this field from either key when reading and writes it
     * under the value name.
     */
    @SerializedName(value = "ebook_story_content_id", alternate = {"story_content_id"})
    private String ebook_story_content_id;
    @SerializedName(value = "ebook_series_id", alternate = {"series_id"})
    private String ebook_series_id;
    @SerializedName(value = "ebook_title_eng", alternate = {"title_eng"})
    private String ebook_title_eng;
    /**
     * This field has no annotation, so it maps only to the key with its own name. The key
     * "ebook_revision_status_key" goes to ebook_status instead.
     */
    private String ebook_revision_status;

    @SerializedName(value = "ebook_status", alternate = {"ebook_revision_status_key"})
    private String ebook_status;
    @SerializedName(value = "ebook_cat_id", alternate = {"category_id"})
    private String ebook_cat_id;
    @SerializedName(value = "ebook_lang_id", alternate = {"lang_id"})
    private String ebook_lang_id;
    private String ebook_id;
    @SerializedName(value = "ebook_title", alternate = {"title"})
    private String ebook_title;
    private String ebook_created_date;
    private String ebook_published_date;

    /**
     * Leaves ebook_title_eng, the dates, the counts and the other fields at null or 0.
     */
    public DraftStory(String ebook_id, String ebook_story_content_id, String ebook_series_id, String ebook_title) {
        this.ebook_id = ebook_id;
        this.ebook_story_content_id = ebook_story_content_id;
        this.ebook_series_id = ebook_series_id;
        this.ebook_title = ebook_title;
    }

    /**
     * Sets only the three ids, so ebook_title and getTitle return null for an object built this
     * way.
     */
    public DraftStory(String ebook_id, String ebook_story_content_id, String ebook_series_id) {
        this.ebook_id = ebook_id;
        this.ebook_story_content_id = ebook_story_content_id;
        this.ebook_series_id = ebook_series_id;
    }

    /**
     * The only constructor that also sets the English title.
     */
    public DraftStory(String ebook_id, String ebook_story_content_id, String ebook_series_id, String ebook_title, String ebook_title_eng) {
        this.ebook_id = ebook_id;
        this.ebook_story_content_id = ebook_story_content_id;
        this.ebook_series_id = ebook_series_id;
        this.ebook_title = ebook_title;
        this.ebook_title_eng = ebook_title_eng;
    }

    /**
     * Returns "" in place of a null cover_page, so callers can use the result as a string without
     * a null check. cover_photo and url have no such guard.
     */
    public String getCover_page() {
        String cover_page1 = "";
        if (cover_page != null)
            cover_page1 = cover_page;
        return cover_page1;
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public String getEbookStatus() {
        return ebook_status;
    }

    public long getEbook_author_id() {
        return ebook_author_id;
    }

    public String getEbook_cat_id() {
        return ebook_cat_id;
    }

    public String getEbook_created_date() {
        return ebook_created_date;
    }

    public String getEbook_id() {
        return ebook_id;
    }

    public String getEbook_lang_id() {
        return ebook_lang_id;
    }

    public String getEbook_published_date() {
        return ebook_published_date;
    }

    public String getEbook_revision_status() {
        return ebook_revision_status;
    }

    public String getEbook_series_id() {
        return ebook_series_id;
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

    public String getEbook_updated_date() {
        return ebook_updated_date;
    }

    public double getRating_avg() {
        return rating_avg;
    }

    public long getRating_count() {
        return rating_count;
    }

    public String getStory_reject_reason() {
        return story_reject_reason;
    }

    /**
     * getTitle and getTitle_eng read the same fields as getEbook_title and getEbook_title_eng.
     */
    public String getTitle() {
        return ebook_title;
    }

    public String getTitle_eng() {
        return ebook_title_eng;
    }

    public long getTotal_download() {
        return total_download;
    }

    public long getTotal_view() {
        return total_view;
    }

    public String getUrl() {
        return url;
    }

    /**
     * These fields are declared after the methods and have no annotation, so Gson matches them
     * only by their own names; the numeric ones default to 0.
     */
    private long ebook_author_id, total_view, total_download;
    private String ebook_updated_date, story_reject_reason;
    private String cover_photo, cover_page, url;
    private double rating_avg;
    private long rating_count;
}
