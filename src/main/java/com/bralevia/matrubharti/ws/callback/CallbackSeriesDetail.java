/*
 * Holds a series detail response: a message, both a boolean success flag and a numeric error code,
 * and a Data record with the series' ids, titles, category, language, counts and list of
 * EbookSeries. data has no initializer, so getData returns null until the field is assigned. Data
 * mixes private fields read through getters with public fields that callers read and write
 * directly.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.EbookSeries;

import java.util.List;

 public class CallbackSeriesDetail{


    private Data data;
    private String message = "";
    /**
     * success and errorcode are separate fields: isSuccess reads only the boolean and getErrorCode
     * only the number, and neither is computed from the other.
     */
    private boolean success;
    private int errorcode = 0;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorcode;
    }

    /**
     * Counts such as downloads, rating and rating_cnt are held as strings, and the private string
     * fields start as null.
     */
    public class Data {

        private String series_id;
        public String getSeries_id() {
            return series_id;
        }

        private String title;
        public String getTitle() {
            return title;
        }

        private String cat_id;
        public String getCat_id() {
            return cat_id;
        }

        private String cat_title;
        public String getCat_title() {
            return cat_title;
        }

        private String downloads;
        public String getDownloads() {
            return downloads;
        }

        private String rating;
        public String getRating() {
            return rating;
        }

        private String createddate;
        public String getCreateddate() {
            return createddate;
        }

        private String cover_page;
        public String getCover_page() {
            return cover_page;
        }

        private String lang_id;
        public String getLang_id() {
            return lang_id;
        }

        private String lang_name;
        public String getLang_name() {
            return lang_name;
        }

        /**
         * These public fields start as empty strings and have no getters, unlike the private
         * fields around them.
         */
        public String ebook_title_eng = "";
        public String ebook_long_desc = "";
        public String description = "";
        public String ebook_tags = "";
        public String series_tags = "";
        private String title_eng;
        public String getTitle_eng() {
            return title_eng;
        }

        public String ebook_id = "";

        private int books_count;

        private String story_content_id;
        public String getStory_content_id() {
            return story_content_id;
        }
        private String rating_cnt;
        public String getRating_cnt() {
            return rating_cnt;
        }

        /**
         * Returned by getPublishedContent rather than through a getter named after the field; it
         * starts null.
         */
        private List<EbookSeries> bookList;
        public List<EbookSeries> getPublishedContent() {
            return bookList;
        }
    }
}
