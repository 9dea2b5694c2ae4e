/*
 * Drives the two readers through their screens. A story published through publishStory is scrolled
 * to its end, and the test expects the server library and two local counters to record it; the
 * same story type also gets a bookmark that the reader jumps back to. A two-chapter EPUB is built
 * in memory and served from the test server's uploads, then downloaded from its detail screen and
 * read, with a bookmark used to jump between chapters. Bookmark results are passed back to the
 * reader by hand through receiveResult, since the bookmarks screen runs as a separate launched
 * activity.
 */
package com.bralevia.matrubharti.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.ReaderContentActivity;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.bookshelf.reader.BookBookmarksActivity;
import com.bralevia.matrubharti.bookshelf.reader.ReaderActivity;
import com.bralevia.matrubharti.common.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Read a story (to the end, with bookmarks) and a downloaded EPUB (with bookmarks). */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends BooksTest {

    @Test
    public void aStoryIsReadToTheEndAndMarkedRead() {
        Map<String, Object> book = publishStory("The River", "Once upon a time");
        ReaderContentActivity reader = openStory(book);
        TextView text = reader.findViewById(R.id.tvContent);
        assertTrue(text.getText().toString().startsWith("Once upon a time"));

        NestedScrollView page = reader.findViewById(R.id.svContent);
        // Scrolling down by the full height of the text view reaches the end of the story, which
        // publishStory pads with 200 paragraphs so that it scrolls.
        page.scrollTo(0, text.getHeight());
        // Integer.valueOf(2).equals stays false while the key is absent and matches only an
        // Integer 2, so the wait ends once the entry exists with that status.
        await(() -> libraryEntry(book) != null && Integer.valueOf(2).equals(libraryEntry(book).get("ebook_read_status")));
        // A single finished book should raise each of these two local counters to exactly 1.
        assertEquals(1, AppPrefs.getBookCountForRating(reader));
        assertEquals(1, AppPrefs.getBookCountForInspireWriter(reader));
    }

    @Test
    public void aBookmarkIsKeptAndReopened() {
        ReaderContentActivity reader = openStory(publishStory("The River", "Once upon a time"));
        NestedScrollView page = reader.findViewById(R.id.svContent);
        // The bookmark is taken at a scroll offset of 300, and the page then returns to 0, so a
        // final position of 300 can only come from the bookmark.
        page.scrollTo(0, 300);
        shadowOf(reader).clickMenuItem(R.id.action_bookmark);
        page.scrollTo(0, 0);

        shadowOf(reader).clickMenuItem(R.id.action_bookmarks);
        ShadowActivity.IntentForResult list = shadowOf(reader).getNextStartedActivityForResult();
        BookBookmarksActivity bookmarks = launch(BookBookmarksActivity.class, list.intent);
        ListView rows = bookmarks.findViewById(R.id.bookmark_list);
        // Row 0 is the only bookmark the test saved, and clicking it sets the bookmarks screen's
        // result.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // The bookmarks screen's result code and intent are handed to the reader as if it had
        // returned, because the two activities were launched separately.
        shadowOf(reader).receiveResult(list.intent, shadowOf(bookmarks).getResultCode(), shadowOf(bookmarks).getResultIntent());
        assertEquals(300, page.getScrollY());
    }

    @Test
    public void anEpubIsDownloadedReadAndBookmarked() throws Exception {
        Map<String, Object> book = server.store.addBook(carousel, "Sea Songs", "Ravi");
        // The EPUB bytes go into the server's uploads under the path that the URL on the following
        // lines points to.
        server.store.uploads.put("books/sea.epub", epub());
        book.put("ebook_type", "epub");
        book.put("ebook_epub_file", "sea.epub");
        // The URL is built from the test server's base address, taken from the matrubharti.server
        // system property.
        book.put("book_epub_url", System.getProperty("matrubharti.server") + "/books/sea.epub");
        BookDetailActivity detail = openDetail(book);

        detail.findViewById(R.id.mbRead).performClick();
        String readNow = RuntimeEnvironment.getApplication().getString(R.string.msg_read_now);
        // shownMessage checks the latest dialog first and falls back to a toast, so this waits for
        // the read-now prompt whichever way it is shown.
        await(() -> readNow.equals(shownMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reader is launched with the intent the detail screen started after the positive
        // button of the prompt was pressed.
        ReaderActivity reader = launch(ReaderActivity.class, nextStarted(detail));
        TextView where = reader.findViewById(R.id.tvPage);
        // The two spine items give two chapters, and the reader opens on the first, so the label
        // reads "1/2".
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.chapter) + " 1/2", where.getText().toString());
        // Both ids pass through String.valueOf, so a number stored as a different boxed type still
        // compares equal; a missing library entry makes this throw.
        assertEquals(String.valueOf(book.get("ebook_id")), String.valueOf(libraryEntry(book).get("ebook_id")));

        // The bookmark is taken on chapter 1 before moving on, so following it must bring the
        // reader back from chapter 2.
        shadowOf(reader).clickMenuItem(R.id.action_bookmark);
        reader.findViewById(R.id.ivNext).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.chapter) + " 2/2", where.getText().toString());
        shadowOf(reader).clickMenuItem(R.id.action_bookmarks);
        ShadowActivity.IntentForResult list = shadowOf(reader).getNextStartedActivityForResult();
        BookBookmarksActivity bookmarks = launch(BookBookmarksActivity.class, list.intent);
        ListView rows = bookmarks.findViewById(R.id.bookmark_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        shadowOf(reader).receiveResult(list.intent, Activity.RESULT_OK, shadowOf(bookmarks).getResultIntent());
        // Following the chapter 1 bookmark from chapter 2 sets the label back to "1/2".
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.chapter) + " 1/2", where.getText().toString());
    }

    /** A two-chapter EPUB: its container, package (manifest and spine) and chapters. */
    private static byte[] epub() throws Exception {
        // The archive is written into memory and never touches disk.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try-with-resources closes the zip before toByteArray runs, which writes the
        // archive's trailing directory; reading the bytes earlier would give an incomplete file.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // container.xml names OEBPS/content.opf as the package file, and that path is where
            // the package is written.
            put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
            // The spine lists c1 then c2, and this order, not the manifest's, sets the chapter
            // order one.xhtml then two.xhtml.
            put(zip, "OEBPS/content.opf", "<package><manifest><item id=\"c1\" href=\"one.xhtml\"/><item id=\"c2\" href=\"two.xhtml\"/></manifest>"
                    + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            put(zip, "OEBPS/one.xhtml", "<html><body><p>The first song.</p></body></html>");
            put(zip, "OEBPS/two.xhtml", "<html><body><p>The second song.</p></body></html>");
        }
        return bytes.toByteArray();
    }

    /**
     * Writes one zip entry per call, encoding the text as UTF-8 and closing the entry before the
     * next one starts.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
