/*
 * Drives the people screens under Robolectric against the test server's store. Each test seeds
 * users, bites, messages or notifications into server.store, opens an activity through a tap or a
 * hand-built intent, then waits on either the screen or the store. Two ids are shared and set
 * before every test: the logged-in user and Ravi. An activity started by a tap is read with
 * nextStarted and then launched by hand, so navigation is checked through the intent's target
 * class and extras. Checks that depend on loading sit inside await; plain asserts come after those
 * waits.
 */
package com.bralevia.matrubharti.bites;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.tabs.TabLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.InboxDetailActivity;
import com.bralevia.matrubharti.MyAccountActivity;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.books.BookListTest;
import com.bralevia.matrubharti.bookshelf.TrendingAuthorListActivity;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity;
import com.bralevia.matrubharti.vishesh.model.PlanModel;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Follows and the people lists (writers too), profiles and blocking, my analytics. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends AppTest {

    /**
     * Id of the logged-in user, as returned by HomeActivityTest.logIn, set again before each test.
     */
    private long me;
    /**
     * Id the store gave Ravi, the other user whom the tests follow, message, block or hear about.
     */
    private long ravi;

    @Before
    public void logIn() {
        // Logs in first so me is set before Ravi is added; every test relies on both ids.
        me = HomeActivityTest.logIn(server);
        ravi = (Long) server.store.addUser("Ravi").get("user_id");
    }

    @Test
    public void aProfileFromTheFeedFollowsMessagesAndBlocksItsUser() {
        server.store.addBite(ravi, "Rain on the roof", null, null);
        // The thread id is kept to check that the chat opened from the profile carries this
        // existing thread.
        long thread = (Long) server.store.addInboxMessage(ravi, me, "Hello Asha").get("thread_id");
        HomeActivity home = BitesFeedTest.openBitesTab();
        // Tapping the name span in Ravi's bite row is how the feed leads to his profile.
        BitesListsTest.tapSpan(BitesFeedTest.row(home.findViewById(R.id.recycle_home), "Rain on the roof").findViewById(R.id.tvPostUserName), "Ravi");
        ProfileNewActivity profile = openProfile(nextStarted(home));

        TextView follow = profile.findViewById(R.id.follow_author);
        // Waits for the profile to load, which shows Follow since Ravi is not yet followed.
        await(() -> "Follow".contentEquals(follow.getText()));
        assertEquals("Ravi", ((TextView) profile.findViewById(R.id.author_name)).getText().toString());
        follow.performClick();
        // Success is judged on the store; getOrDefault covers me having no follow list yet.
        await(() -> server.store.follows.getOrDefault(me, List.of()).contains(ravi));
        assertEquals("Following", follow.getText().toString());

        // Messaging is for Vishesh members; others are offered the plans.
        profile.findViewById(R.id.visheshIcon).performClick();
        // Without a plan in the prefs, the tap starts the upgrade screen.
        assertEquals(UpgradePlanActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        // A plan whose only field is show_vishesh_logo set to true is enough for the same tap to
        // lead to the chat.
        new UserPrefs(profile).setMembershipPlan(new Gson().fromJson("{\"show_vishesh_logo\": true}", PlanModel.class));
        profile.findViewById(R.id.visheshIcon).performClick();
        Intent chat = nextStarted(profile);
        assertEquals(InboxDetailActivity.class.getName(), chat.getComponent().getClassName());
        // 0 is the default if the extra is absent, which would fail against the real thread id.
        assertEquals(thread, chat.getLongExtra("thread_id", 0));

        // The block menu item asks first; the positive button of the latest AlertDialog confirms.
        shadowOf(profile).clickMenuItem(R.id.menu_blocking);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.store.blocked.getOrDefault(me, List.of()).contains(ravi));
        // Blocking also drops the follow made earlier; get is safe because that follow created
        // me's list.
        assertFalse(server.store.follows.get(me).contains(ravi));
    }

    @Test
    public void aFollowNotificationOpensTheFollowerAndIsRead() {
        // Ravi follows me in the store, so the notification is about a real follower.
        server.store.follows.put(ravi, new ArrayList<>(List.of(me)));
        server.store.notifyBite(me, ravi, "follow", 0);
        // Index 0 is read, so the test relies on this being the only bite notification in the
        // store.
        Map<String, Object> note = server.store.biteNotifications.get(0);
        // NOTI_ID carries the notification's enoti_id, narrowed from Long to int.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ProfileNewActivity.class).putExtra("true", true)
                .putExtra("LIST_DATA", "FROM_FOLLOWER_LIST").putExtra("UID", ravi).putExtra("UNAME", "Ravi")
                .putExtra("NOTI_ID", ((Long) note.get("enoti_id")).intValue());
        ProfileNewActivity profile = openProfile(push);
        // note is the entry held in the store's own list, so the profile marking it read shows up
        // here.
        await(() -> (Boolean) note.get("is_read"));
        await(() -> "Ravi".contentEquals(((TextView) profile.findViewById(R.id.author_name)).getText()));
    }

    @Test
    public void anAuthorNotificationOpensTheAuthorAndIsRead() {
        // A book map holding only its author's id and name.
        Map<String, Object> book = new LinkedHashMap<>();
        book.put("ebook_author_id", ravi);
        book.put("user_name", "Ravi");
        String id = (String) server.store.notifyBook(me, "1", book, "Ravi wrote a new story").get("eb_noti_id");
        // Unlike the follower case, the profile is keyed by author_id, with page 92 and the
        // notification's eb_noti_id as the String the store returned.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ProfileNewActivity.class).putExtra("page", 92)
                .putExtra("author_id", ravi).putExtra("eb_noti_id", id).putExtra("true", false);
        ProfileNewActivity profile = openProfile(push);
        await(() -> "Ravi".contentEquals(((TextView) profile.findViewById(R.id.author_name)).getText()));
        // Read status becomes the integer 1 once the profile has opened.
        await(() -> server.store.bookNotifications.get(0).get("eb_noti_read_status").equals(1));
    }

    @Test
    public void theWholeListOfWritersLoadsItsNextPageWhenScrolledAndATapOpensTheWriter() {
        // Ends as Writer 12's id, the profile the tap must open.
        long last = 0;
        for (int i = 1; i <= 12; i++) {
            last = (Long) server.store.addUser("Writer " + i).get("user_id");
            // Each writer gets one book in carousel 0 that credits them by id.
            server.store.addBook(0, "Story " + i, "Writer " + i).put("ebook_author_id", last);
        }
        server.store.addCarousel("Popular writers", "author");
        Intent open = BookListTest.tapTitle(launch(HomeActivity.class), "Popular writers", "Writer 1");
        // The carousel hands over only 10 writers; the other 2 of the 12 must come from the next
        // page.
        assertEquals(10, ((List<?>) open.getSerializableExtra("extraTrendingAuthorList")).size());
        TrendingAuthorListActivity writers = launch(TrendingAuthorListActivity.class, open);
        // The end of the first page is in view, so the next page loads.
        RecyclerView list = writers.findViewById(R.id.recyclerView);
        // 10 passed in plus 2 loaded gives 12 rows.
        await(() -> list.getAdapter().getItemCount() == 12);
        BitesFeedTest.row(list, "Writer 12").performClick();
        Intent profile = nextStarted(writers);
        assertEquals(ProfileNewActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(last, profile.getLongExtra("author_id", 0));
        // The writers list opens profiles with page 9, unlike the 92 used elsewhere in this class.
        assertEquals(9, profile.getIntExtra("page", 0));
    }

    @Test
    public void aPullOnAProfileShowsABitePostedSinceItOpenedAndStopsTheSpinner() throws Exception {
        server.store.addBite(ravi, "Rain on the roof", null, null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProfileNewActivity.class)
                .putExtra("page", 92).putExtra("author_id", ravi);
        ProfileNewActivity profile = openProfile(open);
        View page = profile.findViewById(android.R.id.content);
        // The first bite must be on screen before the second is added, so the second can only come
        // through the refresh.
        await(() -> findText(page, "Rain on the roof") != null);
        server.store.addBite(ravi, "Sun after the rain", null, null);

        // A pull turns the spinner on and calls the listener, as the shown refresh layout does.
        SwipeRefreshLayout shown = (SwipeRefreshLayout) profile.findViewById(R.id.nestedScrollView).getParent();
        // Turning the spinner on first means the final wait proves the activity turned it off.
        shown.setRefreshing(true);
        // The listener is read from SwipeRefreshLayout's private mListener field, so the one the
        // activity set is the one called.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(shown)).onRefresh();
        // Both bites must show: the refresh adds the new one without losing the old.
        await(() -> findText(page, "Sun after the rain") != null && findText(page, "Rain on the roof") != null);
        await(() -> !shown.isRefreshing());
    }

    /** Opens a profile. As on a device, its data arrives once the screen and its menu are up. */
    private ProfileNewActivity openProfile(Intent intent) {
        // Holding the store's monitor through launch makes any code that locks the same store wait
        // until the activity is created.
        synchronized (server.store) {
            return launch(ProfileNewActivity.class, intent);
        }
    }

    @Test
    public void aLikerFollowedFromTheLikeListIsInMyFollowingList() {
        Map<String, Object> bite = server.store.addBite(me, "My first bite", null, null);
        // Ravi is the only liker, keyed by the bite's epost_id, and totalLike is set to match.
        server.store.biteLikes.put((Long) bite.get("epost_id"), new ArrayList<>(List.of(ravi)));
        bite.put("totalLike", 1);
        HomeActivity home = BitesFeedTest.openBitesTab();
        BitesFeedTest.row(home.findViewById(R.id.recycle_home), "My first bite").findViewById(R.id.biteLikesCount).performClick();

        FollowersListActivity likers = launch(FollowersListActivity.class, nextStarted(home));
        // Ravi's row in the likers list has its own follow toggle.
        TextView follow = BitesFeedTest.row(likers.findViewById(R.id.recycle_follower_list), "Ravi").findViewById(R.id.tv_follow_sign_otheruser);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        await(() -> server.store.follows.getOrDefault(me, List.of()).contains(ravi));

        MyAccountActivity account = launch(MyAccountActivity.class);
        // The following count reads 1 once the new follow is loaded.
        await(() -> "1".contentEquals(((TextView) account.findViewById(R.id.tvFollowingValue)).getText()));
        account.findViewById(R.id.llFollowing).performClick();
        FollowersListActivity following = launch(FollowersListActivity.class, nextStarted(account));
        RecyclerView list = following.findViewById(R.id.recycle_follower_list);
        await(() -> findText(list, "Ravi") != null);
        assertTrue(findText(list, "Following") != null);
    }

    @Test
    public void myAnalyticsCountMyBitesWithTheirLikesAndComments() {
        // Expected totals: my two bites have 3+0 likes and 0+1 comments; Ravi's bite and its 5
        // likes must not count.
        server.store.addBite(me, "One", null, null).put("totalLike", 3);
        server.store.addBite(me, "Two", null, null).put("totalCmnt", 1);
        server.store.addBite(ravi, "Not mine", null, null).put("totalLike", 5);
        MyAccountActivity account = launch(MyAccountActivity.class);
        // The account is loaded, shown by my name, before analytics is opened.
        await(() -> "Asha".contentEquals(((TextView) account.findViewById(R.id.tvName)).getText()));
        account.findViewById(R.id.rlAccountAnalytics).performClick();
        MyAnalyticsActivity analytics = launch(MyAnalyticsActivity.class, nextStarted(account));

        ((TabLayout) analytics.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // tvLikes may not exist until the tab's content is in, hence the null check inside the
        // wait.
        await(() -> analytics.findViewById(R.id.tvLikes) != null
                && "3 Likes".contentEquals(((TextView) analytics.findViewById(R.id.tvLikes)).getText()));
        assertEquals("2", ((TextView) analytics.findViewById(R.id.tv_bites_posted)).getText().toString());
        // A single comment reads in the singular.
        assertEquals("1 Comment", ((TextView) analytics.findViewById(R.id.tvComments)).getText().toString());
    }
}
