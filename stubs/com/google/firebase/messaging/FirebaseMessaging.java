// Stand-in for Firebase Cloud Messaging (firebase-messaging) FirebaseMessaging: topic subscriptions
// succeed at once and go nowhere; no push ever arrives from a server (a test hands a RemoteMessage to the
// service instead).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }
}
