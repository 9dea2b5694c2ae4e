/*
 * Carries an AppVersion with a message and a status. isSuccess needs errorcode exactly 1, and the
 * AppVersion starts as a new instance rather than null.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.AppVersion;

public class CallbackCheckLatestVersion {

    private int errorcode = 0;
    private String message = "";
    private AppVersion appVersionData = new AppVersion();

    public AppVersion getAppVersionData() {
        return appVersionData;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return (errorcode == 1);
    }

}
