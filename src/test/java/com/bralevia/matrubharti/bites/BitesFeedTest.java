/*
 * Robolectric tests drive the bites feed and the screens it opens against the fake server, whose
 * store is seeded before each activity launches and read back after each click. A test logs in,
 * adds bites written by a second user or by the logged-in one, then clicks views found by their
 * text. Requests finish off the click, so results are polled with await. The helpers openBitesTab,
 * row and menuItem launch the home screen on the bites tab, find a list row by its text and open
 * that row's popup menu; openBitesTab and row are package-visible.
 */
package com.bralevia.matrubharti.bites;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.MyAccountActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.swippableVideosV1.BitesReelsActivity;
import com.bralevia.matrubharti.bites.swipeableVideosV2.BitesSwappableVideosActivity;
import com.bralevia.matrubharti.common.FileUtils;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The bites feed's actions (like, save, report, delete, follow) and the lists they feed. */
@RunWith(RobolectricTestRunner.class)
public class BitesFeedTest extends AppTest {

    /**
     * Id of the logged-in user, as returned by HomeActivityTest.logIn.
     */
    private long me;
    /**
     * Id of a second user who writes the bites, read from the map that addUser returns.
     */
    private long ravi;

    @Before
    public void logIn() {
        // Runs before every test, so each activity launches with a session already in place.
        me = HomeActivityTest.logIn(server);
        ravi = (Long) server.store.addUser("Ravi").get("user_id");
    }

    @Test
    public void aLikeIsCountedAndListedInLikedPosts() {
        Map<String, Object> bite = server.store.addBite(ravi, "Rain on the roof", null, null);
        RecyclerView feed = openBitesTab().findViewById(R.id.recycle_home);

        row(feed, "Rain on the roof").findViewById(R.id.btnBiteLike).performClick();
        // Likes are keyed by post id; getOrDefault with an empty list keeps the check from failing
        // before the first like arrives.
        await(() -> server.store.biteLikes.getOrDefault((Long) bite.get("epost_id"), List.of()).contains(me));
        // The assertion reads the same map that addBite returned, so the store updates that map in
        // place when it counts the like.
        assertEquals(1, bite.get("totalLike"));

        // The liked-posts list takes the user id whose likes it shows, here the logged-in user's.
        BitesPostListActivity liked = launch(BitesPostListActivity.class, new Intent(RuntimeEnvironment.getApplication(), BitesPostListActivity.class)
                .putExtra("UID_FROM_LIKED_POST", me).putExtra("UNAME", "Asha"));
        RecyclerView list = liked.findViewById(R.id.recyclerView);
        await(() -> findText(list, "Rain on the roof") != null);
        // The row's count text matches the single like, "1 Like".
        assertTrue(findText(list, "1 Like") != null);
    }

    @Test
    public void theMenuSavesABiteForMySavedListAndReportsIt() {
        Map<String, Object> bite = server.store.addBite(ravi, "Rain on the roof", null, null);
        RecyclerView feed = openBitesTab().findViewById(R.id.recycle_home);

        menuItem(feed, "Rain on the roof", R.id.llBiteSave).performClick();
        // Saved bites are keyed by user id and hold post ids.
        await(() -> server.store.savedBites.getOrDefault(me, List.of()).contains((Long) bite.get("epost_id")));

        // "Something else" needs a reason.
        menuItem(feed, "Rain on the roof", R.id.llBiteReport).performClick();
        // The report dialog is the most recent dialog shown.
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.radio_eight).performClick();
        report.findViewById(R.id.btn_post_submit).performClick();
        // The first submit, with the reason box still empty, only raises the empty-reason toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_empty_reason), ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.edit_report_post_reason)).setText("Copied from my blog");
        report.findViewById(R.id.btn_post_submit).performClick();
        await(() -> !server.store.biteReports.isEmpty());
        // Choosing radio_eight is sent as category id 8, a long.
        assertEquals(8L, server.store.biteReports.get(0).get("ereport_cate_id"));
        assertEquals("Copied from my blog", server.store.biteReports.get(0).get("reason"));

        MyAccountActivity account = launch(MyAccountActivity.class);
        // Waits for the profile name set by logIn to load, so the account screen is ready before
        // the saved-posts row is clicked.
        await(() -> "Asha".contentEquals(((TextView) account.findViewById(R.id.tvName)).getText()));
        account.findViewById(R.id.rlSavedPost).performClick();
        // nextStarted returns the intent the click asked for; the test launches it itself.
        BitesPostListActivity saved = launch(BitesPostListActivity.class, nextStarted(account));
        await(() -> findText(saved.findViewById(R.id.recyclerView), "Rain on the roof") != null);
    }

    @Test
    public void theWriterDeletesTheirBiteFromTheFeed() {
        // This bite is written by the logged-in user, not by the second user.
        Map<String, Object> bite = server.store.addBite(me, "My first bite", null, null);
        HomeActivity home = openBitesTab();

        menuItem(home.findViewById(R.id.recycle_home), "My first bite", R.id.llBiteDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming through the dialog's positive button removes the bite from the store.
        await(() -> !server.store.bites.containsKey((Long) bite.get("epost_id")));
        // It was the only bite: the feed gives way to the empty view.
        await(() -> home.findViewById(R.id.tvNoBites) != null && home.findViewById(R.id.tvNoBites).isShown());
        assertEquals(home.getString(R.string.bites_none_yet), ((TextView) home.findViewById(R.id.tvNoBites)).getText().toString());
    }

    @Test
    public void aVideoBiteIsLikedAndItsWriterFollowedInTheReelsAndItsViewCounted() {
        // A media URL and a video type make this a video bite.
        Map<String, Object> video = server.store.addBite(ravi, "Monsoon reel", "http://127.0.0.1/reel.mp4", "video/mp4");
        HomeActivity home = openBitesTab();
        RecyclerView feed = home.findViewById(R.id.recycle_home);

        // Tapping the media of a video row starts the detail activity, and opening it counts one
        // view.
        row(feed, "Monsoon reel").findViewById(R.id.image_post_home).performClick();
        BitesVideoDetailActivity detail = launch(BitesVideoDetailActivity.class, nextStarted(home));
        await(() -> video.get("totalViews").equals(1));
        // Closing the detail screen returns the test to the home screen for the next click.
        detail.finish();

        ((RadioButton) home.findViewById(R.id.rbVideos)).setChecked(true);
        // Checking the videos radio button starts the swipeable videos screen.
        Intent reelsIntent = nextStarted(home);
        assertEquals(BitesSwappableVideosActivity.class.getName(), reelsIntent.getComponent().getClassName());
        BitesSwappableVideosActivity reels = launch(BitesSwappableVideosActivity.class, reelsIntent);
        // The like box exists only once the first reel's page is built.
        await(() -> reels.findViewById(R.id.likeCheckBox) != null);
        reels.findViewById(R.id.likeCheckBox).performClick();
        reels.findViewById(R.id.followButton).performClick();
        // Like and follow are separate requests, so both are awaited in one condition.
        await(() -> server.store.biteLikes.getOrDefault((Long) video.get("epost_id"), List.of()).contains(me)
                && server.store.follows.getOrDefault(me, List.of()).contains(ravi));
    }

    @Test
    public void theSecondReelGetsThePlayerWithItsOwnVideoWhenPagedTo() {
        server.store.addBite(ravi, "Monsoon reel", "http://127.0.0.1/monsoon.mp4", "video/mp4");
        server.store.addBite(ravi, "Harbour reel", "http://127.0.0.1/harbour.mp4", "video/mp4");
        ViewPager2 pager = launch(BitesReelsActivity.class).findViewById(R.id.viewPager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2);

        // Without smooth scrolling the pager jumps straight to page 1.
        pager.setCurrentItem(1, false);
        // The pager's first child is the RecyclerView that holds its pages.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        await(() -> pages.findViewHolderForAdapterPosition(1) != null);
        PlayerView second = pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.videoView);
        assertNotNull(second.getPlayer());
        // The test expects page 1 to play the bite added first, so pages run in the reverse of the
        // order they were added.
        assertEquals("http://127.0.0.1/monsoon.mp4", second.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void aShareToAnInstalledAppIsCounted() throws Exception {
        Map<String, Object> bite = server.store.addBite(ravi, "Rain on the roof", null, null);
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        // An activity registered for plain-text sends stands in for the app behind the second
        // share button.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addDataType("text/plain");
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsApp, sends);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        HomeActivity home = openBitesTab();
        View row = row(home.findViewById(R.id.recycle_home), "Rain on the roof");

        // No activity is registered for this button's app, so it shows the not-installed toast.
        row.findViewById(R.id.btnBiteShareFacebook).performClick();
        assertEquals(home.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.btnBiteShareWhatsApp).performClick();
        // The share through the registered app raises total_share to 1.
        await(() -> bite.get("total_share").equals(1));
    }

    @Test
    public void aPictureBiteNamedInHindiIsSavedToThePhone() {
        // The store serves these bytes at this upload path when the attachment URL is fetched.
        server.store.uploads.put("uploads/bites/sunset.jpg", new byte[]{1, 2, 3});
        // The attachment URL is built from the server address in the matrubharti.server system
        // property.
        Map<String, Object> bite = server.store.addBite(ravi, "Sunset over the lake", System.getProperty("matrubharti.server") + "/uploads/bites/sunset.jpg", "image/jpeg");
        // The photo keeps the Hindi name it was posted with, in which MimeTypeMap finds no extension.
        ((List<Map<String, Object>>) bite.get("post_attachement")).get(0).put("file", "सूर्यास्त.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        HomeActivity home = openBitesTab();

        row(home.findViewById(R.id.recycle_home), "Sunset over the lake").findViewById(R.id.btnBiteShareDownload).performClick();
        // The expected toast names the app directory that FileUtils reports.
        String saved = home.getString(R.string.msg_saved_to, FileUtils.getAppDirectory());
        await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // The picture is saved without starting any service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Opens the post menu of the row that shows this text and returns the item. */
    private static View menuItem(RecyclerView feed, String text, int item) {
        // The row's post_report view opens the popup menu.
        row(feed, text).findViewById(R.id.post_report).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
    }

    static HomeActivity openBitesTab() {
        // TAB_TO_OPEN 2 opens the home screen on the bites tab.
        return launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("TAB_TO_OPEN", 2));
    }

    /** The row of the list that shows this text, once it shows. */
    static View row(RecyclerView list, String text) {
        // Waits until some view in the list shows the text.
        await(() -> findText(list, text) != null);
        View view = findText(list, text);
        // Climbs from the text view to the direct child of the list, the row itself; a text inside
        // a card inside the row takes two steps.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }
}
