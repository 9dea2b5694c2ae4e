package com.bralevia.matrubharti.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import server.AuthorPublishedEndpoints;

/** Jobs D1-D8: the author's dashboard, editor, drafts, novels, published work, analytics, FAQ and rating replies. */
@RunWith(RobolectricTestRunner.class)
public class WritingTest extends AppTest {

    private long me;

    @Before
    public void logIn() {
        me = (Long) server.store.addUser("Asha").get("user_id");
        new UserPrefs(RuntimeEnvironment.getApplication()).setUserId(me);
    }

    /** A story of mine on the server, as the editor and the submit screen leave it. */
    private Map<String, Object> story(String title, String status) {
        Map<String, Object> story = new LinkedHashMap<>();
        String id = String.valueOf(server.store.nextStoryId++);
        story.put("ebook_story_content_id", id);
        story.put("ebook_series_id", "0");
        story.put("ebook_id", "S" + id);
        story.put("ebook_title", title);
        story.put("ebook_revision_status", status);
        story.put("ebook_cat_id", "0");
        story.put("ebook_lang_id", "0");
        story.put("ebook_published_date", "");
        story.put("user_id", me);
        story.put("story_content", "<p>Once upon a time</p>");
        server.store.stories.put(id, story);
        return story;
    }

    @Test
    public void dashboardShowsMyCountsAndOpensTheEditorAndMyCard() {
        story("First", "draft");
        story("Second", "submitted");
        AuthorPublishedEndpoints.publishStory(server.store, me, "Third").put("total_download", "12");

        AuthorHomeActivity home = launch(AuthorHomeActivity.class);
        TextView drafts = home.findViewById(R.id.tvDraftBooksCount);
        await(() -> "1".contentEquals(drafts.getText()));
        assertEquals("1", ((TextView) home.findViewById(R.id.tvInReviewBooksCount)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llItems).getVisibility());

        home.findViewById(R.id.btnStories).performClick();
        assertEquals(AuthorAddNewStoryActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        home.findViewById(R.id.iv_achievement_card).performClick();
        Intent card = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, card.getAction());
        assertTrue(card.getDataString().endsWith("/" + me + ".jpg"));
    }

    @Test
    public void pastTheWriteLimitTheDashboardOffersVishesh() {
        server.store.unpublishedLimit = 1;
        story("First", "draft");

        AuthorHomeActivity home = launch(AuthorHomeActivity.class);
        TextView drafts = home.findViewById(R.id.tvDraftBooksCount);
        await(() -> "1".contentEquals(drafts.getText()));
        home.findViewById(R.id.btnNovels).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("1 unpublished"));
        assertTrue(shadowOf(home).getNextStartedActivity() == null);
    }
}
