/*
 * Tests two entries of the account screen that both lead to the same activity class. One test
 * marks a book as favourite from its detail screen, then expects the favourites fragment to list
 * only that book and to open its detail when clicked. The other adds a category to the server and
 * expects its row to start the book list for that category. Both tests reach the screen through
 * openFromMyAccount, which launches the account screen, clicks an entry and then launches whatever
 * activity that click started.
 */
package com.bralevia.matrubharti.books;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.MyAccountActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.bookshelf.BookListActivity;
import com.bralevia.matrubharti.bookshelf.MyAuthorFavCatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import app.feedback.FavouriteBookFragment;

/** My favourite books, and the categories, from my account. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends BooksTest {

    @Test
    public void aFavouriteBookIsListedAndOpens() {
        Map<String, Object> book = server.store.addBook(carousel, "The River", "Mira");
        // This second book is never favourited, so seeing it in the list later would mean the
        // fragment shows more than the user's favourites.
        server.store.addBook(carousel, "Sea Songs", "Ravi");
        BookDetailActivity detail = openDetail(book);
        org.robolectric.Shadows.shadowOf(detail).clickMenuItem(R.id.action_favorite);
        // The favourites screen reads from the server, so the test must wait until the server has
        // recorded the favourite before opening it.
        await(() -> server.store.isFavourite(me, 1, (Long) book.get("ebook_id")));

        MyAuthorFavCatActivity favourites = openFromMyAccount(R.id.rlMyFavorite);
        // The activity can hold more than one fragment, so the favourites fragment is picked out
        // by type; orElseThrow fails the test if it is missing.
        Fragment books = favourites.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FavouriteBookFragment).findFirst().orElseThrow();
        RecyclerView list = books.getView().findViewById(R.id.recyclerView);
        await(() -> findText(list, "The River") != null);
        // findText returns null when no row shows the text, so null here proves the book that was
        // not favourited is absent.
        assertEquals(null, findText(list, "Sea Songs"));
        // The click goes to the whole row containing the title text, because that row view carries
        // the item click.
        list.findContainingItemView(findText(list, "The River")).performClick();
        assertEquals(BookDetailActivity.class.getName(), nextStarted(favourites).getComponent().getClassName());
    }

    @Test
    public void theCategoriesEntryListsTheCategoriesAndOpensOne() {
        // Builds a category in the shape the server's category list uses: an integer id of 7 and a
        // title.
        Map<String, Object> stories = new LinkedHashMap<>();
        stories.put("cat_id", 7);
        stories.put("cat_title", "Short stories");
        server.store.categories.add(stories);

        MyAuthorFavCatActivity categories = openFromMyAccount(R.id.rlCategories);
        RecyclerView list = categories.findViewById(R.id.listCategory);
        await(() -> findText(list, "Short stories") != null);
        list.findContainingItemView(findText(list, "Short stories")).performClick();
        Intent open = nextStarted(categories);
        assertEquals(BookListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("sort_by", 0));
        // The integer id 7 reaches the book list as the string extra "7", not as an int.
        assertEquals("7", open.getStringExtra("extraContentId"));
    }

    /**
     * Launches the account screen, clicks the given entry, then launches the intent that click
     * started, casting it to the shared favourites and categories activity.
     */
    private MyAuthorFavCatActivity openFromMyAccount(int entry) {
        MyAccountActivity account = launch(MyAccountActivity.class);
        account.findViewById(entry).performClick();
        return launch(MyAuthorFavCatActivity.class, nextStarted(account));
    }
}
