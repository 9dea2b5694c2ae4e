package com.bralevia.matrubharti.books;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import androidx.media.MediaBrowserServiceCompat;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.ReaderContentActivity;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.service.MusicService;
import com.google.gson.Gson;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Base of the book tests: Asha is logged in, and a carousel of the books home holds what a test adds. */
public abstract class BooksTest extends AppTest {

    /**
     * Both fields are set before every test of each subclass.
     */
    protected long me;
    protected int carousel;
    /** The player service the detail screens bind. */
    protected MusicService player;

    @Before
    public void logIn() {
        // The store's user_id is a Long and carosuel_id an Integer; the casts fail on any other
        // type.
        me = (Long) server.store.addUser("Asha").get("user_id");
        // Requests then go out as Asha, so the server's "me" data is hers.
        new UserPrefs(RuntimeEnvironment.getApplication()).setUserId(me);
        carousel = (Integer) server.store.addCarousel("New releases", "book").get("carosuel_id");
        // The detail screens connect to the player service, which a device would bind.
        player = Robolectric.setupService(MusicService.class);
        // Robolectric binds nothing by itself. Mapping MusicService's component to the binder
        // onBind gives makes the detail screens' bindService connect.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                player.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    /** A book of the server as the app's lists hand it on. */
    protected static eBook asEbook(Map<String, Object> book) {
        // The Gson round trip parses the server's map the way the app parses JSON, so its keys
        // must match eBook's serialized names.
        return new Gson().fromJson(new Gson().toJson(book), eBook.class);
    }

    /** The book's detail screen, opened as a book list opens it, once the server's detail is shown. */
    protected BookDetailActivity openDetail(Map<String, Object> book) {
        ArrayList<eBook> list = new ArrayList<>();
        list.add(asEbook(book));
        BookDetailActivity detail = launch(BookDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("extraBookList", list).putExtra("extraPosition", 0));
        // The read button is enabled only once the server's detail is on screen, so tests act
        // after that.
        await(() -> detail.findViewById(R.id.mbRead).isEnabled());
        return detail;
    }

    /** The text of the message dialog (or toast) shown last. */
    protected static String shownMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        // A dialog without the standard message view, or one already dismissed, falls back to the
        // latest toast.
        return message != null && dialog.isShowing() ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** A published story: its text kept as the writer's, and the book that holds it. */
    protected Map<String, Object> publishStory(String title, String opening) {
        Map<String, Object> story = new LinkedHashMap<>();
        // Every call adds a new user named Mira as the writer.
        story.put("user_id", server.store.addUser("Mira").get("user_id"));
        story.put("ebook_title", title);
        StringBuilder text = new StringBuilder("<p>" + opening + "</p>");
        // 200 paragraphs make the page tall enough to scroll, which ReaderTest needs to scroll to
        // 300 and to the end.
        for (int i = 0; i < 200; i++) {
            text.append("<p>The river ran on, past the fields and the town.</p>");
        }
        story.put("story_content", text.toString());
        // The post-increment gives each story its own id; the book refers to it by the same
        // string.
        String id = String.valueOf(server.store.nextStoryId++);
        server.store.stories.put(id, story);
        Map<String, Object> book = server.store.addBook(carousel, title, "Mira");
        // A "content" book opens in ReaderContentActivity, as openStory asserts.
        book.put("ebook_type", "content");
        book.put("ebook_story_content_id", id);
        book.put("ebook_lang_id", 1);
        return book;
    }

    /** My library entry of the book on the server, or null. */
    protected Map<String, Object> libraryEntry(Map<String, Object> book) {
        return server.store.library.getOrDefault(me, new ArrayList<>()).stream()
                .filter(e -> e.get("ebook_id").equals(book.get("ebook_id"))).findFirst().orElse(null);
    }

    /** The story opened from its detail screen's read button. */
    protected ReaderContentActivity openStory(Map<String, Object> book) {
        BookDetailActivity detail = openDetail(book);
        detail.findViewById(R.id.mbRead).performClick();
        Intent read = nextStarted(detail);
        assertEquals(ReaderContentActivity.class.getName(), read.getComponent().getClassName());
        return launch(ReaderContentActivity.class, read);
    }
}
