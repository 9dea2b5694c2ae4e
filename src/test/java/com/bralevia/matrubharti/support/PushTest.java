/*
 * Drives the app's push handling under Robolectric. push turns key/value pairs into a data-only
 * RemoteMessage and hands it to the service that the manifest registers for the messaging event.
 * tapped reads back the intent saved in the last notification in the shadow manager's list. Each
 * test logs in through setUp, pushes one kind of message, then checks which activity the
 * notification would open and the extras it carries. The helpers are static, so other tests can
 * push and read notifications the same way.
 */
package com.bralevia.matrubharti.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.FeedbackActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.SplashActivity;
import com.bralevia.matrubharti.bites.BitesDetailActivity;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push message becomes a notification that opens the screen it names, with its extras. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    /**
     * Id of the logged-in user; only the chat test uses it, as the message's user_id.
     */
    private long me;

    @Before
    public void setUp() {
        // Every test starts logged in against the fake server that AppTest provides.
        me = HomeActivityTest.logIn(server);
    }

    /** Hands the push to the service that the manifest registers for Firebase's messaging events. */
    public static void push(String... pairs) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving by action inside this package tests the manifest wiring itself, not just the
        // service class.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // The first match must be the app's own service; if nothing resolves, get(0) throws before
        // any push is sent.
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        Bundle data = new Bundle();
        // Arguments are read two at a time as key then value, so ("subject","inbox") stores
        // subject=inbox; an odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        // Loading the class by its resolved name means the test runs whatever the manifest
        // declares, narrowed so onMessageReceived can be called.
        Class<? extends FirebaseMessagingService> type = Class.forName(services.get(0).serviceInfo.name)
                .asSubclass(FirebaseMessagingService.class);
        // The message carries only the data bundle and no notification payload, so the service has
        // to build the notification itself.
        Robolectric.setupService(type).onMessageReceived(new RemoteMessage(data));
    }

    /** What a tap on the newest notification opens. */
    public static Intent tapped() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Throws if nothing was posted; the saved intent is what the PendingIntent would fire, and
        // nothing is actually started.
        return shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
    }

    @Test
    public void aLikeOnMyBiteOpensTheBite() throws Exception {
        // message_data is passed as a raw JSON string, and the same string must come back
        // unchanged in MSG_DATA.
        String data = "{\"type\":\"like\",\"post\":{\"enoti_id\":5,\"epost_id\":8}}";
        push("section", "ebite", "subject", "post_like", "message", "Ravi liked your bite", "message_data", data);
        Intent open = tapped();
        assertEquals(BitesDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("FROM_NOTIFICATION_DIRECT", open.getStringExtra("LIST_DATA"));
        assertEquals("like", open.getStringExtra("notType"));
        assertEquals(data, open.getStringExtra("MSG_DATA"));
        // The default of 0 makes a missing extra fail rather than pass.
        assertEquals(2, open.getIntExtra("extraSection", 0));
    }

    @Test
    public void aNewBookByMyFavouriteAuthorOpensTheBook() throws Exception {
        String data = "{\"eb_noti_type\":\"2\",\"eb_noti_id\":\"11\",\"book\":{\"ebook_id\":\"3\",\"ebook_title\":\"The River\"}}";
        push("subject", "aut_fav_ebook_notification", "message", "Mira published The River", "message_data", data);
        Intent open = tapped();
        assertEquals(BookDetailActivity.class.getName(), open.getComponent().getClassName());
        // ebook_id arrives as the JSON string "3" but must come out as a long extra.
        assertEquals(3, open.getLongExtra("ebook_id", 0));
        assertEquals("11", open.getStringExtra("eb_noti_id"));
        assertEquals(6, open.getIntExtra("sort_by", 0));
    }

    @Test
    public void aReplyToMyTicketOpensTheHelpScreenOnMyTickets() throws Exception {
        // This message uses the key msg_data, not message_data as in the other tests.
        push("section", "Support", "subject", "feedback_reply", "message", "Support answered", "msg_data", "{\"ticket_id\":\"1\"}");
        Intent open = tapped();
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());
        FeedbackActivity help = launch(FeedbackActivity.class, open);
        // Opened with the tapped intent, the help screen must land on the second page, index 1.
        assertEquals(1, ((ViewPager) help.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aChatMessageWhileAwayOpensTheChatThroughTheStart() throws Exception {
        // A process record marked as background makes the app look away when the chat message
        // arrives.
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(away));
        push("subject", "inbox", "message", "Ravi: Hello", "message_data",
                "{\"author_id\":7,\"author_name\":\"Ravi\",\"thread_id\":4,\"user_id\":\"" + me + "\",\"cmnt_id\":\"2\"}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 7, the same number as author_id in the message, not
        // taken as the newest.
        Intent open = shadowOf(shadowOf(manager).getNotification(7).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(103, open.getIntExtra("extraRedirectTo", 0));
        assertEquals(7, open.getLongExtra("author_id", 0));
        // The key author_Name has a capital N and has to match exactly.
        assertEquals("Ravi", open.getStringExtra("author_Name"));
        assertEquals(4, open.getLongExtra("thread_id", 0));
    }
}
