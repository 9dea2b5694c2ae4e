/*
 * Checks the reader actions on a book's detail screen against the test server's store. Each test
 * adds a book to the base class's carousel and opens its detail screen with openDetail. It then
 * acts through a click, a menu item or a dialog, and checks the screen, the message shown or what
 * the store kept. Dialogs are reached through ShadowDialog's latest dialog, or, for the report
 * sheet, through the fragment manager by tag. The last test launches the screen with a book that
 * is never added to the store.
 */
package com.bralevia.matrubharti.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.bralevia.matrubharti.HomeActivityTest.findText;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.support.ChatTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.dialog.ReportDialog;

/** A book's detail screen and what a reader does there (rate, favourite, report, delete). */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest extends BooksTest {

    @Test
    public void aRatingIsKeptAndShownAsMine() {
        Map<String, Object> book = server.store.addBook(carousel, "The River", "Mira");
        BookDetailActivity detail = openDetail(book);

        detail.findViewById(R.id.tvWriteReview).performClick();
        // The review dialog is the latest one shown after the tap.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rbMyRattingBar)).setRating(4);
        ((EditText) dialog.findViewById(R.id.etDecs)).setText("A calm, deep story");
        dialog.findViewById(R.id.btnSubmit).performClick();

        TextView review = detail.findViewById(R.id.tvWriteReview);
        // Once the rating is saved, the write-review button reads the edit-review string.
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.edit_review).contentEquals(review.getText()));
        // The screen's rating bar shows the 4 stars exactly, with zero tolerance.
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.rbRating)).getRating(), 0f);
        // The first kept rating for this book's ebook_id is the one just sent.
        Map<String, Object> kept = server.store.ratingsOf((Long) book.get("ebook_id")).get(0);
        assertEquals("A calm, deep story", kept.get("rating_desc"));
        // The user id is kept as a string, so me is converted before comparing.
        assertEquals(String.valueOf(me), kept.get("user_id"));
    }

    @Test
    public void aRatingNeedsStarsAndADescription() {
        BookDetailActivity detail = openDetail(server.store.addBook(carousel, "The River", "Mira"));

        detail.findViewById(R.id.tvWriteReview).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        Button submit = dialog.findViewById(R.id.btnSubmit);
        // First try: no stars and no description, so the star message comes first.
        submit.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_rate_the_book), shownMessage());
        // Closes the latest dialog before the second try; since the rating dialog must still be
        // showing at the end, this is not the rating dialog.
        ShadowDialog.getLatestDialog().dismiss();
        ((RatingBar) dialog.findViewById(R.id.rbMyRattingBar)).setRating(3);
        // Second try: 3 stars but still no description.
        submit.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_enter_description), shownMessage());
        assertTrue(dialog.isShowing());
        // Neither try was kept.
        assertTrue(server.store.ratings.isEmpty());
    }

    @Test
    public void theMessageButtonOpensTheChatWithTheAuthorsPhotoAndThread() {
        long ravi = (Long) server.store.addUser("Ravi").get("user_id");
        // thread holds the boxed Long id; assertEquals boxes the long extra to compare them.
        Object thread = server.store.addInboxMessage(ravi, me, "Hello Asha").get("thread_id");
        // Ravi gets a photo and a membership, and awaitRavisPhoto later looks for that photo in
        // the opened chat.
        ChatTest.givePhotoAndMembership(server, ravi);
        Map<String, Object> book = server.store.addBook(carousel, "The River", "Ravi");
        // The book is credited to Ravi by id.
        book.put("ebook_author_id", ravi);
        BookDetailActivity detail = openDetail(book);

        detail.findViewById(R.id.btnMessage).performClick();
        Intent open = nextStarted(detail);
        assertEquals(thread, open.getLongExtra("thread_id", 0));
        ChatTest.awaitRavisPhoto(open);
    }

    @Test
    public void aFavouriteIsKept() {
        Map<String, Object> book = server.store.addBook(carousel, "The River", "Mira");
        BookDetailActivity detail = openDetail(book);

        shadowOf(detail).clickMenuItem(R.id.action_favorite);
        // The message is awaited, and only then is the store checked.
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.msg_favourite_added).equals(shownMessage()));
        assertTrue(server.store.isFavourite(me, 1, (Long) book.get("ebook_id")));
    }

    @Test
    public void aReportIsSentWithItsReason() {
        Map<String, Object> book = server.store.addBook(carousel, "The River", "Mira");
        // A single reason whose message is not required, so one tap on it sends the report.
        Map<String, Object> reason = new HashMap<>();
        reason.put("report_cat_id", "1");
        reason.put("report_cat_title", "Copied from another writer");
        reason.put("isReport_cat_messge_required", false);
        server.store.reportCategories.add(reason);
        BookDetailActivity detail = openDetail(book);

        shadowOf(detail).clickMenuItem(R.id.action_report);
        // A one-element array lets the lambda store the dialog it finds, since lambdas capture
        // only effectively final locals.
        ReportDialog[] shown = new ReportDialog[1];
        // The sheet is ready only once it is found by its tag, its view exists and that view lists
        // the reason.
        await(() -> (shown[0] = (ReportDialog) detail.getSupportFragmentManager().findFragmentByTag("bottomSheetBookReportFragment")) != null
                && shown[0].getView() != null && findText(shown[0].getView(), "Copied from another writer") != null);
        ReportDialog dialog = shown[0];
        ((View) findText(dialog.getView(), "Copied from another writer").getParent()).performClick();

        await(() -> !server.store.reports.isEmpty());
        // After sending, the reason list is gone and the thank-you panel shows.
        await(() -> dialog.getView().findViewById(R.id.recyclerView).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.llThank).getVisibility());
        // The book id is kept as a string.
        assertEquals(String.valueOf(book.get("ebook_id")), server.store.reports.get(0).get("book_id"));
        assertEquals("1", server.store.reports.get(0).get("report_cat_id"));
    }

    @Test
    public void aBookTheServerNoLongerHasClosesWithItsMessage() {
        Map<String, Object> gone = new HashMap<>();
        // A book built here and never added to the store, so the server does not have it.
        gone.put("ebook_id", 99L);
        gone.put("ebook_title", "Withdrawn");
        ArrayList<eBook> list = new ArrayList<>();
        list.add(asEbook(gone));
        BookDetailActivity detail = launch(BookDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("extraBookList", list));

        // The screen finishes itself, and the message says why.
        await(detail::isFinishing);
        assertEquals("This book is no longer available.", shownMessage());
    }
}
