/*
 * Pairs a watchlist entry's ids with the show it refers to, which Gson fills from the JSON key
 * "show_data".
 */
package com.bralevia.matrubharti.vishesh.model;

import com.google.gson.annotations.SerializedName;

public class WatchlistModel {

    private String watchlist_id;
    private String show_id;
    private String video_id;

    /**
     * Starts as an empty ShowModel, so getShowModel returns an object with "" fields rather than
     * null unless setShowModel(null) is called.
     */
    @SerializedName("show_data")
    private ShowModel showModel = new ShowModel();

    public ShowModel getShowModel() {
        return showModel;
    }

    public String getShow_id() {
        return show_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getWatchlist_id() {
        return watchlist_id;
    }

    public void setShowModel(ShowModel showModel) {
        this.showModel = showModel;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setWatchlist_id(String watchlist_id) {
        this.watchlist_id = watchlist_id;
    }
}
