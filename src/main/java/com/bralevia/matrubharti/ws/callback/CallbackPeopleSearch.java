/*
 * Holds a people-search reply with a count, a PeopleSearchModel list, an errorcode and a message,
 * each mapped by Gson to the JSON key of the same name. There is no success helper, so callers
 * interpret errorcode themselves.
 */
package com.bralevia.matrubharti.ws.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bralevia.matrubharti.objects.PeopleSearchModel;

import java.util.List;

public class CallbackPeopleSearch {
    @SerializedName("count")
    @Expose
    private int count;
    /**
     * The list starts null rather than empty, so getData returns null until a list is supplied,
     * and callers need a null check.
     */
    @SerializedName("data")
    @Expose
    private List<PeopleSearchModel> data = null;
    @SerializedName("errorcode")
    @Expose
    private int errorcode;
    @SerializedName("message")
    @Expose
    private String message;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<PeopleSearchModel> getData() {
        return data;
    }

    public void setData(List<PeopleSearchModel> data) {
        this.data = data;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
