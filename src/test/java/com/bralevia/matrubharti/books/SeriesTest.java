/*
 * Checks that an episode opens from a series screen and that finishing it leads to the next
 * episode. Two stories are published and given the series id of a book in a series carousel. The
 * series screen is opened by that id, and a click on the first episode row must start the content
 * reader for the first story's id. Scrolling that reader to the end must then reveal a
 * next-episode button, and clicking it starts the second story's id.
 */
package com.bralevia.matrubharti.books;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.ReaderContentActivity;
import com.bralevia.matrubharti.bookshelf.SeriesDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** A series read episode by episode. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest extends BooksTest {

    @Test
    public void anEpisodeOpensFromTheSeriesAndLeadsToTheNext() {
        // The series gets its own carousel of type "series", apart from the book carousel that
        // BooksTest creates.
        int novels = (Integer) server.store.addCarousel("Novels", "series").get("carosuel_id");
        Object seriesId = server.store.addBook(novels, "Monsoon Days", "Mira").get("series_id");
        Map<String, Object> first = publishStory("The First Rain", "It rained at dawn");
        Map<String, Object> second = publishStory("The Flood", "The river rose");
        // Setting series_id on both returned book maps puts the two stories in the series, in
        // publish order.
        first.put("series_id", seriesId);
        second.put("series_id", seriesId);

        // The id is cast to Long so that putExtra stores a long extra.
        SeriesDetailActivity series = launch(SeriesDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SeriesDetailActivity.class).putExtra("series_id", (Long) seriesId));
        RecyclerView episodes = series.findViewById(R.id.listBooks);
        // The adapter is set later than the screen's launch, so its presence is checked before its
        // count, which must reach 2.
        await(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 2);
        // A RecyclerView only creates its child rows after measure and layout; without these steps
        // getChildAt(0) would return null. The size used is 1080 by 1920 pixels.
        episodes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        episodes.layout(0, 0, 1080, 1920);
        episodes.getChildAt(0).findViewById(R.id.tvDownload).performClick();

        Intent read = nextStarted(series);
        // getLongExtra returns 0 when the extra is missing, which cannot match a real book id.
        assertEquals(first.get("ebook_id"), read.getLongExtra("extraBookId", 0));
        ReaderContentActivity reader = launch(ReaderContentActivity.class, read);
        NestedScrollView page = reader.findViewById(R.id.svContent);
        // Scrolling down by the full height of the content view reaches the end of the story,
        // which the reader needs before it shows the next-episode button.
        page.scrollTo(0, reader.findViewById(R.id.tvContent).getHeight());
        View next = reader.findViewById(R.id.btnNextEpisode);
        await(() -> next.getVisibility() == View.VISIBLE);
        next.performClick();
        assertEquals(second.get("ebook_id"), nextStarted(reader).getLongExtra("extraBookId", 0));
    }
}
