/*
 * Serializable description of one carousel: title, id, sort order, an API name, a show-rating
 * value, a data type and a parameter id. Ids start at 0 and strings at null.
 */
package com.bralevia.matrubharti.objects;

import java.io.Serializable;

public class Carosuel implements Serializable {
    private String title;
    private int carosuel_id = 0;
    private int sort_id = 0;
    private String api_name;
    /**
     * Held as a string, not a boolean.
     */
    private String show_rating;
    private int param_id = 0;

    public int getCarouselId() {
        return carosuel_id;
    }

    /**
     * title and api_name have getters but no setters, so they are filled only by deserialization
     * or reflection.
     */
    public String getApiName() {
        return api_name;
    }

    public String getTitle() {
        return title;
    }

    public String getShow_rating() {
        return show_rating;
    }

    public int getSortId() {
        return sort_id;
    }

    public void setCarouselId(int carosuel_id) {
        this.carosuel_id = carosuel_id;
    }

    public void setShow_rating(String show_rating) {
        this.show_rating = show_rating;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getDataType() {
        return data_type;
    }

    private String data_type;

    public int getParam_id() {
        return param_id;
    }

    public void setParam_id(int param_id) {
        this.param_id = param_id;
    }
}
