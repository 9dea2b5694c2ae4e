package com.bralevia.matrubharti.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.books.BooksTest;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Map;

/**
 * Listen to an audiobook. The detail screen's listen button queues the book for the player
 * service and asks the media session to play it; Robolectric's media session does not carry that
 * request to the service, so the test hands the service's session the play and pause that the
 * session would deliver.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioBookTest extends BooksTest {

    @Test
    public void playbackStartsAndThePausedPositionReachesTheServer() {
        Map<String, Object> book = server.store.addBook(carousel, "Sea Songs", "Ravi");
        String audio = System.getProperty("matrubharti.server") + "/books/sea.mp3";
        book.put("ebook_type", "content");
        book.put("book_audio_url", audio);
        // Milliseconds as a string; 600000 is ten minutes and matches the 600_000 given to the
        // shadow player below.
        book.put("ebook_mp3_duration", "600000");
        // The device's player knows this recording: ten minutes long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(audio)),
                new ShadowMediaPlayer.MediaInfo(600_000, 0));
        BookDetailActivity detail = openDetail(book);
        detail.findViewById(R.id.rlPlayBook).performClick();
        // Runs the work the click posted to the main thread, so the seek bar's state is final
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.findViewById(R.id.seekBar1).isEnabled());

        String mediaId = String.valueOf(book.get("ebook_id"));
        player.sessionCallback.onPlayFromMediaId(mediaId, null);
        // Once prepared, the player starts and tells the server the book is being listened to.
        await(() -> libraryEntry(book) != null);
        // Advances the clock by five seconds of playback, so the position saved on pause is at
        // least 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        player.sessionCallback.onPause();

        await(() -> libraryEntry(book) != null && libraryEntry(book).get("last_duration") != null);
        // The server keeps the position as a string of milliseconds.
        assertTrue(Long.parseLong((String) libraryEntry(book).get("last_duration")) >= 5000);
        // Five seconds into a ten-minute book, so the book is not completed.
        assertEquals(0, libraryEntry(book).get("is_completed"));
    }
}
