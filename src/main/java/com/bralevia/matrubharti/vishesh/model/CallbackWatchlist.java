package com.bralevia.matrubharti.vishesh.model;

import java.util.ArrayList;

/**
 * Response of V.showWatchlist: the page of watchlist entries and the total count of the user's
 * watchlist.
 */
public class CallbackWatchlist {

    private int errorcode;
    private String message;
    /**
     * The size of the whole watchlist, not of this page in data.
     */
    private int count;
    /**
     * Starts as an empty list, so it is not null until something replaces it.
     */
    private ArrayList<WatchlistModel> data = new ArrayList<>();

    public int getErrorcode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<WatchlistModel> getData() {
        return data;
    }
}
