/*
 * Extends Response with a ContestModel and a terms URL string; Gson also fills the fields declared
 * in the superclass.
 */
package com.bralevia.matrubharti.ws.callback;

import com.google.gson.annotations.SerializedName;
import com.bralevia.matrubharti.objects.ContestModel;
import com.bralevia.matrubharti.vishesh.model.Response;

public class CallbackContestInfo extends Response {

    /**
     * Maps the reply key contestData onto contestModel; without the annotation Gson would look for
     * the key contestModel.
     */
    @SerializedName(value = "contestData")
    private ContestModel contestModel;
    private String tncUrl;

    public CallbackContestInfo() {
    }

    public ContestModel getContestModel() {
        return contestModel;
    }

    public String getTncUrl() {
        return tncUrl;
    }

    public void setContestModel(ContestModel contestModel) {
        this.contestModel = contestModel;
    }

    public void setTncUrl(String tncUrl) {
        this.tncUrl = tncUrl;
    }
}
