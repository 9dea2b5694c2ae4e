/*
 * Robolectric tests post bites through the new-post and card screens and read the result from the
 * fake server's store. Setup logs in and adds one category, Poetry with id 3, which pickCategory
 * then picks from the sheet that the send button opens. Text posts go straight to the server;
 * videos are handed to CompressVideoService, which the tests then run by hand. Further tests cover
 * a server error, editing a bite whose attachment type is unknown, and text shared from another
 * app.
 */
package com.bralevia.matrubharti.bites;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import adapters.CategoryBottomSheet;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.bites.objects.Post_Attachement;
import com.bralevia.matrubharti.bites.service.CompressVideoService;

/** Post a text bite (or one shared from another app) and a bite card, each in a category. */
@RunWith(RobolectricTestRunner.class)
public class BitesPostTest extends AppTest {

    /**
     * Id of the logged-in user.
     */
    private long me;

    @Before
    public void logIn() {
        me = HomeActivityTest.logIn(server);
        // A LinkedHashMap keeps the category's keys in insertion order; the sheet lists it as
        // "#Poetry".
        Map<String, Object> poetry = new LinkedHashMap<>();
        poetry.put("ecat_id", 3);
        poetry.put("ecat_title", "Poetry");
        server.store.biteCategories.add(poetry);
    }

    @Test
    public void aTextBitePostedWithItsCategoryAppearsInTheFeed() {
        BitesNewPostActivity post = launch(BitesNewPostActivity.class);
        shadowOf(post).clickMenuItem(R.id.action_send);
        // Sending with no content only shows the validation toast.
        assertEquals(post.getString(R.string.msg_validation_new_post), ShadowToast.getTextOfLatestToast());

        ((EditText) post.findViewById(R.id.etBiteContent)).setText("Clouds over the sea");
        shadowOf(post).clickMenuItem(R.id.action_send);
        pickCategory(post, "#Poetry");
        await(() -> !server.store.bites.isEmpty());
        // The store holds just this one bite, so the first value is it.
        Map<String, Object> bite = server.store.bites.values().iterator().next();
        assertEquals(me, bite.get("user_id"));
        assertEquals("Poetry", bite.get("ecat_title"));

        Intent home = nextStarted(post);
        // The started intent tells HomeActivity to switch to tab 2, the bites tab.
        assertEquals(2, home.getIntExtra("changetab", 0));
        RecyclerView feed = launch(HomeActivity.class, home).findViewById(R.id.recycle_home);
        await(() -> findText(feed, "Clouds over the sea") != null);
    }

    @Test
    public void aServerErrorOnPostingLetsTheWriterSendAgain() {
        // Every addNewPostFormData request throws, so posting fails on the server side.
        server.route("addNewPostFormData", request -> { throw new IllegalStateException("busy"); });
        BitesNewPostActivity post = launch(BitesNewPostActivity.class);
        ((EditText) post.findViewById(R.id.etBiteContent)).setText("Clouds over the sea");
        shadowOf(post).clickMenuItem(R.id.action_send);
        pickCategory(post, "#Poetry");

        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(post.getString(R.string.msg_something_wrong), ShadowToast.getTextOfLatestToast());
        // After the failure the send item is enabled again so the writer can resend, and the
        // latest dialog is no longer showing.
        assertTrue(((Toolbar) post.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_send).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBiteWhoseAttachmentHasAnUnknownTypeOpensForEditing() {
        // The attachment's extension has no known type, yet the image view is still shown for
        // editing.
        Post_Attachement sketch = new Post_Attachement();
        sketch.setFile("sketch.mbx");
        sketch.setFile_path("http://127.0.0.1/uploads/bites/sketch.mbx");
        PostList bite = new PostList();
        bite.getPostImages().add(sketch);
        // The bite to edit is passed in the post_data extra.
        BitesNewPostActivity post = launch(BitesNewPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BitesNewPostActivity.class).putExtra("post_data", bite));
        assertEquals(View.VISIBLE, post.findViewById(R.id.eb_img_new_post).getVisibility());
    }

    @Test
    public void aCardIsPostedAsAPictureWithItsText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BitesCardActivity.class).putExtra("content", "A quiet morning");
        BitesCardActivity card = launch(BitesCardActivity.class, intent);
        shadowOf(card).clickMenuItem(R.id.action_send);
        pickCategory(card, "#Poetry");
        await(() -> !server.store.bites.isEmpty());

        Map<String, Object> bite = server.store.bites.values().iterator().next();
        // A card is posted as type "9".
        assertEquals("9", bite.get("epost_type"));
        // startsWith allows more text after the card's own text.
        assertTrue(((String) bite.get("epost_content")).startsWith("A quiet morning"));
        String file = (String) ((List<Map<String, Object>>) bite.get("post_attachement")).get(0).get("file");
        // The upload is stored as uploads/bites/ followed by the post id, an underscore and the
        // file name, and holds some bytes.
        assertTrue(server.store.uploads.get("uploads/bites/" + bite.get("epost_id") + "_" + file).length > 0);
        assertEquals(HomeActivity.class.getName(), nextStarted(card).getComponent().getClassName());
    }

    @Test
    public void aVideoFromTheGalleryIsUploadedByTheServiceAsAVideoBite() throws Exception {
        // The device has a gallery that picks videos, and knows the mp4 type.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter picks = new IntentFilter(Intent.ACTION_PICK);
        picks.addDataType("video/*");
        picks.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, picks);
        // Maps the mp4 extension to video/mp4 so the picked file gets a type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rain.mp4");
        // A few bytes written as the video file's content.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        BitesNewPostActivity post = launch(BitesNewPostActivity.class);
        post.findViewById(R.id.ll_video_new_post).performClick();
        // Item 1 of the video dialog starts the gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = nextStarted(post);
        // Returns the file's URI as the pick result.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        ((EditText) post.findViewById(R.id.etBiteContent)).setText("Rain on the window");
        shadowOf(post).clickMenuItem(R.id.action_send);
        pickCategory(post, "#Poetry");

        // Sending a video starts CompressVideoService instead of posting directly.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CompressVideoService.class.getName(), upload.getComponent().getClassName());
        // Runs the service's work synchronously in the test, which then posts the bite.
        Robolectric.buildIntentService(CompressVideoService.class, upload).create().handleIntent();
        await(() -> !server.store.bites.isEmpty());
        Map<String, Object> bite = server.store.bites.values().iterator().next();
        // A video bite is posted as type "7".
        assertEquals("7", bite.get("epost_type"));
        assertEquals("Rain on the window", bite.get("epost_content"));
    }

    @Test
    public void aVideoFromAGalleryProviderIsHandedToTheUploadService() {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        Uri picked = Uri.parse("content://media/external/video/media/7");
        BitesNewPostActivity post = launch(BitesNewPostActivity.class);
        // The content resolver returns these bytes for the content URI.
        shadowOf(post.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        // Hands the URI to the activity directly, without the pick intent.
        post.onVideoSelected(picked, "picker");
        ((EditText) post.findViewById(R.id.etBiteContent)).setText("Rain on the window");
        shadowOf(post).clickMenuItem(R.id.action_send);
        pickCategory(post, "#Poetry");

        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CompressVideoService.class.getName(), upload.getComponent().getClassName());
    }

    @Test
    public void aTextSharedFromAnotherAppOpensANewBiteWithIt() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "A line worth sharing");
        List<ResolveInfo> apps = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0);
        // The manifest routes plain-text sends to BitesNewPostActivity, and the test expects it
        // first in the results.
        assertEquals(BitesNewPostActivity.class.getName(), apps.get(0).activityInfo.name);
        // Exactly one activity takes image/jpeg sends.
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), 0).size());
        // Launches the resolved activity with the share intent, so the shared text arrives as
        // EXTRA_TEXT.
        BitesNewPostActivity post = launch(BitesNewPostActivity.class, share.setClassName(RuntimeEnvironment.getApplication(), apps.get(0).activityInfo.name));
        assertEquals("A line worth sharing", ((EditText) post.findViewById(R.id.etBiteContent)).getText().toString());
    }

    /** Picks the category in the sheet that the send button opened, and posts. */
    public static void pickCategory(FragmentActivity activity, String category) {
        // A one-element array lets the lambda keep the sheet it finds.
        CategoryBottomSheet[] sheet = new CategoryBottomSheet[1];
        // Waits until the sheet exists and its view is created, since the send click adds it
        // later.
        await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CategoryBottomSheet
                && (sheet[0] = (CategoryBottomSheet) f).getView() != null));
        RecyclerView categories = sheet[0].getView().findViewById(R.id.recycleBottomSheet);
        await(() -> findText(categories, category) != null);
        findText(categories, category).performClick();
        // The sheet's post button sends the bite with the picked category.
        sheet[0].getPostButton().performClick();
    }
}
