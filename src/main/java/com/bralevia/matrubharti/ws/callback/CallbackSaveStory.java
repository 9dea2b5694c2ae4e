/*
 * Holds the result of saving a story: the raw error code, a message and a Data record with author,
 * title, series and identifier fields. data has no initializer, so getData returns null until the
 * field is assigned. Callers should check the error code and test for null before reading it.
 */
package com.bralevia.matrubharti.ws.callback;

public class CallbackSaveStory {
    private Data data;
    private String message = "";
    private int errorcode = 0;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorcode;
    }

    /**
     * Ids are strings except author_id, which is a long. series_title starts empty, while
     * series_title_en and the other string fields start null. The record offers getters only.
     */
    public class Data{

        private long author_id;
        private String title_eng;
        private String title;

        private String ebook_id;
        private String story_content_id;

        public String getSeries_title() {
            return series_title;
        }

        private String series_title="";

        public String getSeries_title_en() {
            return series_title_en;
        }

        private String series_title_en;

        public long getAuthorId() {
            return this.author_id;
        }

        public String getTitle_eng() {
            return this.title_eng;
        }

        public String getTitle() {
            return this.title;
        }

        public String getEbook_id() {
            return this.ebook_id;
        }

        public String getStory_content_id() {
            return this.story_content_id;
        }

    }

}
