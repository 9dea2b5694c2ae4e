/*
 * Checks how bites reached from push notifications behave. The first test feeds a like push
 * through the messaging service and launches the detail screen with the intent saved in the posted
 * notification. The screen is then expected to load the bite, mark the stored notification read,
 * clear the shown notification, count a view, load the stickers and accept a comment. The second
 * test resets the static bitesCount and sends two like pushes. It then checks that tapping the
 * grouped notification sends the detail screen on to the notification list and sets the count back
 * to zero.
 */
package com.bralevia.matrubharti.bites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.service.MyFirebaseMessagingService;
import com.bralevia.matrubharti.support.PushTest;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** A like notification opens the bite, which reads the notification, counts the view and takes a comment. */
@RunWith(RobolectricTestRunner.class)
public class BitesDetailTest extends AppTest {

    @Test
    public void aBiteOpenedFromALikeNotificationTakesACommentAndGoesBack() {
        long me = HomeActivityTest.logIn(server);
        long ravi = (Long) server.store.addUser("Ravi").get("user_id");
        Map<String, Object> bite = server.store.addBite(me, "My first bite", null, null);
        // Creates the stored like notification whose enoti_id goes into the push payload below.
        server.store.notifyBite(me, ravi, "like", (Long) bite.get("epost_id"));
        Map<String, Object> sticker = new LinkedHashMap<>();
        sticker.put("sticker_id", 1);
        sticker.put("sticker_image", "stickers/smile.png");
        server.store.stickers.add(sticker);

        Bundle push = new Bundle();
        push.putString("section", "ebite");
        push.putString("subject", "like");
        push.putString("message", "Ravi liked your bite");
        // message_data is the JSON payload carrying the bite's epost_id and the enoti_id of the
        // first, and only, stored notification.
        push.putString("message_data", "{\"type\":\"like\",\"post\":{\"epost_id\":" + bite.get("epost_id")
                + ",\"enoti_id\":" + server.store.biteNotifications.get(0).get("enoti_id") + "}}");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Launching with the notification's saved intent reproduces what a tap on the notification
        // would start.
        BitesDetailActivity detail = launch(BitesDetailActivity.class, shadowOf(shown.contentIntent).getSavedIntent());

        TextView content = detail.findViewById(R.id.txt_bite_content);
        await(() -> "My first bite".contentEquals(content.getText()));
        await(() -> (Boolean) server.store.biteNotifications.get(0).get("is_read"));
        // Opening the bite is also expected to cancel the posted notification, so none is left.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        await(() -> bite.get("totalViews").equals(1));
        RecyclerView stickers = detail.findViewById(R.id.stickerList);
        // The adapter can still be null before the stickers load, hence the null check before
        // counting the one seeded sticker.
        await(() -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() == 1);

        detail.findViewById(R.id.sendButton).performClick();
        // The send button checks the box first, so an empty comment shows this toast instead of
        // reaching the server.
        assertEquals(detail.getString(R.string.msg_empty_comment), ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.editTextComment)).setText("Thanks, Ravi");
        detail.findViewById(R.id.sendButton).performClick();
        // The comment count on the detail screen reads "1" once the send has gone through.
        await(() -> "1".contentEquals(((TextView) detail.findViewById(R.id.txt_bite_comments)).getText()));
        assertEquals("Thanks, Ravi", server.store.biteComments.get(0).get("comment"));

        // The interstitial has no fill, so back goes straight back.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aBiteOpenedFromTheSecondOfGroupedNotificationsOpensTheNotificationList() throws Exception {
        HomeActivityTest.logIn(server);
        // bitesCount is static and outlives a single test, so it is zeroed first and the two
        // pushes below start from a known count.
        MyFirebaseMessagingService.bitesCount = 0;
        for (int i = 1; i <= 2; i++) {
            PushTest.push("section", "ebite", "subject", "like", "message", "Ravi liked your bite",
                    "message_data", "{\"type\":\"like\",\"post\":{\"epost_id\":1,\"enoti_id\":" + i + "}}");
        }
        BitesDetailActivity detail = launch(BitesDetailActivity.class, PushTest.tapped());
        // With grouped notifications, the detail screen is expected to forward to the notification
        // list rather than stay on one bite.
        assertEquals(BitesNotificationActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        assertEquals(0, MyFirebaseMessagingService.bitesCount);
    }
}
