/*
 * Wraps an analytics response: a message, the raw error code and a ProfileAnalyticsModel payload
 * that starts non-null. It exposes the raw code instead of a success test, so callers compare the
 * number themselves.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.ProfileAnalyticsModel;

public class CallbackProfileAnalytics {
    private String message = "";
    private int errorcode = 0;
    private ProfileAnalyticsModel data = new ProfileAnalyticsModel();

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorcode;
    }

    public ProfileAnalyticsModel getData() {
        return data;
    }

    public void setData(ProfileAnalyticsModel data) {
        this.data = data;
    }
}
