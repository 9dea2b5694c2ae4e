/*
 * Exercises support tickets against the fake server. setUp adds one help topic, Payments, with the
 * same text under every language key. The first test goes from the topic list to a new ticket,
 * sends a message, adds a support reply in the store and reopens the ticket from the tickets tab.
 * The picture tests share openPicker, which grants permissions, opens a new ticket and waits for
 * the picker grid, and cropAndSend, which crops, sends and decodes the uploaded bytes to report
 * the stored size. Both work through the ticket field, so openPicker must run before picker or
 * cropAndSend. The last tests cover the Android 13 permission set and an unreachable server.
 */
package com.bralevia.matrubharti.support;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

/** Help and feedback, a support ticket opened with a message and answered by support. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest extends AppTest {

    /**
     * Set by openPicker or by the permission test; picker() and cropAndSend() read it and hit a
     * null pointer if it is unset.
     */
    private FeedbackInboxActivity ticket;

    @Before
    public void setUp() {
        HomeActivityTest.logIn(server);
        Map<String, Object> topic = new java.util.LinkedHashMap<>();
        topic.put("cat_id", "4");
        // Filling every language variant makes the topic read Payments whichever key the screen
        // shows.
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
        // The started intent is launched by hand next, so the test holds both screens and can pass
        // results between them.
        Intent open = nextStarted(help);

        FeedbackInboxActivity ticket = launch(FeedbackInboxActivity.class, open);
        ticket.findViewById(R.id.btnSend).performClick();
        // Sending with an empty box must only show this toast.
        assertEquals(ticket.getString(R.string.feedback_msg_enter_message), ShadowToast.getTextOfLatestToast());
        ((EditText) ticket.findViewById(R.id.edtMessage)).setText("My payment failed");
        ticket.findViewById(R.id.btnSend).performClick();
        TextView ticketId = ticket.findViewById(R.id.txtTicketId);
        // The id shows once the server has answered; the first ticket is number 1.
        await(() -> ticket.getString(R.string.ticket_id_no, "1").contentEquals(ticketId.getText()));
        Map<String, Object> stored = server.store.tickets.get(0);
        assertEquals("Payments", stored.get("cat_content"));
        assertEquals("My payment failed", server.store.ticketMessages.get(0).get("msg_text"));

        // The support reply is added directly in the store under user id 9, as a reply coming from
        // the support side.
        server.store.addTicketMessage(stored, 9, "We have refunded it");
        // Gives the help screen the ticket screen's result, as if the user had come back from it.
        shadowOf(help).receiveResult(open, Activity.RESULT_OK, shadowOf(ticket).getResultIntent());
        ((TabLayout) help.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The row label is built from the same string resource followed by " : #1".
        String row = help.getString(R.string.ticket_id) + " : #1";
        await(() -> findText(pages, row) != null);
        assertTrue(findText(pages, "1") != null);
        ((View) findText(pages, row).getParent()).performClick();

        FeedbackInboxActivity answered = launch(FeedbackInboxActivity.class, nextStarted(help));
        await(() -> findText(answered.findViewById(R.id.listInbox), "We have refunded it") != null);
        assertTrue(findText(answered.findViewById(R.id.listInbox), "My payment failed") != null);
    }

    /** Opens a new ticket and its picture picker; returns the picker's grid once it shows. */
    private RecyclerView openPicker() {
        // All three permissions are granted up front, so btnAdd opens the picker without asking
        // for any.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Extras the same as a topic click: a new ticket in topic 4, Payments.
        ticket = launch(FeedbackInboxActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FeedbackInboxActivity.class).putExtra("isNew", true).putExtra("cat_id", "4").putExtra("category", "Payments"));
        ticket.findViewById(R.id.btnAdd).performClick();
        // The picker is found by its tag; the wait lasts until its view exists and its grid has at
        // least one cell.
        await(() -> picker() != null && picker().getView() != null && ((RecyclerView) picker().getView().findViewById(R.id.recyclerView)).getChildCount() > 0);
        return picker().getView().findViewById(R.id.recyclerView);
    }

    private Fragment picker() {
        return ticket.getSupportFragmentManager().findFragmentByTag("picker");
    }

    /** Crops the chosen picture in the sheet, sends it with the ticket and returns the size of the picture the server stored. */
    private String cropAndSend() {
        View sheet = picker().getView();
        // The crop panel must already be showing before crop is tapped.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layCrop).getVisibility());
        sheet.findViewById(R.id.btnCrop).performClick();
        await(() -> ticket.findViewById(R.id.layChatImage).getVisibility() == View.VISIBLE);

        ticket.findViewById(R.id.btnSend).performClick();
        await(() -> !server.store.ticketMessages.isEmpty());
        // Only the first stored message is checked, and its file name must contain the feedback
        // upload path.
        assertTrue(((String) server.store.ticketMessages.get(0).get("msg_file_name")).contains("uploads/feedback/"));
        // Takes the first stored upload; with one picture sent, there is only one.
        byte[] upload = server.store.uploads.values().iterator().next();
        Bitmap picture = BitmapFactory.decodeByteArray(upload, 0, upload.length);
        // Returns e.g. "240x160" for a 240 by 160 picture.
        return picture.getWidth() + "x" + picture.getHeight();
    }

    @Test
    public void aPictureFromTheGalleryGoesWithTheMessage() {
        findText(openPicker(), ticket.getString(R.string.picker_gallery)).performClick();
        pickPhoto(ticket, 300, 200);
        // A 300x200 photo is stored as 240x160, four fifths of each side; the other picture tests
        // show the same ratio.
        assertEquals("240x160", cropAndSend());
    }

    @Test
    public void aPhotoTakenWithTheCameraReachesTheTicketCropped() throws Exception {
        findText(openPicker(), ticket.getString(R.string.picker_take_photo)).performClick();
        Intent camera = nextStarted(ticket);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names an output Uri; the test writes a 500x400 PNG there as a camera
        // would, and the result carries no data, so the app has to read its own Uri.
        try (OutputStream out = ticket.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(ticket).receiveResult(camera, Activity.RESULT_OK, null);
        // 500x400 cropped to four fifths gives 400x320.
        assertEquals("400x320", cropAndSend());
    }

    @Test
    public void aRecentPhotoPickedFromTheGridReachesTheTicketChat() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "recent.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The device's photos, as MediaStore lists them.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Every query gets one row holding the file path; MatrixCursor.addRow throws if
                // the projection asks for more than one column.
                MatrixCursor photos = new MatrixCursor(projection);
                photos.addRow(new Object[]{photo.getPath()});
                return photos;
            }

            @Override
            public String getType(Uri uri) {
                // The remaining methods only satisfy ContentProvider; the stub answers queries and
                // nothing else.
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        RecyclerView grid = openPicker();
        // The recent photo is the grid's third cell, index 2.
        ImageView thumbnail = grid.getChildAt(2).findViewById(R.id.item_imageTile);
        // Waits for the thumbnail to load before clicking, so the picture is ready when it is
        // chosen.
        await(() -> thumbnail.getDrawable() != null);
        grid.getChildAt(2).performClick();
        // 200x100 cropped to four fifths gives 160x80.
        assertEquals("160x80", cropAndSend());
    }

    @Test
    public void thePicturePickerOpensWithTheCameraAndPhotosAllowed() {
        // What the app asks for on Android 13 and later: writing to storage is never granted there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ticket = launch(FeedbackInboxActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FeedbackInboxActivity.class).putExtra("isNew", true).putExtra("cat_id", "4").putExtra("category", "Payments"));
        ticket.findViewById(R.id.btnAdd).performClick();
        // With camera and images granted, the app must not ask for anything more, including
        // storage writes.
        assertNull(shadowOf(ticket).getLastRequestedPermission());
        await(() -> picker() != null && picker().getView() != null);
        assertTrue(findText(picker().getView(), ticket.getString(R.string.picker_gallery)) != null);
    }

    @Test
    public void theHelpTopicsTellWhenTheServerCannotBeReached() {
        // Stopping the fake server makes the topics request fail.
        server.stop();
        launch(FeedbackActivity.class);
        // Waits for any toast first, then checks that it is the generic error text.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_something_wrong), ShadowToast.getTextOfLatestToast());
    }
}
