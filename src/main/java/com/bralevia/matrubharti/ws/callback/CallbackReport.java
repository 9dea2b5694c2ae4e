/*
 * Holds a list of Report entries with a boolean success flag and a message. Unlike most of these
 * callbacks, it has a setter for every field, so callers can build or change an instance
 * themselves.
 */
package com.bralevia.matrubharti.ws.callback;

import com.google.gson.annotations.SerializedName;
import com.bralevia.matrubharti.objects.Report;

import java.util.ArrayList;

public class CallbackReport {
    private String message = "";
    private boolean success;
    /**
     * The JSON key data fills the reports field, which getReports returns; editing this annotation
     * changes which key is read.
     */
    @SerializedName("data")
    private ArrayList<Report> reports = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    public ArrayList<Report> getReports() {
        return reports;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReports(ArrayList<Report> reports) {
        this.reports = reports;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
