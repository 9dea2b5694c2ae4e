/*
 * Tests for what Home offers around its tabs: which toolbar entries each tab shows and which
 * screen each one opens, the extras that callers (login, push taps, the bite editor) pass to Home,
 * and the sheets and rating dialog it pops up. Every test logs in through HomeActivityTest.logIn
 * and keeps the returned id in me. The helpers drain the main looper before they read the toolbar
 * menu or a fragment, because tab changes and prompts are applied through posted work. idle fakes
 * a touch followed by five quiet seconds, the pause that lets Home's idle-time prompts appear.
 */
package com.bralevia.matrubharti;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;

import com.bralevia.matrubharti.bites.BitesDetailActivity;
import com.bralevia.matrubharti.bites.BitesNewPostActivity;
import com.bralevia.matrubharti.bites.BitesNotificationActivity;
import com.bralevia.matrubharti.bites.BitesPostTest;
import com.bralevia.matrubharti.bookshelf.MyLibraryActivity;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.support.PushTest;
import com.bralevia.matrubharti.vishesh.VideoDownloadedActivity;
import com.bralevia.matrubharti.vishesh.VideoWatchlistActivity;
import com.bralevia.matrubharti.vishesh.VisheshIntroVideoActivity;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import app.dialog.NewBitePickerDialog;
import app.dialog.RatingDialogFragment;

/** What Home offers beside its tabs: the toolbar's entries, the extras its callers pass, its prompts. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest extends AppTest {

    /**
     * Id of the logged-in user, used both to seed data she owns and to check the extras that carry
     * her id.
     */
    private long me;

    @Before
    public void logIn() {
        me = HomeActivityTest.logIn(server);
    }

    @Test
    public void toolbarReachesMyAccountThroughTheOwnProfile() {
        HomeActivity home = launch(HomeActivity.class);
        tap(home, R.id.menu_my_profile);
        Intent profile = nextStarted(home);
        assertEquals(ProfileNewActivity.class.getName(), profile.getComponent().getClassName());
        // getLongExtra falls back to 0 here, so a missing UID extra fails this check instead of
        // passing unnoticed.
        assertEquals(me, profile.getLongExtra("UID", 0));

        ProfileNewActivity own = launch(ProfileNewActivity.class, profile);
        TextView myAccount = own.findViewById(R.id.myAccountText);
        assertEquals(own.getString(R.string.my_account), myAccount.getText().toString());
        myAccount.performClick();
        assertEquals(MyAccountActivity.class.getName(), nextStarted(own).getComponent().getClassName());
    }

    @Test
    public void eachTabsEntriesOpenTheirScreens() {
        HomeActivity home = launch(HomeActivity.class);
        assertOpens(home, R.id.icon_search, SearchListActivity.class);
        assertOpens(home, R.id.menu_notifications, BooksNotificationActivity.class);
        assertOpens(home, R.id.menu_my_library, MyLibraryActivity.class);
        // The books tab hides the video-only watchlist entry. The later tabs check the other
        // entries the same way.
        assertFalse(item(home, R.id.menu_watchlist).isVisible());

        selectTab(home, HomeActivity.TAB_VIDEOS);
        assertFalse(item(home, R.id.menu_my_library).isVisible());
        assertOpens(home, R.id.menu_watchlist, VideoWatchlistActivity.class);
        assertOpens(home, R.id.menu_downloads, VideoDownloadedActivity.class);

        selectTab(home, HomeActivity.TAB_BITES);
        assertFalse(item(home, R.id.menu_downloads).isVisible());
        tap(home, R.id.menu_new_bite);
        // The new-bite entry shows a picker dialog fragment tagged newBite instead of starting an
        // activity.
        await(() -> home.getSupportFragmentManager().findFragmentByTag("newBite") instanceof NewBitePickerDialog);
    }

    @Test
    public void theBitesTabsNotificationsListMineNewestFirstAndATapOpensTheBite() {
        long ravi = (Long) server.store.addUser("Ravi").get("user_id");
        long bite = (Long) server.store.addBite(me, "My first bite", null, null).get("epost_id");
        // Two notifications from Ravi on the same bite, a like and then a comment. Listed newest
        // first, the comment is row 0 and the like is row 1.
        server.store.notifyBite(me, ravi, "like", bite);
        server.store.notifyBite(me, ravi, "comment", bite);
        HomeActivity home = launch(HomeActivity.class);
        selectTab(home, HomeActivity.TAB_BITES);
        // The badge counts the unread ones and opens their list, as the toolbar's entry does.
        await(() -> "2".contentEquals(((TextView) home.findViewById(R.id.tvNotificationCount)).getText()));
        home.findViewById(R.id.ll_toolbar_custom).performClick();
        assertEquals(BitesNotificationActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        selectTab(home, HomeActivity.TAB_BOOKS);
        // The badge container is hidden again once the user leaves the bites tab.
        assertEquals(View.GONE, home.findViewById(R.id.ll_toolbar_custom).getVisibility());
        selectTab(home, HomeActivity.TAB_BITES);
        tap(home, R.id.menu_notifications);
        BitesNotificationActivity list = launch(BitesNotificationActivity.class, nextStarted(home));

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter().getItemCount() == 2);
        assertNotNull(findText(rows.getChildAt(0), "Ravi commented on your bite"));
        // Row 1 is the older like. Opening it must show the bite and, at the end, mark the first
        // entry of the store's notification list as read.
        rows.getChildAt(1).performClick();
        BitesDetailActivity detail = launch(BitesDetailActivity.class, nextStarted(list));
        await(() -> "My first bite".contentEquals(((TextView) detail.findViewById(R.id.txt_bite_content)).getText()));
        await(() -> (Boolean) server.store.biteNotifications.get(0).get("is_read"));
    }

    @Test
    public void afterALoginTheIntroPlaysTheShowTheServerNames() {
        int carousel = (Integer) server.store.addShowCarousel("Vishesh Originals").get("carosuel_id");
        Map<String, Object> show = server.store.addShow(carousel, "Sea Songs");
        // The trailer URL is built on the matrubharti.server system property, so it can be
        // compared exactly with the URI the intro's player loads.
        String trailer = System.getProperty("matrubharti.server") + "/media/sea-trailer.mp4";
        show.put("video_trailer", trailer);
        // The store names this show as the one the intro plays.
        server.store.visheshIntro = (String) show.get("show_id");
        Intent fromLogin = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // With showIntroTrailer set, Home starts the intro screen as soon as it opens.
        fromLogin.putExtra("showIntroTrailer", true);
        HomeActivity home = launch(HomeActivity.class, fromLogin);

        VisheshIntroVideoActivity intro = launch(VisheshIntroVideoActivity.class, nextStarted(home));
        assertEquals("Sea Songs", ((TextView) intro.findViewById(R.id.tvShowName)).getText().toString());
        PlayerView player = intro.findViewById(R.id.playerView);
        assertEquals(trailer, player.getPlayer().getMediaItemAt(0).playbackProperties.uri.toString());
    }

    @Test
    public void anInboxPushOpensTheThread() throws Exception {
        long ravi = (Long) server.store.addUser("Ravi").get("user_id");
        long thread = (Long) server.store.addInboxMessage(ravi, me, "Hello Asha").get("thread_id");
        // The push carries a message_data JSON object holding the sender's id and name, the thread
        // id and the text. The tapped intent from PushTest then serves as Home's launch intent.
        PushTest.push("subject", "inbox_chat", "message", "Ravi: Hello Asha", "message_data", "{\"user_id\":" + ravi
                + ",\"user_name\":\"Ravi\",\"thread_id\":" + thread + ",\"msg_text\":\"Hello Asha\"}");
        HomeActivity home = launch(HomeActivity.class, PushTest.tapped());

        Intent chat = nextStarted(home);
        assertEquals(InboxDetailActivity.class.getName(), chat.getComponent().getClassName());
        // Each extra is checked against the seeded value. Both long defaults are 0, so a missing
        // extra fails the check.
        assertEquals(ravi, chat.getLongExtra("author_id", 0));
        assertEquals("Ravi", chat.getStringExtra("author_Name"));
        assertEquals(thread, chat.getLongExtra("thread_id", 0));
    }

    @Test
    public void aUserWithoutABirthDateIsAskedForItOnce() {
        Map<String, Object> user = server.store.users.get(me);
        // Removing the birth date from the stored user makes Home ask for it.
        user.remove("user_birth_date");

        HomeActivity home = launch(HomeActivity.class);
        await(() -> sheet(home, "birthdate") != null);
        ((DatePicker) sheet(home, "birthdate").getView().findViewById(R.id.datePicker)).updateDate(1990, 2, 5);
        sheet(home, "birthdate").getView().findViewById(R.id.btnSubmit).performClick();
        await(() -> "1990-03-05".equals(user.get("user_birth_date")));
        await(() -> sheet(home, "birthdate") == null);

        HomeActivity again = launch(HomeActivity.class);
        // Waiting for the premium sheet makes sure the second launch has run its prompts before
        // the birth-date sheet is checked for absence.
        await(() -> sheet(again, "premium") != null);
        assertNull(sheet(again, "birthdate"));
        assertFalse(new UserPrefs(again).isDobRequired());
    }

    @Test
    public void theRatingPromptShowsOnIdleAfterAPostedBiteOnlyWhileTheRatingIsDue() {
        Map<String, Object> poetry = new LinkedHashMap<>();
        // A Poetry category with ecat_id 3, so that BitesPostTest.pickCategory can find "#Poetry"
        // in the post screen's list.
        poetry.put("ecat_id", 3);
        poetry.put("ecat_title", "Poetry");
        server.store.biteCategories.add(poetry);
        // The changetab extra opens Home directly on the bites tab, where the new-bite entry is
        // offered.
        Intent bites = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("changetab", HomeActivity.TAB_BITES);
        HomeActivity home = launch(HomeActivity.class, bites);
        tap(home, R.id.menu_new_bite);
        await(() -> sheet(home, "newBite") != null && sheet(home, "newBite").getView() != null);
        sheet(home, "newBite").getView().findViewById(R.id.llText).performClick();
        BitesNewPostActivity post = launch(BitesNewPostActivity.class, nextStarted(home));
        ((EditText) post.findViewById(R.id.etBiteContent)).setText("Clouds over the sea");
        shadowOf(post).clickMenuItem(R.id.action_send);
        BitesPostTest.pickCategory(post, "#Poetry");

        // Sending the bite starts Home again. That new instance is where the rating prompt must
        // appear.
        HomeActivity back = launch(HomeActivity.class, nextStarted(post));
        idle(back);
        // The rating dialog lives in the framework fragment manager, unlike the sheets, which sit
        // in the support one.
        RatingDialogFragment rating = (RatingDialogFragment) back.getFragmentManager().findFragmentByTag("rating");
        assertNotNull(rating);

        // Skipping puts the next prompt off for three days, whatever is posted meanwhile.
        rating.getDialog().findViewById(R.id.btnSkip).performClick();
        // Counts a further posted bite, so the check below shows that a due count alone does not
        // bring the prompt back within the skip period.
        AppPrefs.setBiteCountForRating(RuntimeEnvironment.getApplication(), 1);
        idle(back);
        assertNull(back.getFragmentManager().findFragmentByTag("rating"));
    }

    /** A tap and five seconds without one, the idle time after which Home prompts. */
    private static void idle(HomeActivity home) {
        // A down and an up at (10, 10) with zero times form the touch that Home's idle wait starts
        // from.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // idleFor moves the paused main looper's clock five seconds ahead and runs the tasks that
        // fall due. The idle call that follows runs anything those tasks posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment sheet(HomeActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * getTabAt returns null for a position past the last tab, so a bad index fails here with a
     * NullPointerException.
     */
    private static void selectTab(HomeActivity home, int position) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the main looper first, so a menu rebuilt after a tab change is the one being read.
     */
    private static MenuItem item(HomeActivity home, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) home.findViewById(R.id.appBar)).getMenu().findItem(id);
    }

    /** Taps the toolbar entry, which must be offered on the tab shown. */
    private static void tap(HomeActivity home, int id) {
        assertTrue(item(home, id).isVisible());
        ((Toolbar) home.findViewById(R.id.appBar)).getMenu().performIdentifierAction(id, 0);
    }

    private static void assertOpens(HomeActivity home, int id, Class<?> screen) {
        tap(home, id);
        assertEquals(screen.getName(), nextStarted(home).getComponent().getClassName());
    }
}
