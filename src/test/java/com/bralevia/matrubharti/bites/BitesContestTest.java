/*
 * Walks a logged-in user through the bites contest. It seeds one contest and one bite category in
 * the server store, waits for the contest banner on the bites tab, and opens the contest screen.
 * Each screen hop is done by hand: the intent a screen starts is launched, and its result is
 * passed back with receiveResult. The flow runs from the rules screen, through participate and a
 * new-post screen prefilled with the contest hashtag, to a category pick. It ends with the
 * contest's post list and its leaderboard.
 */
package com.bralevia.matrubharti.bites;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Join the bites contest that the bites tab shows, and find the bite among its posts. */
@RunWith(RobolectricTestRunner.class)
public class BitesContestTest extends AppTest {

    @Test
    public void aBitePostedForTheContestIsListedInIt() {
        HomeActivityTest.logIn(server);
        // word_id 7 is the value later expected on the stored bite, which ties the post to this
        // contest.
        Map<String, Object> contest = new LinkedHashMap<>();
        contest.put("word_id", 7);
        contest.put("word_title", "Monsoon");
        contest.put("word_title_home", "Monsoon");
        contest.put("word_prize", "A book voucher");
        contest.put("desc_list", List.of("Write about the rain"));
        server.store.contests.add(contest);
        Map<String, Object> poetry = new LinkedHashMap<>();
        poetry.put("ecat_id", 3);
        poetry.put("ecat_title", "Poetry");
        // A category must exist so the post screen can offer "#Poetry" when the post is sent.
        server.store.biteCategories.add(poetry);

        HomeActivity home = BitesFeedTest.openBitesTab();
        await(() -> home.findViewById(R.id.llContest).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.llContest).performClick();
        BitesContestActivity contestScreen = launch(BitesContestActivity.class, nextStarted(home));

        // On a first visit the contest's rules open by themselves.
        Intent infoIntent = nextStarted(contestScreen);
        BitesContestInfoActivity info = launch(BitesContestInfoActivity.class, infoIntent);
        await(() -> findText(info.findViewById(R.id.llDesc), "Write about the rain") != null);
        info.findViewById(R.id.btnParticipate).performClick();
        // Passing the rules screen's result back is what makes the contest screen start the post
        // screen next.
        shadowOf(contestScreen).receiveResult(infoIntent, Activity.RESULT_OK, shadowOf(info).getResultIntent());

        Intent postIntent = nextStarted(contestScreen);
        BitesNewPostActivity post = launch(BitesNewPostActivity.class, postIntent);
        EditText box = post.findViewById(R.id.etBiteContent);
        assertTrue(box.getText().toString().contains("#Monsoon"));
        // The user's words go before the prefilled hashtag, so the post reads "Rain songs
        // #Monsoon", the text awaited in the contest list below.
        box.setText("Rain songs " + box.getText().toString().trim());
        shadowOf(post).clickMenuItem(R.id.action_send);
        BitesPostTest.pickCategory(post, "#Poetry");
        // The post screen hands its result back once the server's answer reaches it.
        await(post::isFinishing);
        // Only this bite is in the store, so the first value is it; word_id is expected back as a
        // Long, 7L, though the contest was seeded with an int.
        assertEquals(7L, server.store.bites.values().iterator().next().get("word_id"));

        // Handing the post screen's result to the contest screen is what brings the new bite into
        // its list.
        shadowOf(contestScreen).receiveResult(postIntent, Activity.RESULT_OK, shadowOf(post).getResultIntent());
        await(() -> findText(contestScreen.findViewById(R.id.container), "Rain songs #Monsoon") != null);

        contestScreen.findViewById(R.id.rbLeaderboard).performClick();
        // The leaderboard tab replaces the container's contents, and the check waits for the entry
        // "Asha".
        await(() -> findText(contestScreen.findViewById(R.id.container), "Asha") != null);
    }
}
