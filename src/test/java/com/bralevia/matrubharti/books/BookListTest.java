/*
 * Checks the books home's carousels and the list screens they open, with the test server's store
 * supplying the books, users and categories. Some tests clear the store's carousels first so that
 * only their own carousels appear. Tests then launch a list screen with hand-set extras, or launch
 * HomeActivity and tap a section's title. tapTitle holds the shared steps: it waits until a
 * section and one of its items are shown, clicks the section's title row and returns the started
 * intent. It is public and static so other test classes can reuse it.
 */
package com.bralevia.matrubharti.books;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.bookshelf.BookListActivity;
import com.bralevia.matrubharti.bites.BitesPostListActivity;
import com.bralevia.matrubharti.bookshelf.SeriesDetailActivity;
import com.bralevia.matrubharti.bookshelf.TrendingAuthorListActivity;
import com.bralevia.matrubharti.objects.DashboardUser;
import com.bralevia.matrubharti.objects.MyAuthor;
import com.bralevia.matrubharti.objects.MyCategory;
import com.bralevia.matrubharti.objects.eBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The books home's carousels and the whole lists they open; books, series, writers, users, categories. */
@RunWith(RobolectricTestRunner.class)
public class BookListTest extends BooksTest {

    @Test
    public void aCategoryListShowsOnlyThatCategorysBooks() {
        Map<String, Object> river = server.store.addBook(carousel, "The River", "Mira");
        // The River is in category 7 and Sea Songs in 8; the list is opened for 7.
        river.put("ebook_cat_id", 7);
        server.store.addBook(carousel, "Sea Songs", "Ravi").put("ebook_cat_id", 8);

        // As the book detail screen opens "more from this category".
        BookListActivity list = launch(BookListActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class)
                .putExtra("sort_by", 3).putExtra("carosuel_id", 0).putExtra("extraContentId", "7")
                .putExtra("extraContentTitle", "More from Stories"));
        RecyclerView books = list.findViewById(R.id.recyclerView);
        await(() -> findText(books, "The River") != null);
        // Absence is checked only after The River shows, so the list has loaded.
        assertNull(findText(books, "Sea Songs"));

        // findContainingItemView turns the title's TextView into its whole row, which takes the
        // click.
        books.findContainingItemView(findText(books, "The River")).performClick();
        Intent next = nextStarted(list);
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail intent carries the tapped book first in its extraBookList.
        assertEquals(river.get("ebook_id"), ((ArrayList<eBook>) next.getSerializableExtra("extraBookList")).get(0).getId());
    }

    @Test
    public void aSeriesCarouselOfTheBooksHomeListsItsSeries() {
        // Clearing the carousels leaves the new series carousel as the only section.
        server.store.carousels.clear();
        int seriesCarousel = (Integer) server.store.addCarousel("Novels", "series").get("carosuel_id");
        Map<String, Object> series = server.store.addBook(seriesCarousel, "Monsoon Days", "Mira");

        HomeActivity home = launch(HomeActivity.class);
        RecyclerView sections = home.findViewById(R.id.rvSections);
        // Series cards show their covers; the section's title opens the whole list once they are in.
        await(() -> findText(sections, "Novels") != null && ((View) findText(sections, "Novels").getParent())
                .<RecyclerView>findViewById(R.id.rvSectionList).getAdapter().getItemCount() > 0);
        ((View) findText(sections, "Novels").getParent()).findViewById(R.id.rlSectionTitle).performClick();
        Intent open = nextStarted(home);

        BookListActivity list = launch(BookListActivity.class, open);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        await(() -> findText(rows, "Monsoon Days") != null);
        rows.findContainingItemView(findText(rows, "Monsoon Days")).performClick();
        Intent next = nextStarted(list);
        assertEquals(SeriesDetailActivity.class.getName(), next.getComponent().getClassName());
        // series_id is read as a long, 0 if absent.
        assertEquals(series.get("series_id"), next.getLongExtra("series_id", 0));
    }

    @Test
    public void theBooksHomeShowsWritersReadersAndCategoriesAndEachTitleOpensItsWholeList() {
        // Only the three carousels added below are on the home.
        server.store.carousels.clear();
        long mira = (Long) server.store.addUser("Mira").get("user_id");
        server.store.addBook(0, "The River", "Mira").put("ebook_author_id", mira);
        // Poetry is the one category, with cat_id 1.
        server.store.categories.add(new LinkedHashMap<>(Map.of("cat_id", 1, "cat_title", "Poetry")));
        server.store.addCarousel("Popular writers", "author");
        server.store.addCarousel("Readers", "user");
        server.store.addCarousel("Categories", "category");
        HomeActivity home = launch(HomeActivity.class);

        // Writers and readers both open TrendingAuthorListActivity but under different extras;
        // categories open BitesPostListActivity.
        Intent writers = tapTitle(home, "Popular writers", "Mira");
        assertEquals(TrendingAuthorListActivity.class.getName(), writers.getComponent().getClassName());
        assertEquals(mira, ((List<MyAuthor>) writers.getSerializableExtra("extraTrendingAuthorList")).get(0).getId());
        Intent readers = tapTitle(home, "Readers", "Mira");
        assertEquals(TrendingAuthorListActivity.class.getName(), readers.getComponent().getClassName());
        assertEquals(mira, ((List<DashboardUser>) readers.getSerializableExtra("extraTrendingFriendTotalList")).get(0).getUser_id());
        Intent categories = tapTitle(home, "Categories", "Poetry");
        assertEquals(BitesPostListActivity.class.getName(), categories.getComponent().getClassName());
        assertEquals("Poetry", ((List<MyCategory>) categories.getSerializableExtra("DASHBOARD_CATEGORY_LIST")).get(0).getName());
    }

    /** Waits for the books home's carousel to show the item, taps its title and answers what that opened. */
    public static Intent tapTitle(HomeActivity home, String title, String item) {
        RecyclerView sections = home.findViewById(R.id.rvSections);
        // Both the section title and the item inside that section's list must show, so the tap
        // comes after the carousel has loaded.
        await(() -> findText(sections, title) != null && findText(((View) findText(sections, title).getParent()).findViewById(R.id.rvSectionList), item) != null);
        ((View) findText(sections, title).getParent()).findViewById(R.id.rlSectionTitle).performClick();
        return nextStarted(home);
    }
}
