/*
 * Has the same shape as the version check plus a maintenance flag that defaults to false, so a
 * reply without it reads as no maintenance. isSuccess needs errorcode 1.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.AppVersion;

public class CallbackCheckMaintenance {

    private int errorcode = 0;
    private String message = "";
    private boolean maintenance = false;
    private AppVersion appVersionData = new AppVersion();

    public AppVersion getAppVersionData() {
        return appVersionData;
    }

    public String getMessage() {
        return message;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    public boolean isSuccess() {
        return (errorcode == 1);
    }
}
