/*
 * Drives the comment screen of a bite end to end against the test server's store. It logs in,
 * seeds a bite by a second user and opens its comments from the bites feed. It then sends an empty
 * comment, a real one, and deletes the real one with a long press. Each step is checked both on
 * screen and in server.store, including the bite's totalCmnt going from 1 to 0.
 */
package com.bralevia.matrubharti.bites;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Comment on a bite from the feed, and delete the comment. */
@RunWith(RobolectricTestRunner.class)
public class BitesCommentTest extends AppTest {

    @Test
    public void aCommentIsAddedThenDeleted() {
        long me = HomeActivityTest.logIn(server);
        long ravi = (Long) server.store.addUser("Ravi").get("user_id");
        Map<String, Object> bite = server.store.addBite(ravi, "Rain on the roof", null, null);
        HomeActivity home = BitesFeedTest.openBitesTab();
        BitesFeedTest.row(home.findViewById(R.id.recycle_home), "Rain on the roof").findViewById(R.id.btnBiteComment).performClick();
        // The comment screen is launched from the intent the home activity started when the row's
        // comment button was clicked, so that click has to come first.
        BitesCommentActivity comments = launch(BitesCommentActivity.class, nextStarted(home));

        comments.findViewById(R.id.sendButton).performClick();
        assertEquals("Empty Comment", ShadowToast.getTextOfLatestToast());
        // An empty send should only show a toast and store nothing.
        assertTrue(server.store.biteComments.isEmpty());

        ((EditText) comments.findViewById(R.id.editTextComment)).setText("Lovely lines");
        comments.findViewById(R.id.sendButton).performClick();
        RecyclerView list = comments.findViewById(R.id.commentList);
        await(() -> findText(list, "Lovely lines") != null);
        // The comment is stored under the logged-in user's id, not under the id of Ravi, who wrote
        // the bite.
        assertEquals(me, server.store.biteComments.get(0).get("user_id"));
        assertEquals(1, bite.get("totalCmnt"));

        findText(list, "Lovely lines").performLongClick();
        // The long press opens a dialog, and its delete entry removes the comment from the store
        // and the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete_message).performClick();
        await(() -> server.store.biteComments.isEmpty());
        assertEquals(0, bite.get("totalCmnt"));
        assertTrue(findText(list, "Lovely lines") == null);
    }
}
