package com.bralevia.matrubharti.bites;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertNull;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Jobs C6 and C9: the hashtag and category lists of bites, and my bites. */
@RunWith(RobolectricTestRunner.class)
public class BitesListsTest extends AppTest {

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
        poem.put("ecat_id", 3L);
        poem.put("ecat_title", "Poetry");
        server.store.addBite(ravi, "Rain on the roof #monsoon", null, null);
        HomeActivity home = BitesFeedTest.openBitesTab();
        RecyclerView feed = home.findViewById(R.id.recycle_home);

        tapSpan(findText(feed, "Rain on the roof #monsoon"), "#monsoon");
        BitesPostListActivity tagged = launch(BitesPostListActivity.class, nextStarted(home));
        RecyclerView list = tagged.findViewById(R.id.recyclerView);
        await(() -> findText(list, "Puddles everywhere #Monsoon") != null);
        assertNull(findText(list, "Dry summer"));

        tapSpan(BitesFeedTest.row(feed, "Dry summer").findViewById(R.id.tvPostUserName), "Poetry");
        BitesPostListActivity category = launch(BitesPostListActivity.class, nextStarted(home));
        RecyclerView poems = category.findViewById(R.id.recyclerView);
        await(() -> findText(poems, "Dry summer") != null);
        assertNull(findText(poems, "Puddles everywhere #Monsoon"));
    }

    /** Taps the link in the text view that covers this text. */
    static void tapSpan(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        int start = spanned.toString().indexOf(text);
        spanned.getSpans(start, start + text.length(), ClickableSpan.class)[0].onClick(view);
    }
}
