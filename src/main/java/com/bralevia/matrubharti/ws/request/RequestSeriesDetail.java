package com.bralevia.matrubharti.ws.request;

/**
 * Holds the request of the published-content detail calls (getSeriesDetailInfo, getStoriesDetail).
 */
public class RequestSeriesDetail {

    /**
     * The fields are public and device_type has no default, so each caller must fill it in.
     */
    public static class RequestStoryDetail {
        public String series_id;
        public String ebook_id;
        public long author_id;
        public long user_id;
        public String device_type;
    }
}
