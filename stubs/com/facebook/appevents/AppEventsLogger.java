// Stand-in for the Facebook SDK (facebook-core) AppEventsLogger: the push token goes nowhere.
package com.facebook.appevents;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
    }
}
