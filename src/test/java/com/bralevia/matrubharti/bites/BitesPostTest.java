package com.bralevia.matrubharti.bites;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import adapters.CategoryBottomSheet;

/** Jobs C2 and C3: post a text bite and a bite card, each in a category. */
@RunWith(RobolectricTestRunner.class)
public class BitesPostTest extends AppTest {

    private long me;

    @Before
    public void logIn() {
        me = HomeActivityTest.logIn(server);
        Map<String, Object> poetry = new LinkedHashMap<>();
        poetry.put("ecat_id", 3);
        poetry.put("ecat_title", "Poetry");
        server.store.biteCategories.add(poetry);
    }

    @Test
    public void aTextBitePostedWithItsCategoryAppearsInTheFeed() {
        BitesNewPostActivity post = launch(BitesNewPostActivity.class);
        shadowOf(post).clickMenuItem(R.id.action_send);
        assertEquals(post.getString(R.string.msg_validation_new_post), ShadowToast.getTextOfLatestToast());

        ((EditText) post.findViewById(R.id.etBiteContent)).setText("Clouds over the sea");
        shadowOf(post).clickMenuItem(R.id.action_send);
        pickCategory(post, "#Poetry");
        await(() -> !server.store.bites.isEmpty());
        Map<String, Object> bite = server.store.bites.values().iterator().next();
        assertEquals(me, bite.get("user_id"));
        assertEquals("Poetry", bite.get("ecat_title"));

        Intent home = nextStarted(post);
        assertEquals(2, home.getIntExtra("changetab", 0));
        RecyclerView feed = launch(HomeActivity.class, home).findViewById(R.id.recycle_home);
        await(() -> findText(feed, "Clouds over the sea") != null);
    }

    @Test
    public void aCardIsPostedAsAPictureWithItsText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BitesCardActivity.class).putExtra("content", "A quiet morning");
        BitesCardActivity card = launch(BitesCardActivity.class, intent);
        shadowOf(card).clickMenuItem(R.id.action_send);
        pickCategory(card, "#Poetry");
        await(() -> !server.store.bites.isEmpty());

        Map<String, Object> bite = server.store.bites.values().iterator().next();
        assertEquals("9", bite.get("epost_type"));
        assertTrue(((String) bite.get("epost_content")).startsWith("A quiet morning"));
        String file = (String) ((List<Map<String, Object>>) bite.get("post_attachement")).get(0).get("file");
        assertTrue(server.store.uploads.get("uploads/bites/" + bite.get("epost_id") + "_" + file).length > 0);
        assertEquals(HomeActivity.class.getName(), nextStarted(card).getComponent().getClassName());
    }

    /** Picks the category in the sheet that the send button opened, and posts. */
    public static void pickCategory(FragmentActivity activity, String category) {
        CategoryBottomSheet[] sheet = new CategoryBottomSheet[1];
        await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CategoryBottomSheet
                && (sheet[0] = (CategoryBottomSheet) f).getView() != null));
        RecyclerView categories = sheet[0].getView().findViewById(R.id.recycleBottomSheet);
        await(() -> findText(categories, category) != null);
        findText(categories, category).performClick();
        sheet[0].getPostButton().performClick();
    }
}
