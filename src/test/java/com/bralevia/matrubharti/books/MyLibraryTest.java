/*
 * Robolectric tests of the library screen that run against the in-memory server. Each test
 * publishes a story, opens and finishes it so that it counts as read, and waits for the server's
 * library entry before launching MyLibraryActivity. selectTheBookRead brings one test to a
 * selected row, and layOut forces a layout so that rows can be reached with getChildAt.
 */
package com.bralevia.matrubharti.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bookshelf.MyLibraryActivity;
import com.bralevia.matrubharti.common.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** My library lists what I read and deletes it on the server too. */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest extends BooksTest {

    @Test
    public void aBookReadIsListedAndDeleted() {
        Map<String, Object> book = publishStory("The River", "Once upon a time");
        MyLibraryActivity library = selectTheBookRead(book);
        RecyclerView list = library.findViewById(R.id.rv_library_list);
        // The delete action of the selection bar, then yes.
        library.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The list empties on screen first; only then is the server entry checked. It still exists
        // and carries book_del_status 1, so the delete marks the entry rather than removing it.
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(1, libraryEntry(book).get("book_del_status"));
    }

    @Test
    public void aLibraryAnswerReportingFailureKeepsTheLastSyncDate() {
        // The answer has errorcode 0 and no data. An empty sync date afterwards means a failed
        // load records no sync.
        server.route("GetMyLibrary", request -> Map.of("errorcode", 0, "message", "Try again later"));
        MyLibraryActivity library = launch(MyLibraryActivity.class);
        // Once the spinner is GONE the answer has been handled, so the preference is not read too
        // early.
        await(() -> library.findViewById(R.id.progress_spinner).getVisibility() == View.GONE);
        assertEquals("", new UserPrefs(library).getLibrarySyncDateTime());
    }

    @Test
    public void aRowRedrawnAsSelectedCanStillBeRecycled() {
        RecyclerView list = selectTheBookRead(publishStory("The River", "Once upon a time")).findViewById(R.id.rv_library_list);
        layOut(list);
        // The row has been redrawn in its selected state, and its holder must still be recyclable
        // after that.
        assertTrue(list.getChildViewHolder(list.getChildAt(0)).isRecyclable());
    }

    @Test
    public void theLibraryShownAsAListStillListsTheBook() {
        Map<String, Object> book = publishStory("The River", "Once upon a time");
        openStory(book).finish();
        await(() -> libraryEntry(book) != null);

        MyLibraryActivity library = launch(MyLibraryActivity.class);
        shadowOf(library).clickMenuItem(R.id.action_view);
        // The holder is a one-element array because the lambda may only capture effectively final
        // locals. The view is looked up again inside await in case switching the view replaces it.
        RecyclerView[] list = new RecyclerView[1];
        await(() -> (list[0] = library.findViewById(R.id.rv_library_list)) != null && list[0].getAdapter() != null
                && list[0].getAdapter().getItemCount() == 1);
        layOut(list[0]);
        assertEquals("The River", ((TextView) list[0].getChildAt(0).findViewById(R.id.bookTitle)).getText().toString());
    }

    /** Reads the book, opens my library and selects the book's row in selection mode. */
    private MyLibraryActivity selectTheBookRead(Map<String, Object> book) {
        openStory(book).finish();
        // The entry appears only after the server records the read, so the screen could otherwise
        // load an empty library.
        await(() -> libraryEntry(book) != null);

        MyLibraryActivity library = launch(MyLibraryActivity.class);
        RecyclerView list = library.findViewById(R.id.rv_library_list);
        await(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Selection mode is entered first, so the row click below selects the book instead of
        // opening it.
        library.findViewById(R.id.iv_select).performClick();
        // A RecyclerView has no child rows until it is measured and laid out, so getChildAt(0)
        // would be null without this.
        layOut(list);
        list.getChildAt(0).performClick();
        return library;
    }

    /** Lays the list out on a phone-sized screen, so that its rows exist as children. */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
