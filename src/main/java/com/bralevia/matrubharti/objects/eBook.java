/*
 * Models one book as private fields whose getters clean up display text, parse text counts into
 * numbers and substitute "0" or "" for missing values, plus a public SeriesData link and an
 * eBookPrice that starts as an empty object. The string constants double as JSON key names, which
 * toString and toStringg use to write a subset of fields as a JSON object. Books by the same
 * author and category are held as lists of eBook, so one instance can nest others.
 */
package com.bralevia.matrubharti.objects;

import android.text.Html;

import com.bralevia.matrubharti.common.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class eBook implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes to the class; changing it makes deserialization of those instances fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5656408501416574200L;

    /**
     * Several values equal the matching field name, such as ID "ebook_id" for ebook_id, but AUTHOR
     * is "author_name" while the author text lives in user_name. Renaming a constant used by
     * toString or toStringg changes the JSON keys those methods produce.
     */
    public static final String TABLE_NAME = "ebook_table";
    public static final String ID = "ebook_id";
    public static final String TITLE = "ebook_title";
    public static final String AUTHOR_ID = "ebook_author_id";
    public static final String AUTHOR = "author_name";
    public static final String PUBLISHER = "ebook_publisher";
    public static final String CATEGORY = "cat_title";
    public static final String LANGUAGE = "lang_name";
    public static final String CATEGORY_ID = "ebook_cat_id";
    public static final String LANGUAGE_ID = "ebook_lang_id";
    public static final String DESCRIPTION = "ebook_long_desc";
    public static final String IMAGE = "ebook_image_name";
    /**
     * Private, so only this class can refer to it; both JSON methods write the cover under this
     * "book_cover" key.
     */
    private static final String COVER_IMAGE = "book_cover";
    public static final String CREATED_DATE = "ebook_created_date";
    public static final String UPDATED_DATE = "ebook_updated_date";
    public static final String BOOK_FILE = "ebook_epub_file";
    public static final String DOWNLOAD_COUNT = "dwn_cnt";
    public static final String PRICE_DOLLAR = "ebook_price_dollar";
    public static final String PRICE_RS = "ebook_price_rs";
    public static final String SHORT_DESC = "ebook_short_desc";
    public static final String STATUS = "ebook_status";
    public static final String WALLET_CODE = "ebook_wallet_code";
    public static final String FEATURED = "ebook_featured";
    public static final String USER = "user";
    public static final String DOWNLOAD_TABLE_NAME = "eBook_Download";
    public static final String LAST_READ_PAGE = "last_read_page";
    public static final String LAST_READ_CHAPTER = "last_read_chapter";
    public static final String BOOK_COMPLETED = "book_completed";
    public static final String PREMIUM = "ebook_premium";
    public static final String RATING = "rating";
    public static final String IS_RATED = "is_rated";

    /**
     * Defaults are strings because the matching fields are strings; last_read_page starts at "1"
     * and last_read_chapter at "0", and neither value is checked as a number here.
     */
    public static final String DEFAULT_LAST_READ_PAGE = "1";
    public static final String DEFAULT_BOOK_COMPLETED = "false";
    public static final String DEFAULT_LAST_READ_CHAPTER = "0";

    public static final int PREMIUM_FALSE = 0;
    static final int PREMIUM_TRUE = 1;

    private String book_epub_url;
    private String book_cover;
    private String book_cover_large;
    private String ebook_image_name;
    private String book_audio_url;
    private String ebook_story_content_id;


    /**
     * Starts as "" so getBookFile gives "" on a fresh object, whereas book_epub_url starts null.
     */
    private String ebook_epub_file = "";
    private String lang_name;

    private String cat_title;
    private String share_content;
    private String ebook_created_date;

    private String last_read_page = DEFAULT_LAST_READ_PAGE;
    private String book_completed;
    private int ebook_premium = 0;

    private long ebook_id;
    private String ebook_title;
    private long ebook_author_id = 0;
    private long ebook_cat_id = 0;
    private long ebook_lang_id = 0;
    private long dwn_cnt = 0;
    private String user_name;
    private String user_photo = "";
    private String ebook_long_desc = "";
    private int read_time;
    private boolean is_audio;
    private boolean favorite;
    private String ebook_mp3_duration;
    private String total_view;
    private String total_rating;
    private List<BookDetail.Ratings> rating;
    /**
     * rating_avg and rating_count are stored as text and parsed on each call by
     * getBookRatingAvgFlt and getBookRatingCountInt.
     */
    private String rating_avg;
    private String average_rating;
    private String rating_count;
    private String ebook_rating;
    private String last_read_chapter = DEFAULT_LAST_READ_CHAPTER;
    private String ebook_type = "";

    private boolean isDownloadRestricted = false;

    private boolean is_free_for_members;
    private boolean is_download_allow;
    private String restriction_msg;


    /**
     * series_id and thread_id are public and default to 0; the series field below separately holds
     * a full SeriesData object, null until assigned.
     */
    public long series_id = 0;
    public long thread_id = 0;
    private boolean is_favorite;
    private String last_duration;
    public int fb_share_count;
    public boolean ebook_for_sale = false;
    public boolean isPurchasedEbook = false;
    private int user_is_verified = 0;
    private String cmt_rating_title;
    private String cmt_rating_desc;
    private String cmt_rating;
    private int more_from_auth_count;
    private int more_from_cat_count;
    private String more_from_cat1;
    private String more_from_auth1;
    private boolean is_vishesh;
    private long user;
    private ArrayList<eBook> more_from_cat;
    private ArrayList<eBook> more_from_auth;


    public SeriesData series;


    public eBook() {

    }


    /**
     * Builds a book from a text id: "42" gives ebook_id 42, while null, "" or "abc" make parseLong
     * throw and the id falls back to 0 without logging. Other fields keep their declared defaults,
     * such as last_read_page "1".
     */
    public eBook(String ebookId, String ebookTitle) {
        super();

        try {
            this.ebook_id = Long.parseLong(ebookId);
        } catch (Exception e) {
            this.ebook_id = 0;
        }
        this.ebook_title = ebookTitle;
    }

    public long getId() {
        return ebook_id;
    }


    public void setId(long ebookId) {
        this.ebook_id = ebookId;
    }

    public String getTitle() {

        // Html.fromHtml strips markup and decodes entities, so "A &amp; B" comes back as "A & B";
        // null or unfilled titles are returned unchanged.
        return Utils.isFilled(ebook_title) ? Html.fromHtml(ebook_title).toString() : ebook_title;
    }

    public void setTitle(String ebookTitle) {
        this.ebook_title = ebookTitle;
    }

    public long getAuthorId() {
        return ebook_author_id;
    }

    public void setAuthorId(long ebookAuthorId) {
        this.ebook_author_id = ebookAuthorId;
    }

    /**
     * Applies the same Html.fromHtml cleanup as getTitle to user_name, which setAuthor stores;
     * toString writes this result under the AUTHOR key "author_name".
     */
    public String getAuthor() {
        return Utils.isFilled(user_name) ? Html.fromHtml(user_name).toString() : user_name;
    }

    public void setAuthor(String authorName) {
        this.user_name = authorName;
    }

    public int getMoreFromCatCount() {
        return more_from_cat_count;
    }

    public int getMoreFromAuthCount() {
        return more_from_auth_count;
    }

    /**
     * getCategory and getDescription also pass text through Html.fromHtml, but getLanguage returns
     * lang_name unchanged, so markup or entities in it are shown as is.
     */
    public String getCategory() {
        return Utils.isFilled(cat_title) ? Html.fromHtml(cat_title).toString() : cat_title;
    }

    public void setCategory(String catName) {
        this.cat_title = catName;
    }

    public long getCategoryId() {
        return ebook_cat_id;
    }

    public void setCategoryId(long ebookCatId) {
        this.ebook_cat_id = ebookCatId;
    }

    public String getLanguage() {
        return lang_name;
    }

    public void setLanguage(String language) {
        this.lang_name = language;
    }

    public long getLanguageId() {
        return ebook_lang_id;
    }

    public void setLanguageId(long ebookLangId) {
        this.ebook_lang_id = ebookLangId;
    }

    public String getDescription() {

        return Utils.isFilled(ebook_long_desc) ? Html.fromHtml(ebook_long_desc).toString() : ebook_long_desc;
    }

    public void setDescription(String ebookLongDesc) {
        this.ebook_long_desc = ebookLongDesc;
    }

    public String getImage() {
        return ebook_image_name;
    }

    public void setImage(String ebookImageName) {
        this.ebook_image_name = ebookImageName;
    }

    public String getCreatedDate() {
        return ebook_created_date;
    }

    public void setCreatedDate(String ebookCreatedDate) {
        this.ebook_created_date = ebookCreatedDate;
    }

    public String getBookFile() {
        return ebook_epub_file;
    }

    public void setBookFile(String ebookEpubFile) {
        this.ebook_epub_file = ebookEpubFile;
    }

    public boolean isDownloadRestricted() {
        return isDownloadRestricted;
    }

    public long getDownloadCount() {
        return dwn_cnt;
    }

    public void setDownloadCount(long dwnCnt) {
        this.dwn_cnt = dwnCnt;
    }

    public int getPremiumBook() {
        return ebook_premium;
    }

    public void setPremiumBook(int ebookPremiumBook) {
        this.ebook_premium = ebookPremiumBook;
    }

    /**
     * Compares against PREMIUM_TRUE: ebook_premium 1 gives true, while 0 or any other number, such
     * as 2, gives false.
     */
    public boolean isPremiumBook() {
        return ebook_premium == PREMIUM_TRUE;
    }

    public String getLastReadPage() {
        return last_read_page;
    }

    public void setLastReadPage(String lastReadPage) {
        this.last_read_page = lastReadPage;
    }

    public String getBook_completed() {
        return book_completed;
    }

    public String getUserPhoto() {
        return user_photo;
    }

    /**
     * Parses rating_avg on each call: "4.5" gives 4.5f and an unfilled value gives 0.0f. Text
     * Float.parseFloat cannot read, such as "n/a", throws NumberFormatException to the caller
     * because nothing here catches it.
     */
    public float getBookRatingAvgFlt() {
        if (Utils.isFilled(rating_avg))
            return Float.parseFloat(rating_avg);
        else
            return 0.0F;
    }
    public String getAverage_rating() {
        return average_rating;
    }

    public String getBookRatingCount() {
        return rating_count;
    }

    /**
     * Same pattern for rating_count: "12" gives 12, but Integer.parseInt throws on "12.0" and on a
     * value above Integer.MAX_VALUE.
     */
    public int getBookRatingCountInt() {
        if (Utils.isFilled(rating_count))
            return Integer.parseInt(rating_count);
        else
            return 0;
    }

    public String getEbook_type() {
        return ebook_type;
    }

    public void setEbook_type(String ebook_type) {
        this.ebook_type = ebook_type;
    }

    public long getUser() {
        return user;
    }

    public void setUser(long user) {
        this.user = user;
    }

    public String getShareContent() {
        return share_content;
    }

    public String getCoverImage() {
        return book_cover;
    }

    public void setCoverImage(String ebookCover) {
        this.book_cover = ebookCover;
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

    public void setBook_epub_url(String book_epub_url) {
        this.book_epub_url = book_epub_url;
    }

    public String getEbook_story_content_id() {
        return ebook_story_content_id;
    }

    /**
     * Null becomes "", so callers can test with isEmpty; an empty string set through the setter
     * comes back unchanged.
     */
    public String getBook_audio_url() {
        return book_audio_url == null ? "" : book_audio_url;
    }

    public void setBook_audio_url(String book_audio_url) {
        this.book_audio_url = book_audio_url;
    }

    /**
     * price starts as an empty eBookPrice with zero amounts; the sale_plan_id below is a separate
     * field from price.sale_plan_id.
     */
    public eBookPrice price = new eBookPrice();
    public long sale_plan_id;


    public void setUserPhoto(String userPhoto) {
        this.user_photo = userPhoto;
    }

    public int getRead_time() {
        return read_time;
    }

    public void setRead_time(int read_time) {
        this.read_time = read_time;
    }

    public boolean isIs_audio() {
        return is_audio;
    }

    public void setIs_audio(boolean is_audio) {
        this.is_audio = is_audio;
    }

    /**
     * Null or "" gives "0"; equalsIgnoreCase("") matches only the empty string, so " " (a single
     * space) is returned as is.
     */
    public String getEbook_mp3_duration() {
        if (ebook_mp3_duration == null || ebook_mp3_duration.equalsIgnoreCase("")) {
            return "0";
        }
        return ebook_mp3_duration;
    }

    public void setEbook_mp3_duration(String ebook_mp3_duration) {
        this.ebook_mp3_duration = ebook_mp3_duration;
    }



    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Uses the same "0" fallback as getEbook_mp3_duration, as does getTotal_rating, so neither
     * total is returned as null.
     */
    public String getTotal_view() {
        if (total_view == null || total_view.equalsIgnoreCase("")) {
            return "0";
        }
        return total_view;
    }

    public String getTotal_rating() {
        if (total_rating == null || total_rating.equalsIgnoreCase("")) {
            return "0";
        }
        return total_rating;
    }

    public List<BookDetail.Ratings> getRating() {
        return rating;
    }

    //    Series and author , category related data
    public ArrayList<eBook> getMoreAuthorBooks() {
        return more_from_auth;
    }

    /**
     * Returns the list itself, so a caller that changes it changes this book's list; both related
     * lists stay null until filled, and their lengths are not tied to more_from_cat_count or
     * more_from_auth_count.
     */
    public ArrayList<eBook> getMoreCategoryBooks() {
        return more_from_cat;
    }

    /**
     * is_favorite and favorite are two separate flags: isFavorite reads favorite, which has no
     * setter in this class, while this pair reads and writes is_favorite.
     */
    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    /**
     * Unlike getEbook_mp3_duration, only null becomes "0"; an empty last_duration is returned as
     * "".
     */
    public String getLast_duration() {
        if (last_duration == null) {
            return "0";
        }
        return last_duration;
    }

    public void setLast_duration(String last_duration) {
        this.last_duration = last_duration;
    }

    public String getLastReadChapter() {
        return last_read_chapter;
    }

    public void setLastReadChapter(String lastReadChapter) {
        this.last_read_chapter = lastReadChapter;
    }

    public int getUser_is_verified() {
        return user_is_verified;
    }

    public void setUser_is_verified(int user_is_verified) {
        this.user_is_verified = user_is_verified;
    }

    public String getCommentRatingTitle() {
        return cmt_rating_title;
    }

    public String getCommentRatingDesc() {
        return cmt_rating_desc;
    }

    public String getCommentRating() {
        return cmt_rating;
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

    public void setIs_free_for_members(boolean is_free_for_members) {
        this.is_free_for_members = is_free_for_members;
    }

    public String getRestrictionMessage() {
        return restriction_msg;
    }

    public boolean isVishesh() {
        return is_vishesh;
    }

    public void setVishesh(boolean is_vishesh) {
        this.is_vishesh = is_vishesh;
    }

    /**
     * Writes 15 fields as JSON through the getters, so title, author, category and description are
     * the Html-cleaned text rather than the raw fields; a title of "A &amp; B" is written as "A &
     * B". When a getter returns null, such as an unset image or created date, JSONObject.put
     * removes that key, so it is absent rather than null. An exception from put is printed and the
     * object built so far is still returned.
     */
    @Override
    public String toString() {
        JSONObject toString = new JSONObject();
        try {
            toString.put(ID, getId());
            toString.put(TITLE, getTitle());
            toString.put(AUTHOR, getAuthor());
            toString.put(AUTHOR_ID, getAuthorId());
            toString.put(CATEGORY, getCategory());
            toString.put(CATEGORY_ID, getCategoryId());
            toString.put(LANGUAGE, getLanguage());
            toString.put(LANGUAGE_ID, getLanguageId());
            toString.put(DESCRIPTION, getDescription());
            toString.put(IMAGE, getImage());
            toString.put(COVER_IMAGE, getCoverImage());
            toString.put(BOOK_FILE, getBookFile());
            toString.put(DOWNLOAD_COUNT, getDownloadCount());
            toString.put(CREATED_DATE, getCreatedDate());
            toString.put(PREMIUM, getPremiumBook());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toString.toString();
    }


    /**
     * A shorter JSON form with 11 keys that leaves out the author name, language name, description
     * and download count. It handles null getters and exceptions the same way as toString.
     */
    public String toStringg() {
        JSONObject eBook = new JSONObject();
        try {
            eBook.put(ID, getId());
            eBook.put(TITLE, getTitle());
            eBook.put(AUTHOR_ID, getAuthorId());
            eBook.put(CATEGORY_ID, getCategoryId());
            eBook.put(LANGUAGE_ID, getLanguageId());
            eBook.put(IMAGE, getImage());
            eBook.put(COVER_IMAGE, getCoverImage());
            eBook.put(BOOK_FILE, getBookFile());
            eBook.put(CREATED_DATE, getCreatedDate());
            eBook.put(PREMIUM, getPremiumBook());
            eBook.put(CATEGORY, getCategory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eBook.toString();
    }

}
