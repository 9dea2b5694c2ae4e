package com.bralevia.matrubharti.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.FeedbackActivity;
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

    @Test
    public void analyticsShowMyTotalsAndTheTopAuthorsAreRankedByDownloads() {
        Map<String, Object> mine = AuthorPublishedEndpoints.publishStory(server.store, me, "Third");
        mine.put("total_view", "437");
        mine.put("total_download", "90");
        String[] names = {"Ravi", "Mira", "Kabir"};
        for (int i = 0; i < names.length; i++) {
            long author = (Long) server.store.addUser(names[i]).get("user_id");
            AuthorPublishedEndpoints.publishStory(server.store, author, "Story " + i).put("total_download", String.valueOf(100 + i));
        }

        AuthorAnalyticsActivity analytics = launch(AuthorAnalyticsActivity.class);
        await(() -> findText(analytics.findViewById(R.id.recycleAnalytics), "437") != null);

        TopAuthorActivity top = launch(TopAuthorActivity.class);
        await(() -> top.findViewById(R.id.view1) != null && top.findViewById(R.id.view1).getVisibility() == View.VISIBLE);
        assertEquals("Kabir", ((TextView) top.findViewById(R.id.view1).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Ravi", ((TextView) top.findViewById(R.id.view3).findViewById(R.id.tvUserName)).getText().toString());
        assertTrue(findText(top.findViewById(R.id.recyclerView), "Asha") != null);
    }

    @Test
    public void faqLeadsFromACategoryToItsAnswersAndATicket() {
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("cat_id", "7");
        category.put("cat_title", "Publishing");
        server.store.faqCategories.add(category);
        Map<String, Object> faq = new LinkedHashMap<>();
        faq.put("faq_id", "1");
        faq.put("cat_id", "7");
        faq.put("faq_title", "When is my story published?");
        faq.put("faq_description", "Once an editor has read it.");
        server.store.faqs.add(faq);

        AuthorFAQActivity faqs = launch(AuthorFAQActivity.class);
        await(() -> findText(faqs.findViewById(R.id.recyclerView), "Publishing") != null);
        ((View) findText(faqs.findViewById(R.id.recyclerView), "Publishing").getParent()).performClick();
        Intent next = nextStarted(faqs);
        assertEquals(AuthorFAQDetailActivity.class.getName(), next.getComponent().getClassName());

        AuthorFAQDetailActivity detail = launch(AuthorFAQDetailActivity.class, next);
        await(() -> findText(detail.findViewById(R.id.recyclerView), "When is my story published?") != null);
        detail.findViewById(R.id.tvTicket).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void anEmptyFaqShowsTheServersMessage() {
        AuthorFAQActivity faqs = launch(AuthorFAQActivity.class);
        TextView empty = faqs.findViewById(R.id.txtEmpty);
        await(() -> "Nothing here yet.".contentEquals(empty.getText()));
        assertEquals(View.GONE, faqs.findViewById(R.id.recyclerView).getVisibility());
    }

    /** The text view showing exactly this text, laid out, or null. */
    private static TextView findText(View view, String text) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return find(view, text);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
