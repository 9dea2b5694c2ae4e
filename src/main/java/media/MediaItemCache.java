/*
 * Books live in an insertion-ordered map keyed by their id as text, and positions live in a
 * separate map that clearAll leaves alone, so a book added again picks up its saved place.
 * getMetadata merges a book with its position into the metadata that getMediaItemsByMediaID and
 * getMediaItems wrap as playable items, while next and previous walk the key order. Every method
 * that touches the two maps is synchronized on the class, so calls from different threads do not
 * interleave.
 */
package media;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.bralevia.matrubharti.objects.eBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The queue of audio books that MusicService plays: one entry per book, keyed by the book id as the
 * media id, in the order the books were added. The last position heard of each book is kept here so
 * a later play starts where the listener stopped.
 */
public final class MediaItemCache {

    private static final String ROOT = "root";
    /**
     * Extra metadata key under which getMetadata stores the resume position as a digit string.
     */
    private static final String SEEK_TO = "android.media.metadata.SEEK_TO";

    /**
     * The insertion order of this map is the queue order; putting an id that is already present
     * replaces the book but keeps its original place.
     */
    private static final LinkedHashMap<String, eBook> books = new LinkedHashMap<>();
    /**
     * Not emptied by clearAll, so saved positions survive a rebuild of the queue.
     */
    private static final Map<String, String> positions = new HashMap<>();

    private MediaItemCache() {
    }

    public static String getRoot() {
        return ROOT;
    }

    public static synchronized void addBook(eBook book) {
        // The book must be non-null, since its id is read unguarded.
        books.put(String.valueOf(book.getId()), book);
    }

    public static synchronized void clearAll() {
        books.clear();
    }

    public static synchronized boolean contains(eBook book) {
        return book != null && books.containsKey(String.valueOf(book.getId()));
    }

    public static synchronized eBook getEBook(String mediaId) {
        return mediaId == null ? null : books.get(mediaId);
    }

    public static synchronized String getMediaUri(String mediaId) {
        eBook book = getEBook(mediaId);
        // An unknown id gives an empty string rather than null.
        return book == null ? "" : book.getBook_audio_url();
    }

    /**
     * The saved position wins over the one the server sent with the book (last_duration).
     */
    public static synchronized void savePosition(String mediaId, String position) {
        // Stored as given; getMetadata later ignores any value that is not all digits.
        positions.put(mediaId, position);
    }

    public static synchronized MediaMetadataCompat getMetadata(String mediaId) {
        eBook book = getEBook(mediaId);
        if (book == null) {
            return null;
        }
        String position = positions.get(mediaId);
        // Fallback chain: a missing or empty saved value falls back to last_duration, and if that
        // is null or not all digits (e.g. "12.5"), the position becomes "0".
        if (position == null || position.isEmpty()) {
            position = book.getLast_duration();
        }
        if (position == null || !position.matches("\\d+")) {
            position = "0";
        }
        long duration = 0;
        // A null or non-numeric mp3 duration throws NumberFormatException, which leaves duration
        // at 0 instead of failing.
        try {
            duration = Long.parseLong(book.getEbook_mp3_duration());
        } catch (NumberFormatException ignored) {
        }
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, book.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, book.getAuthor())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, book.getImage())
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, book.getBook_audio_url())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .putString(SEEK_TO, position)
                .build();
    }

    public static synchronized MediaBrowserCompat.MediaItem getMediaItemsByMediaID(String mediaId) {
        MediaMetadataCompat metadata = getMetadata(mediaId);
        if (metadata == null) {
            return null;
        }
        return new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    public static synchronized List<MediaBrowserCompat.MediaItem> getMediaItems() {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (String mediaId : books.keySet()) {
            // Every key comes from books under the same lock, so the lookup finds each one and no
            // null item is added.
            items.add(getMediaItemsByMediaID(mediaId));
        }
        return items;
    }

    public static synchronized boolean hasNext(String mediaId) {
        return getNextId(mediaId) != null;
    }

    public static synchronized boolean hasPrevious(String mediaId) {
        return getPreviousId(mediaId) != null;
    }

    public static synchronized String getNextId(String mediaId) {
        // Copies the keys into a list to get indices; e.g. with queue 11, 42, 7 the next of "42"
        // is "7", the next of "7" is null, and an unknown id gives null.
        List<String> ids = new ArrayList<>(books.keySet());
        int index = ids.indexOf(mediaId);
        return index >= 0 && index + 1 < ids.size() ? ids.get(index + 1) : null;
    }

    public static synchronized String getPreviousId(String mediaId) {
        List<String> ids = new ArrayList<>(books.keySet());
        int index = ids.indexOf(mediaId);
        // index > 0 rules out both the first entry and an unknown id, for which indexOf returns
        // -1.
        return index > 0 ? ids.get(index - 1) : null;
    }
}
