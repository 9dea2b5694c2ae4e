/*
 * Tests InboxDetailActivity, the chat with one other user, reached from the inbox tab on Home,
 * from a profile, or by a direct intent. setUp logs in, adds the other user and seeds one incoming
 * message, and the direct intent reuses that message's thread id. givePhotoAndMembership and
 * awaitRavisPhoto are public and static, so other tests can give the other user a served photo and
 * a membership plan, then check that the chat toolbar shows that photo. The tests send, receive,
 * copy or delete messages and check both the list on screen, through findText, and
 * server.store.inboxMessages.
 */
package com.bralevia.matrubharti.support;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.InboxDetailActivity;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.vishesh.model.PlanModel;
import server.ApiServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

/** The chat with an author, as InboxFragment, a book or a profile opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {

    /**
     * Ids of the logged-in user and of the other participant, plus the thread id of the seeded
     * message.
     */
    private long me;
    private long ravi;
    private Object thread;

    @Before
    public void setUp() {
        me = HomeActivityTest.logIn(server);
        ravi = (Long) server.store.addUser("Ravi").get("user_id");
        // The seeded message is sent from the other user to the logged-in user.
        thread = server.store.addInboxMessage(ravi, me, "Hello Asha").get("thread_id");
    }

    private InboxDetailActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InboxDetailActivity.class)
                .putExtra("author_id", ravi).putExtra("author_Name", "Ravi").putExtra("thread_id", (Long) thread);
        InboxDetailActivity chat = launch(InboxDetailActivity.class, intent);
        // Waiting for the seeded message means callers start with it already in the list.
        await(() -> findText(chat.findViewById(R.id.rvChat), "Hello Asha") != null);
        return chat;
    }

    /** Ravi gets a photo kept on the server, and I may message others, as a Vishesh member may. */
    private void givePhotoAndMembership() {
        givePhotoAndMembership(server, ravi);
    }

    /** The user gets a photo kept on the server, and I may message others, as a Vishesh member may. */
    public static void givePhotoAndMembership(ApiServer server, long ravi) {
        // Encodes a 90 by 60 PNG, stores it in the fake server's uploads and points the user's
        // photo at its URL.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.store.uploads.put("uploads/profile/ravi.png", png.toByteArray());
        server.store.users.get(ravi).put("user_photo", System.getProperty("matrubharti.server") + "/uploads/profile/ravi.png");
        // The plan JSON sets only show_vishesh_logo.
        new UserPrefs(RuntimeEnvironment.getApplication()).setMembershipPlan(new Gson().fromJson("{\"show_vishesh_logo\": true}", PlanModel.class));
    }

    /** Opens the chat and waits for its toolbar to show Ravi's photo, which fills the view (the placeholder is smaller). */
    public static void awaitRavisPhoto(Intent open) {
        assertEquals(InboxDetailActivity.class.getName(), open.getComponent().getClassName());
        InboxDetailActivity chat = launch(InboxDetailActivity.class, open);
        ImageView photo = chat.findViewById(R.id.imgProfile);
        // Passes only once the drawable's intrinsic width equals the view's layout width; per the
        // comment above, the placeholder is smaller, so it shows the real photo has loaded.
        await(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == photo.getLayoutParams().width);
    }

    @Test
    public void aChatOpenedFromTheInboxShowsTheOthersPhotoAndReadsTheUnreadMessage() {
        givePhotoAndMembership();
        // TAB_TO_OPEN 3 opens the tab that holds rvInboxUserList, as the lookup below relies on.
        HomeActivity home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("TAB_TO_OPEN", 3));
        RecyclerView threads = home.findViewById(R.id.rvInboxUserList);
        await(() -> findText(threads, "Ravi") != null);
        MenuItem unread = ((Toolbar) home.findViewById(R.id.appBar)).getMenu().findItem(R.id.menu_inbox_countt);
        // The unread-count item becomes visible once the inbox loads; the single seeded message
        // makes the count 1.
        await(unread::isVisible);
        assertEquals("1", ((TextView) unread.getActionView().findViewById(R.id.tvTotalCountInboxToolbar)).getText().toString());

        threads.findViewHolderForAdapterPosition(0).itemView.performClick();
        awaitRavisPhoto(nextStarted(home));
        // Opening the chat is expected to mark the seeded message as read on the server.
        await(() -> Boolean.TRUE.equals(server.store.inboxMessages.get(0).get("read")));
    }

    @Test
    public void aChatOpenedFromAProfileShowsTheOthersPhoto() {
        givePhotoAndMembership();
        // Extras as passed when the profile is opened from a search list; UID picks the profile
        // shown.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProfileNewActivity.class).putExtra("true", true)
                .putExtra("LIST_DATA", "FROM_SEARCH_LIST").putExtra("UID", ravi).putExtra("UNAME", "Ravi");
        ProfileNewActivity profile;
        // Launches while holding the store's monitor, so any server code that synchronizes on the
        // store waits until the launch returns.
        synchronized (server.store) {
            profile = launch(ProfileNewActivity.class, open);
        }
        TextView follow = profile.findViewById(R.id.follow_author);
        // Waits for the follow state to load before tapping the membership icon.
        await(() -> "Follow".contentEquals(follow.getText()));
        profile.findViewById(R.id.visheshIcon).performClick();
        awaitRavisPhoto(nextStarted(profile));
    }

    @Test
    public void aTypedMessageIsSentAndShownButABlankOneIsNot() {
        InboxDetailActivity chat = openChat();
        EditText message = chat.findViewById(R.id.edtMessage);
        // A text of only spaces must not be sent; the count of two stored messages below confirms
        // it.
        message.setText("   ");
        chat.findViewById(R.id.btnSend).performClick();

        message.setText("Hi Ravi");
        chat.findViewById(R.id.btnSend).performClick();
        await(() -> findText(chat.findViewById(R.id.rvChat), "Hi Ravi") != null);
        List<Map<String, Object>> stored = server.store.inboxMessages;
        assertEquals(2, stored.size());
        assertEquals("Hi Ravi", stored.get(1).get("msg_text"));
        // The new message is stored with the logged-in user as sender.
        assertEquals(me, stored.get(1).get("sender_id_long"));
        // A successful send clears the input field.
        assertEquals("", message.getText().toString());
    }

    @Test
    public void aPictureFromTheGalleryIsSentAndShown() {
        InboxDetailActivity chat = openChat();
        chat.findViewById(R.id.btnAttach).performClick();
        pickPhoto(chat, 400, 300);

        await(() -> server.store.inboxMessages.size() == 2);
        // The stored file name is a URL under uploads/inbox/.
        String url = (String) server.store.inboxMessages.get(1).get("msg_file_name");
        assertTrue(url.contains("uploads/inbox/"));
        // Exactly one upload exists: the picked picture.
        assertEquals(1, server.store.uploads.size());
        RecyclerView list = chat.findViewById(R.id.rvChat);
        await(() -> list.getAdapter().getItemCount() == 2);
        findText(list, "Hello Asha");
        // The first row, the seeded incoming message, shows the author's image.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivAuthor).getVisibility());
    }

    @Test
    public void aMessagePushedWhileTheChatIsOpenIsShown() throws Exception {
        InboxDetailActivity chat = openChat();
        // Makes the activity manager report the chat as the top activity while the push arrives.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(chat, InboxDetailActivity.class);
        shadowOf((ActivityManager) chat.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));

        // The push data carries the message as JSON, with the other user as sender and the open
        // chat's thread id.
        PushTest.push("subject", "inbox_chat", "message", "Ravi: Are you there?", "message_data", "{\"msg_id\":\"7\",\"msg_text\":"
                + "\"Are you there?\",\"user_id\":" + ravi + ",\"thread_id\":" + thread + ",\"msg_created_date\":\"2024-05-01 10:00:00\"}");

        await(() -> findText(chat.findViewById(R.id.rvChat), "Are you there?") != null);
    }

    @Test
    public void selectedMessagesAreCopiedOrDeleted() {
        server.store.addInboxMessage(me, ravi, "See you");
        InboxDetailActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.rvChat);
        await(() -> findText(list, "See you") != null);

        // A long click selects the row at position 1, which the clipboard check shows holds the
        // seeded message.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        chat.getWindow().getDecorView().findViewById(R.id.action_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello Asha", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        findText(list, "Hello Asha");
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        chat.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting removes both the row and the stored message, leaving only the reply added at
        // the start.
        await(() -> findText(list, "Hello Asha") == null);
        assertEquals(1, server.store.inboxMessages.size());
        assertEquals("See you", server.store.inboxMessages.get(0).get("msg_text"));
    }

    @Test
    public void aDeleteTheServerRefusesKeepsTheMessage() {
        InboxDetailActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.rvChat);
        // With the store emptied, the server has no message to delete, and the test expects the
        // try-again toast.
        server.store.inboxMessages.clear();
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        chat.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(chat.getString(R.string.msg_try_again), ShadowToast.getTextOfLatestToast());
        // The refused delete leaves the row on screen.
        assertTrue(findText(list, "Hello Asha") != null);
    }

    @Test
    public void aThreadDeletedFromTheInboxIsGoneFromTheServer() {
        HomeActivity home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("TAB_TO_OPEN", 3));
        RecyclerView threads = home.findViewById(R.id.rvInboxUserList);
        await(() -> findText(threads, "Ravi") != null);

        // A long click selects the thread, and the action bar offers delete.
        threads.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        home.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the thread removes its messages from the store, and the empty-list text shows.
        await(() -> server.store.inboxMessages.isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNotFound).getVisibility());
    }
}
