package com.bralevia.matrubharti.support;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.FeedbackActivity;
import com.bralevia.matrubharti.FeedbackInboxActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Job F2: help and feedback, a support ticket opened with a message and answered by support. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest extends AppTest {

    @Before
    public void setUp() {
        HomeActivityTest.logIn(server);
        Map<String, Object> topic = new java.util.LinkedHashMap<>();
        topic.put("cat_id", "4");
        for (String key : new String[]{"cat_content", "cat_content_hi", "cat_content_gu", "cat_content_mr"}) {
            topic.put(key, "Payments");
        }
        server.store.feedbackCategories.add(topic);
    }

    @Test
    public void aTicketOpenedWithAMessageIsAnsweredBySupport() {
        FeedbackActivity help = launch(FeedbackActivity.class);
        ViewPager pages = help.findViewById(R.id.viewPager);
        await(() -> findText(pages, "Payments") != null);
        ((View) findText(pages, "Payments").getParent()).performClick();
        Intent open = nextStarted(help);

        FeedbackInboxActivity ticket = launch(FeedbackInboxActivity.class, open);
        ticket.findViewById(R.id.btnSend).performClick();
        assertEquals(ticket.getString(R.string.feedback_msg_enter_message), ShadowToast.getTextOfLatestToast());
        ((EditText) ticket.findViewById(R.id.edtMessage)).setText("My payment failed");
        ticket.findViewById(R.id.btnSend).performClick();
        TextView ticketId = ticket.findViewById(R.id.txtTicketId);
        await(() -> ticket.getString(R.string.ticket_id_no, "1").contentEquals(ticketId.getText()));
        Map<String, Object> stored = server.store.tickets.get(0);
        assertEquals("Payments", stored.get("cat_content"));
        assertEquals("My payment failed", server.store.ticketMessages.get(0).get("msg_text"));

        server.store.addTicketMessage(stored, 9, "We have refunded it");
        shadowOf(help).receiveResult(open, Activity.RESULT_OK, shadowOf(ticket).getResultIntent());
        ((TabLayout) help.findViewById(R.id.tabLayout)).getTabAt(1).select();
        String row = help.getString(R.string.ticket_id) + " : #1";
        await(() -> findText(pages, row) != null);
        assertTrue(findText(pages, "1") != null);
        ((View) findText(pages, row).getParent()).performClick();

        FeedbackInboxActivity answered = launch(FeedbackInboxActivity.class, nextStarted(help));
        await(() -> findText(answered.findViewById(R.id.listInbox), "We have refunded it") != null);
        assertTrue(findText(answered.findViewById(R.id.listInbox), "My payment failed") != null);
    }

    @Test
    public void aPictureFromTheGalleryGoesWithTheMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedbackInboxActivity ticket = launch(FeedbackInboxActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FeedbackInboxActivity.class).putExtra("isNew", true).putExtra("cat_id", "4").putExtra("category", "Payments"));
        ticket.findViewById(R.id.btnAdd).performClick();
        byte[] png = pickPhoto(ticket, 300, 200);
        await(() -> ticket.findViewById(R.id.layChatImage).getVisibility() == View.VISIBLE);

        ticket.findViewById(R.id.btnSend).performClick();
        await(() -> !server.store.ticketMessages.isEmpty());
        assertTrue(((String) server.store.ticketMessages.get(0).get("msg_file_name")).contains("uploads/feedback/"));
        assertEquals(png.length, server.store.uploads.values().iterator().next().length);
    }

    @Test
    public void theHelpTopicsTellWhenTheServerCannotBeReached() {
        server.stop();
        launch(FeedbackActivity.class);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_something_wrong), ShadowToast.getTextOfLatestToast());
    }
}
