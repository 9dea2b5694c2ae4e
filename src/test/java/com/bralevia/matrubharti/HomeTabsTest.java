/*
 * Tests that the videos, bites and inbox tabs of Home show what the fake server holds. Each test
 * seeds the store, then opens Home on a tab by index through the TAB_TO_OPEN extra (1 videos, 2
 * bites, 3 inbox) and polls until the content appears. The user comes from HomeActivityTest.logIn.
 */
package com.bralevia.matrubharti;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.vishesh.VideoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The videos, bites and inbox tabs of the home screen, each showing what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends AppTest {

    private long me;

    @Before
    public void logIn() {
        me = HomeActivityTest.logIn(server);
    }

    @Test
    public void videosTabShowsTheShowCarouselsAndATapOpensTheShow() {
        int carousel = (Integer) server.store.addShowCarousel("Vishesh Originals").get("carosuel_id");
        String show = (String) server.store.addShow(carousel, "Sea Songs").get("show_id");

        // Index 1 is the videos tab. Its list holds carousels of shows, not single shows.
        HomeActivity home = openTab(1);
        RecyclerView carousels = home.findViewById(R.id.recyclerView);
        await(() -> findText(carousels, "Vishesh Originals") != null);

        // The first ivCover in the tree belongs to the only seeded show, so the click opens that
        // show.
        home.findViewById(R.id.ivCover).performClick();
        Intent next = nextStarted(home);
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        // The show id goes to the detail screen as a String extra named ShowModel.
        assertEquals(show, next.getStringExtra("ShowModel"));
    }

    @Test
    public void bitesTabShowsTheTrendingAndTheNewBites() {
        long ravi = (Long) server.store.addUser("Ravi").get("user_id");
        server.store.addBite(ravi, "Rain on the roof", null, null);

        HomeActivity home = openTab(2);
        RecyclerView feed = home.findViewById(R.id.recycle_home);
        await(() -> findText(feed, "Rain on the roof") != null);

        // Added after the first load, so this bite can only appear if checking the New option
        // loads the list again.
        server.store.addBite(ravi, "Sun after the rain", null, null);
        ((RadioButton) home.findViewById(R.id.rbNew)).setChecked(true);
        await(() -> findText(feed, "Sun after the rain") != null);
    }

    @Test
    public void inboxTabShowsWhoWrote() {
        long ravi = (Long) server.store.addUser("Ravi").get("user_id");
        server.store.addInboxMessage(ravi, me, "Hello Asha");

        HomeActivity home = openTab(3);
        RecyclerView threads = home.findViewById(R.id.rvInboxUserList);
        await(() -> findText(threads, "Ravi") != null);
        // The toolbar holds only the unread count.
        Menu menu = ((Toolbar) home.findViewById(R.id.appBar)).getMenu();
        // On the inbox tab the toolbar keeps exactly one entry, the unread count.
        assertEquals(1, menu.size());
        assertEquals(R.id.menu_inbox_countt, menu.getItem(0).getItemId());
    }

    @Test
    public void anEmptyInboxShowsItsEmptyView() {
        HomeActivity home = openTab(3);
        // With no threads on the server, the not-found text becomes visible and the list is
        // hidden.
        await(() -> home.findViewById(R.id.tvNotFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.rvInboxUserList).getVisibility());
    }

    private static HomeActivity openTab(int tab) {
        // The tab index rides on the TAB_TO_OPEN extra of an explicit Home intent.
        return launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("TAB_TO_OPEN", tab));
    }
}
