/*
 * Fills the fake server with books, users, bites and a show, some of them containing "star", then
 * drives SearchListActivity. search types a word, waits for a suggestion and submits it with
 * Enter. The main test walks the result tabs in order (books, people, videos, bites), checking
 * that matches show and non-matches don't, then reopens search to find the word among trending
 * searches. The second test checks the empty state of the people tab.
 */
package com.bralevia.matrubharti.support;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.SearchListActivity;
import com.bralevia.matrubharti.vishesh.VideoDetailActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching books, bites, people and videos for a word. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

    /**
     * Id of the only show; the video result must open with this id as its extra.
     */
    private String show;

    @Before
    public void setUp() {
        long me = HomeActivityTest.logIn(server);
        // The store returns the key spelled carosuel_id, and it is used as it stands.
        int carousel = (Integer) server.store.addCarousel("New releases", "book").get("carosuel_id");
        server.store.addBook(carousel, "River of Stars", "Mira");
        server.store.addBook(carousel, "Rain", "Mira");
        long ravi = (Long) server.store.addUser("Ravi").get("user_id");
        server.store.addUser("Starla");
        Object liked = server.store.addBite(ravi, "Stars tonight", null, null).get("epost_id");
        // The user has liked the matching bite, so its like button must show checked in the
        // results.
        server.store.biteLikes.put((Long) liked, new java.util.ArrayList<>(java.util.List.of(me)));
        server.store.addBite(ravi, "Clouds", null, null);
        int shows = (Integer) server.store.addShowCarousel("Originals").get("carosuel_id");
        show = (String) server.store.addShow(shows, "Star Trails").get("show_id");
    }

    /** Types the word, sees it suggested, and searches for it with the Enter key. */
    private static SearchListActivity search(String word, String suggested) {
        SearchListActivity search = launch(SearchListActivity.class);
        EditText box = search.findViewById(R.id.editSearch);
        box.setText(word);
        // Suggestions appear under frameSearch, the same frame that later holds the results.
        await(() -> findText(search.findViewById(R.id.frameSearch), suggested) != null);
        // Only ACTION_DOWN is dispatched, so the box has to act on the down event alone.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return search;
    }

    @Test
    public void aWordFindsTheMatchingBookPersonVideoAndBiteAndTrends() {
        // "star" should match "River of Stars" and "Starla" regardless of case, but not "Rain" or
        // "Ravi".
        SearchListActivity search = search("star", "Starla");
        View results = search.findViewById(R.id.frameSearch);
        await(() -> findText(results, "River of Stars") != null);
        assertTrue(findText(results, "Rain") == null);

        TabLayout tabs = search.findViewById(R.id.tabSearch);
        tabs.getTabAt(1).select();
        await(() -> findText(results, "Starla") != null);
        assertTrue(findText(results, "Ravi") == null);

        tabs.getTabAt(2).select();
        // Waiting for Starla to disappear and for exactly one row keeps the test from clicking a
        // row left over from the people tab.
        await(() -> findText(results, "Starla") == null && ((RecyclerView) results.findViewById(R.id.recyclerView)).getChildCount() == 1);
        ((RecyclerView) results.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Intent video = nextStarted(search);
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(show, video.getStringExtra("ShowModel"));

        tabs.getTabAt(3).select();
        await(() -> findText(results, "Stars tonight") != null);
        assertTrue(findText(results, "Clouds") == null);
        RecyclerView bites = results.findViewById(R.id.recyclerView);
        // The first bite row is the liked one, since "Clouds" is filtered out.
        assertTrue(((CompoundButton) bites.getChildAt(0).findViewById(R.id.btnBiteLike)).isChecked());

        SearchListActivity again = launch(SearchListActivity.class);
        // A fresh search screen must list the word just searched among trending searches.
        await(() -> findText(again.findViewById(R.id.recyclerTrendingSearch), "star") != null);
    }

    @Test
    public void aWordNoPersonHoldsShowsNothingFound() {
        // "Rain" matches a book, so a suggestion appears, but it matches no person.
        SearchListActivity search = search("Rain", "Rain");
        await(() -> findText(search.findViewById(R.id.frameSearch), "Rain") != null);
        ((TabLayout) search.findViewById(R.id.tabSearch)).getTabAt(1).select();
        await(() -> {
            // The view is checked for null because the empty-state layout may not exist until the
            // tab's page is built.
            View noData = search.findViewById(R.id.llNoSearchData);
            return noData != null && noData.getVisibility() == View.VISIBLE;
        });
    }
}
