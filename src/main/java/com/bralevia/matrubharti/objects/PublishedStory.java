/*
 * Holds a published story that may be a single e-book or a series, carrying e-book fields (id,
 * titles, covers, dates, ratings) alongside series fields (series id, title, creation date, book
 * count, completion flag). Counters such as rating average, rating count and downloads are kept as
 * strings with numeric defaults, so they parse to zero before being set. Many fields have getters
 * but no setters, so only the e-book fields, counters, type, url and cover photo can be changed
 * through this class.
 */
package com.bralevia.matrubharti.objects;

import java.io.Serializable;

public class PublishedStory implements Serializable {

    private boolean is_published;
    /**
     * Starts empty, so getEbook_id returns "" rather than null before setEbook_id is called.
     */
    private String ebook_id = "";
    private String cover_page;
    private String last_released;
    private String ebook_published_date;
    private String ebook_title;
    private String ebook_title_eng;
    private String cat_id;
    private String lang_id;
    private String series_id;
    private String title;
    private String title_eng;
    private String createddate;
    private int books_count;
    private int is_complete;
    /**
     * "0.0" and "0" defaults mean a fresh instance parses to zero for each of these counters.
     */
    private String rating_avg = "0.0", rating_count = "0", total_download = "0", total_view = "0";
    /**
     * type starts as "story" and url as empty; setType and setUrl overwrite them without
     * validation.
     */
    private String ebook_cover_image, ebook_created_date, type = "story", url="";
    private String cover_photo;
    private long ebook_series_id;

    public int getBooks_count () {
        return this.books_count;
    }

    public String getCat_id () {
        return this.cat_id;
    }

    public String getCover_page () {
        return this.cover_page;
    }

    public String getCover_photo () {
        return this.cover_photo;
    }

    /**
     * Reads ebook_cover_image, which is a separate field from cover_page; getCover_page and this
     * getter therefore return different values.
     */
    public String getEbook_cover_page () {
        return this.ebook_cover_image;
    }

    public String getEbook_created_date () {
        return this.ebook_created_date;
    }

    public String getEbook_id () {
        return this.ebook_id;
    }

    public String getEbook_published_date () {
        return this.ebook_published_date;
    }

    public String getEbook_title () {
        return this.ebook_title;
    }

    public String getEbook_title_eng () {
        return this.ebook_title_eng;
    }

    public int getIs_complete () {
        return this.is_complete;
    }

    public String getLang_id () {
        return this.lang_id;
    }

    public String getLast_released () {
        return this.last_released;
    }

    public String getRating_avg () {
        return this.rating_avg;
    }

    public String getRating_count () {
        return this.rating_count;
    }

    /**
     * The getSeries* getters read the plain title, title_eng and createddate fields, which hold
     * series values rather than the ebook_-prefixed e-book ones.
     */
    public String getSeriesCreatedDate () {
        return this.createddate;
    }

    public String getSeriesTitle () {
        return this.title;
    }

    public String getSeriesTitleEng () {
        return this.title_eng;
    }

    public String getSeries_id () {
        return this.series_id;
    }

    public String getTotal_download () {
        return this.total_download;
    }

    public String getType () {
        return this.type;
    }

    public String getUrl () {
        return this.url;
    }

    /**
     * Backed by is_published, which defaults to false and changes only through setIsPublished.
     */
    public boolean isPublished () {
        return this.is_published;
    }

    public void setBooks_count (int books_count) {
        this.books_count = books_count;
    }

    public void setCover_photo (String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public void setEbook_cover_page (String ebook_cover_image) {
        this.ebook_cover_image = ebook_cover_image;
    }

    public void setEbook_id (String ebook_id) {
        this.ebook_id = ebook_id;
    }

    public void setEbook_published_date (String ebook_published_date) {
        this.ebook_published_date = ebook_published_date;
    }

    public void setEbook_title (String ebook_title) {
        this.ebook_title = ebook_title;
    }

    public void setEbook_title_eng (String ebook_title_eng) {
        this.ebook_title_eng = ebook_title_eng;
    }

    public void setIsPublished (boolean published) {
        this.is_published = published;
    }

    public void setRating_avg (String rating_avg) {
        this.rating_avg = rating_avg;
    }

    public void setRating_count (String rating_count) {
        this.rating_count = rating_count;
    }

    public void setTotal_download (String total_download) {
        this.total_download = total_download;
    }

    public void setType (String type) {
        this.type = type;
    }

    public void setUrl (String url) {
        this.url = url;
    }

}
