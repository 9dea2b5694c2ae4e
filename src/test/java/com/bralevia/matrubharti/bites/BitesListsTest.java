/*
 * Covers list screens reached from bites and from the dashboard. A @Before step logs in and adds a
 * second user, Ravi, so each test can seed bites by both authors. One test checks that a hashtag
 * link and a category link in the feed each open a BitesPostListActivity filtered by that tag or
 * category. Another checks that the account screen lists only the user's own bites and lets one be
 * edited through the post screen. Two more check that the category list fetches its missing items
 * from the server, whether the intent brings a partial first page or an empty list.
 */
package com.bralevia.matrubharti.bites;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.MyAccountActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.books.BookListTest;
import com.bralevia.matrubharti.objects.MyCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The hashtag and category lists of bites, the whole list of book categories, and my bites. */
@RunWith(RobolectricTestRunner.class)
public class BitesListsTest extends AppTest {

    /**
     * Ids of the logged-in user and of Ravi, set again before each test.
     */
    private long me;
    private long ravi;

    @Before
    public void logIn() {
        me = HomeActivityTest.logIn(server);
        ravi = (Long) server.store.addUser("Ravi").get("user_id");
    }

    @Test
    public void aHashtagAndACategoryOpenTheBitesThatHaveThem() {
        server.store.addBite(me, "Puddles everywhere #Monsoon", null, null);
        Map<String, Object> poem = server.store.addBite(ravi, "Dry summer", null, null);
        // The category is put straight onto the stored bite map; the feed is then expected to show
        // its title as a link.
        poem.put("ecat_id", 3L);
        poem.put("ecat_title", "Poetry");
        server.store.addBite(ravi, "Rain on the roof #monsoon", null, null);
        HomeActivity home = BitesFeedTest.openBitesTab();
        RecyclerView feed = home.findViewById(R.id.recycle_home);

        // Tapping the lower-case "#monsoon" is expected to also list "Puddles everywhere
        // #Monsoon", so the tag match is checked as case-insensitive; "Dry summer" has no tag and
        // must stay out.
        tapSpan(findText(feed, "Rain on the roof #monsoon"), "#monsoon");
        BitesPostListActivity tagged = launch(BitesPostListActivity.class, nextStarted(home));
        RecyclerView list = tagged.findViewById(R.id.recyclerView);
        await(() -> findText(list, "Puddles everywhere #Monsoon") != null);
        assertNull(findText(list, "Dry summer"));

        // The category link is a span inside the row's user name view, labelled with the category
        // title.
        tapSpan(BitesFeedTest.row(feed, "Dry summer").findViewById(R.id.tvPostUserName), "Poetry");
        BitesPostListActivity category = launch(BitesPostListActivity.class, nextStarted(home));
        RecyclerView poems = category.findViewById(R.id.recyclerView);
        await(() -> findText(poems, "Dry summer") != null);
        assertNull(findText(poems, "Puddles everywhere #Monsoon"));
    }

    @Test
    public void myBitesListsMineAndEditsOne() {
        Map<String, Object> mine = server.store.addBite(me, "My first bite", null, null);
        server.store.addBite(ravi, "Not mine", null, null);
        Map<String, Object> poetry = new java.util.LinkedHashMap<>();
        poetry.put("ecat_id", 3);
        poetry.put("ecat_title", "Poetry");
        server.store.biteCategories.add(poetry);
        MyAccountActivity account = launch(MyAccountActivity.class);
        // The account's post count must read "1", counting only the logged-in user's bite and not
        // Ravi's.
        await(() -> "1".contentEquals(((TextView) account.findViewById(R.id.tvPostValue)).getText()));
        account.findViewById(R.id.llBites).performClick();
        BitesListActivity myBites = launch(BitesListActivity.class, nextStarted(account));
        RecyclerView list = myBites.findViewById(R.id.recycle_my_acccount);
        await(() -> findText(list, "My first bite") != null);
        assertNull(findText(list, "Not mine"));

        BitesFeedTest.row(list, "My first bite").findViewById(R.id.post_report).performClick();
        // The row's report button opens a popup window, found through the application shadow, and
        // its edit entry starts the post screen for this bite.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llBiteEdit).performClick();
        BitesNewPostActivity edit = launch(BitesNewPostActivity.class, nextStarted(myBites));
        EditText box = edit.findViewById(R.id.etBiteContent);
        assertEquals("My first bite", box.getText().toString());
        box.setText("My first bite, edited");
        shadowOf(edit).clickMenuItem(R.id.action_send);
        BitesPostTest.pickCategory(edit, "#Poetry");
        // The edit is written into the same stored map, so mine is expected to show the new
        // content and the chosen category.
        await(() -> "My first bite, edited".equals(mine.get("epost_content")));
        assertEquals("Poetry", mine.get("ecat_title"));
    }

    @Test
    public void theWholeListOfCategoriesLoadsItsNextPage() {
        // Twelve categories are stored, two more than the ten the carousel hands over below.
        for (int i = 1; i <= 12; i++) {
            server.store.categories.add(new java.util.LinkedHashMap<>(Map.of("cat_id", i, "cat_title", "Category " + i)));
        }
        server.store.addCarousel("Categories", "category");
        Intent open = BookListTest.tapTitle(launch(HomeActivity.class), "Categories", "Category 1");
        // The carousel tap passes only 10 categories in the intent, so the list screen has to load
        // the other 2 to reach 12.
        assertEquals(10, ((java.util.List<?>) open.getSerializableExtra("DASHBOARD_CATEGORY_LIST")).size());
        BitesPostListActivity categories = launch(BitesPostListActivity.class, open);
        RecyclerView list = categories.findViewById(R.id.recyclerView);
        await(() -> findText(list, "Category 12") != null);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aSectionOpenedWithoutItsCategoriesLoadsThemFromTheServer() {
        for (int i = 1; i <= 3; i++) {
            server.store.categories.add(new java.util.LinkedHashMap<>(Map.of("cat_id", i, "cat_title", "Category " + i)));
        }
        // The intent carries an empty list but TOTAL_COUNT 3, so all three categories have to come
        // from the server.
        BitesPostListActivity categories = launch(BitesPostListActivity.class, new Intent(RuntimeEnvironment.getApplication(), BitesPostListActivity.class)
                .putExtra("DASHBOARD_CATEGORY_LIST", new java.util.ArrayList<MyCategory>()).putExtra("TOTAL_COUNT", 3).putExtra("UNAME", "Categories"));
        RecyclerView list = categories.findViewById(R.id.recyclerView);
        await(() -> findText(list, "Category 3") != null);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** Taps the link in the text view that covers this text. */
    static void tapSpan(TextView view, String text) {
        // Finds the first occurrence of the text, then fires the first ClickableSpan over that
        // range with the view as the clicked widget, as a touch on the link would.
        Spanned spanned = (Spanned) view.getText();
        int start = spanned.toString().indexOf(text);
        spanned.getSpans(start, start + text.length(), ClickableSpan.class)[0].onClick(view);
    }
}
