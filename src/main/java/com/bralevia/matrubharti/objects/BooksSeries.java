/*
 * Holds one book entry, mixing public fields filled directly with private fields behind accessors.
 * Several getters soften missing data: counts and duration fall back to "0", the audio URL to an
 * empty string, and the description has its HTML stripped. toEbook builds an eBook from a subset
 * of these fields once and keeps returning that same object. Being Serializable, writing it also
 * writes price and any cached eBook, so those types must be Serializable when set or the write
 * fails with NotSerializableException.
 */
package com.bralevia.matrubharti.objects;

import android.text.Html;

import com.bralevia.matrubharti.common.Utils;

import java.io.Serializable;

public class BooksSeries implements Serializable {
    public long ebook_id = 0;
    public long ebook_author_id = 0;
    public String ebook_title = "";
    public String title = "";
    public long series_id = 0;
    public String author_name = "";
    public String cover_page = "";
    public String book_cover = "";
    public String cat_title = "";
    public String ebook_lang_id = "";
    public String lang_id = "";
    public String lang_name = "";
    public String ebook_long_desc = "";
    public String ebook_image_name = "";
    public String ebook_epub_file = "";
    public int ebook_premium = 0;
    public long sale_plan_id = 0;
    public String ebook_type = "";
    public String ebook_story_content_id = "";
    public boolean ebook_for_sale = false;
    public boolean isPurchasedEbook = false;
    public long ebook_cat_id = 0;
    public String dwn_cnt = "";
    public String total_view = "";
    public String average_rating = "";
    public String total_rating = "";
    public boolean isDownloaded = false;
    /**
     * No default, so price is null until filled.
     */
    public eBookPrice price;


    private String book_cover_large = "";
    /**
     * No setter exists in this class, so it stays false unless deserialization or reflection fills
     * it; the same holds for restriction_msg.
     */
    private boolean isDownloadRestricted = false;

    public boolean isDownloadRestricted() {
        return isDownloadRestricted;
    }

    /**
     * Parses the raw text on every call when Utils.isFilled accepts it, so "<b>A &amp; B</b>"
     * returns "A & B"; otherwise the stored value, even null, comes back unchanged. The stored
     * field keeps its HTML.
     */
    public String getDescription() {
        return Utils.isFilled(description) ? Html.fromHtml(description).toString() : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String description = "";
    private int user_is_verified = 0;

    public int getUser_is_verified() {
        return user_is_verified;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public String getRestrictionMessage() {
        return restriction_msg;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    private String book_audio_url;


    private String book_epub_url;
    private String ebook_created_date;

    public String getLast_duration() {
        return last_duration;
    }

    public String getCreatedDate() {
        return ebook_created_date;
    }

    public void setCreatedDate(String ebook_created_date) {
        this.ebook_created_date = ebook_created_date;
    }

    public void setLast_duration(String last_duration) {
        this.last_duration = last_duration;
    }

    private String last_duration;


    private boolean is_audio;
    private boolean is_download_allow;
    private boolean is_free_for_members;

    private boolean is_vishesh;
    private long ebook_user_id;
    private String restriction_msg;

    /**
     * Caches the result of toEbook; the field shares its type's name, and in new eBook() that name
     * refers to the type.
     */
    private eBook eBook = null;
    private String user_photo = "";


    private String ebook_mp3_duration;

    /**
     * Defaults "0" here and "1" for last_read_page match Bookmark's default chapter and page, but
     * are held as strings.
     */
    private String last_read_chapter = "0";

    public String getLastReadChapter() {
        return last_read_chapter;
    }

    public String getLastReadPage() {
        return last_read_page;
    }

    private String last_read_page = "1";

    public boolean isVishesh() {
        return is_vishesh;

    }

    public boolean isIs_audio() {
        return is_audio;
    }

    public String getBook_cover_large() {
        return book_cover_large;
    }

    public void setBook_cover_large(String book_cover_large) {
        this.book_cover_large = book_cover_large;
    }

    public String getBook_epub_url() {
        return book_epub_url;

    }

    public String getBook_audio_url() {
        // Turns null into an empty string, while toEbook passes the raw field, which may be null.
        return book_audio_url == null ? "" : book_audio_url;
    }


    public eBook toEbook() {
        // Built only on the first call; later setter calls such as setLast_duration or
        // setBook_audio_url do not reach the cached eBook.
        if (eBook == null) {
            eBook = new eBook();
            // Copies ebook_title rather than title, and book_cover rather than cover_page or
            // ebook_image_name; the other fields are not copied.
            eBook.setId(this.ebook_id);
            eBook.setAuthor(this.author_name);
            eBook.setBook_audio_url(book_audio_url);
            eBook.setEbook_mp3_duration(ebook_mp3_duration);
            eBook.setLast_duration(last_duration);
            eBook.setCategory(this.cat_title);
            eBook.setTitle(this.ebook_title);
            eBook.setCoverImage(this.book_cover);
            eBook.setLanguage(this.lang_name);
        }
        return eBook;
    }


    private long user_id = 0;
    public long getUser() {
        return user_id;
    }
    public void setUser(long user_id) {
        this.user_id = user_id;
    }

    public String getBookFile() {
        return ebook_epub_file;
    }

    public String getDwn_cnt() {
        // null or "" becomes "0" and any other text passes unchanged, so "12" stays "12"; the next
        // three getters follow the same rule.
        return dwn_cnt == null || dwn_cnt.equalsIgnoreCase("") ? "0" : dwn_cnt;
    }

    public String getEbook_mp3_duration() {
        return ebook_mp3_duration == null || ebook_mp3_duration.equalsIgnoreCase("") ? "0" : ebook_mp3_duration;
    }

    public String getTotal_rating() {
        return total_rating == null || total_rating.equalsIgnoreCase("") ? "0" : total_rating;
    }

    public String getTotal_view() {
        return total_view == null || total_view.equalsIgnoreCase("") ? "0" : total_view;
    }

    public void setEbook_mp3_duration(String ebook_mp3_duration) {
        this.ebook_mp3_duration = ebook_mp3_duration;
    }

    public void setBook_audio_url(String book_audio_url) {
        this.book_audio_url = book_audio_url;
    }

    public void setIs_free_for_members(boolean is_free_for_members) {
        this.is_free_for_members = is_free_for_members;
    }


    public void setUser_is_verified(int user_is_verified) {
        this.user_is_verified = user_is_verified;
    }

    public void setEbook_user_id(long ebook_user_id) {
        this.ebook_user_id = ebook_user_id;
    }

    public void setBook_epub_url(String book_epub_url) {
        this.book_epub_url = book_epub_url;
    }

    public void setIs_vishesh(boolean is_vishesh) {
        this.is_vishesh = is_vishesh;
    }

    public void setIs_audio(boolean is_audio) {
        this.is_audio = is_audio;
    }

    public boolean isIs_download_allow() {
        return is_download_allow;
    }

    public void setIs_download_allow(boolean is_download_allow) {
        this.is_download_allow = is_download_allow;
    }

    public boolean isIs_free_for_members() {
        return is_free_for_members;
    }

    public long getEbook_user_id() {
        return ebook_user_id;
    }
}
