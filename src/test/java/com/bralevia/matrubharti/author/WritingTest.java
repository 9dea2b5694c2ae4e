/*
 * Tests for the author's side of the app: the dashboard counts, the story editor and the submit
 * screen, drafts, novels and their chapters, published work, analytics, top authors, the FAQ and
 * replies to ratings. Each test logs in a new user Asha and seeds the fake server's store, either
 * directly through story or through AuthorPublishedEndpoints. It then drives the screens and
 * checks the store's maps as the app leaves them. Text reaches the WebView editor through its
 * JavaScript bridge in type. alert and choose wait for and answer the dialogs, and find searches a
 * view tree by class.
 */
package com.bralevia.matrubharti.author;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.FeedbackActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.SchedulePublishActivity;
import com.bralevia.matrubharti.bookshelf.RatingReplyActivity;
import com.bralevia.matrubharti.bookshelf.RatingsListActivity;
import com.bralevia.matrubharti.objects.BookDetail;
import com.google.gson.Gson;
import com.bralevia.matrubharti.common.RichEditTextWriteStory;
import com.bralevia.matrubharti.common.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.dialog.LoaderDialog;
import server.AuthorPublishedEndpoints;

/** The author's dashboard, editor, drafts, novels, published work, analytics, FAQ and rating replies. */
@RunWith(RobolectricTestRunner.class)
public class WritingTest extends AppTest {

    /**
     * Id of the logged-in author, written as user_id into every story the test seeds.
     */
    private long me;

    @Before
    public void logIn() {
        // Unlike HomeActivityTest.logIn, only the user id is stored. No gender or birth date is
        // set.
        me = (Long) server.store.addUser("Asha").get("user_id");
        new UserPrefs(RuntimeEnvironment.getApplication()).setUserId(me);
    }

    /** A story of mine on the server, as the editor and the submit screen leave it. */
    private Map<String, Object> story(String title, String status) {
        Map<String, Object> story = new LinkedHashMap<>();
        // Each call takes the store's next story id and then advances it. If the counter is 5, the
        // story gets id "5" and ebook_id "S5", and the counter becomes 6.
        String id = String.valueOf(server.store.nextStoryId++);
        story.put("ebook_story_content_id", id);
        // All ids are stored as strings. The series id "0" is what the preview later passes to the
        // submit screen as mSeriesId.
        story.put("ebook_series_id", "0");
        story.put("ebook_id", "S" + id);
        story.put("ebook_title", title);
        story.put("ebook_revision_status", status);
        story.put("ebook_cat_id", "0");
        story.put("ebook_lang_id", "0");
        story.put("ebook_published_date", "");
        story.put("user_id", me);
        story.put("story_content", "<p>Once upon a time</p>");
        // The story is stored under its id and the same map is returned, so tests can watch that
        // map for what the app saves.
        server.store.stories.put(id, story);
        return story;
    }

    @Test
    public void dashboardShowsMyCountsAndOpensTheEditorAndMyCard() {
        story("First", "draft");
        story("Second", "submitted");
        // publishStory returns the published story's map, and total_download is set on it as a
        // string.
        AuthorPublishedEndpoints.publishStory(server.store, me, "Third").put("total_download", "12");

        AuthorHomeActivity home = launch(AuthorHomeActivity.class);
        TextView drafts = home.findViewById(R.id.tvDraftBooksCount);
        // "First" is the only draft and "Second" the only story in review. The published "Third"
        // counts toward neither.
        await(() -> "1".contentEquals(drafts.getText()));
        assertEquals("1", ((TextView) home.findViewById(R.id.tvInReviewBooksCount)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llItems).getVisibility());

        home.findViewById(R.id.btnStories).performClick();
        assertEquals(AuthorAddNewStoryActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        home.findViewById(R.id.iv_achievement_card).performClick();
        Intent card = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, card.getAction());
        // The card opens an ACTION_VIEW intent whose URL ends with the user's id and .jpg.
        assertTrue(card.getDataString().endsWith("/" + me + ".jpg"));
    }

    @Test
    public void pastTheWriteLimitTheDashboardOffersVishesh() {
        // With a limit of 1 and one draft already stored, starting a novel only shows a dialog
        // naming "1 unpublished" and opens nothing.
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
    public void aServerErrorOnTheDashboardIsShown() {
        // With the server stopped, the dashboard shows the something-wrong toast, and its stories
        // button then starts nothing.
        server.stop();
        AuthorHomeActivity home = launch(AuthorHomeActivity.class);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.msg_something_wrong), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.btnStories).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity() == null);
    }

    @Test
    public void analyticsShowMyTotalsAndTheTopAuthorsAreRankedByDownloads() {
        Map<String, Object> mine = AuthorPublishedEndpoints.publishStory(server.store, me, "Third");
        mine.put("total_view", "437");
        mine.put("total_download", "90");
        // Ravi, Mira and Kabir get 100, 101 and 102 downloads, against Asha's 90. Ranked by
        // downloads, Kabir fills the first slot, Mira the second and Ravi the third, while Asha
        // appears only in the list below them.
        String[] names = {"Ravi", "Mira", "Kabir"};
        for (int i = 0; i < names.length; i++) {
            long author = (Long) server.store.addUser(names[i]).get("user_id");
            AuthorPublishedEndpoints.publishStory(server.store, author, "Story " + i).put("total_download", String.valueOf(100 + i));
        }

        AuthorAnalyticsActivity analytics = launch(AuthorAnalyticsActivity.class);
        // The analytics list must show Asha's total of 437 views.
        await(() -> findText(analytics.findViewById(R.id.recycleAnalytics), "437") != null);

        TopAuthorActivity top = launch(TopAuthorActivity.class);
        await(() -> top.findViewById(R.id.view1) != null && top.findViewById(R.id.view1).getVisibility() == View.VISIBLE);
        assertEquals("Kabir", ((TextView) top.findViewById(R.id.view1).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Ravi", ((TextView) top.findViewById(R.id.view3).findViewById(R.id.tvUserName)).getText().toString());
        assertTrue(findText(top.findViewById(R.id.recyclerView), "Asha") != null);
    }

    @Test
    public void anAnalyticsServerErrorClosesTheLoader() {
        // The analytics route throws, so the request fails. The loader dialog must then be closed
        // rather than left showing.
        server.route("analytics", request -> { throw new IllegalStateException("busy"); });
        launch(AuthorAnalyticsActivity.class);
        await(() -> ShadowDialog.getLatestDialog() instanceof LoaderDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLoneTopAuthorOfTheWeekIsShownFirstWithoutEmptyRanks() {
        // With one author only, the second and third rank views stay hidden.
        AuthorPublishedEndpoints.publishStory(server.store, me, "Third").put("total_download", "12");

        TopAuthorActivity top = launch(TopAuthorActivity.class);
        await(() -> top.findViewById(R.id.view1) != null && top.findViewById(R.id.view1).getVisibility() == View.VISIBLE);
        assertEquals("Asha", ((TextView) top.findViewById(R.id.view1).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(View.GONE, top.findViewById(R.id.view2).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.view3).getVisibility());
    }

    @Test
    public void faqLeadsFromACategoryToItsAnswersAndATicket() {
        Map<String, Object> category = new LinkedHashMap<>();
        // The FAQ entry is tied to its category by the matching cat_id "7".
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
        // With no FAQ categories, the empty view shows the message "Nothing here yet." and the
        // list is hidden.
        await(() -> "Nothing here yet.".contentEquals(empty.getText()));
        assertEquals(View.GONE, faqs.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void aStoryWrittenInTheEditorIsPreviewedAndSubmitted() throws Exception {
        // The Map.of entries are copied into LinkedHashMaps, because Map.of results cannot be
        // changed. The category id is an int, while the language id is a string.
        server.store.categories.add(new LinkedHashMap<>(Map.of("cat_id", 3, "cat_title", "Drama")));
        server.store.languages.add(new LinkedHashMap<>(Map.of("lang_id", "2", "lang_name", "English", "lang_disp_name", "English")));
        AuthorAddNewStoryActivity editor = launch(AuthorAddNewStoryActivity.class);
        ((EditText) editor.findViewById(R.id.etTitleStory)).setText("The Lost Letter");
        // A single paragraph of 500 words. The preview below checks that its text starts with
        // "word word".
        String text = "<p>" + "word ".repeat(500).trim() + "</p>";
        type(editor, text);

        editor.findViewById(R.id.action_preview_image).performClick();
        // The preview button opens a popup menu. The first item of its list starts the preview
        // screen.
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Intent preview = nextStarted(editor);
        AuthorPreviewStoryActivity shown = launch(AuthorPreviewStoryActivity.class, preview);
        TextView content = shown.findViewById(R.id.tvStoryContent);
        await(() -> content.getText().toString().startsWith("word word"));

        editor.findViewById(R.id.tvPublish).performClick();
        // Without any waiting, the story is already stored by the time the submit screen's intent
        // is started, and it holds exactly the typed HTML.
        Intent submitIntent = nextStarted(editor);
        assertEquals(1, server.store.stories.size());
        Map<String, Object> story = server.store.stories.values().iterator().next();
        assertEquals(text, story.get("story_content"));

        AuthorSubmitStoryActivity submit = launch(AuthorSubmitStoryActivity.class, submitIntent);
        await(() -> submit.findViewById(R.id.llMain).getVisibility() == View.VISIBLE);
        submit.findViewById(R.id.llLanguage).performClick();
        // choose picks the first entry each time: English for the language and Drama for the
        // category, which is why the category becomes "3".
        choose();
        submit.findViewById(R.id.llCategory).performClick();
        choose();
        ((CompoundButton) submit.findViewById(R.id.chkTerms)).setChecked(true);
        submit.findViewById(R.id.btnPublish).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "submitted".equals(story.get("ebook_revision_status")));
        assertEquals("3", story.get("ebook_cat_id"));
    }

    @Test
    public void editingADraftLoadsItsTextAndSavesItInPlace() throws Exception {
        Map<String, Object> draft = story("Old Letter", "draft");
        AuthorDraftBookActivity drafts = launch(AuthorDraftBookActivity.class);
        View list = drafts.findViewById(R.id.recyclerView);
        await(() -> findText(list, "Old Letter") != null);
        ((View) findText(list, "Old Letter").getParent()).findViewById(R.id.btnEdit).performClick();

        AuthorAddNewStoryActivity editor = launch(AuthorAddNewStoryActivity.class, nextStarted(drafts));
        EditText title = editor.findViewById(R.id.etTitleStory);
        await(() -> "Old Letter".contentEquals(title.getText()));
        RichEditTextWriteStory text = editor.findViewById(R.id.etDescriptionstory);
        // The editor loads the stored HTML unchanged into its rich text view.
        assertEquals("<p>Once upon a time</p>", text.getHtml());

        type(editor, "<p>Once upon a time there was a letter</p>");
        editor.findViewById(R.id.ibSave).performClick();
        await(() -> "<p>Once upon a time there was a letter</p>".equals(draft.get("story_content")));
        // Saving updates the same map, so the store still holds a single story.
        assertEquals(1, server.store.stories.size());
    }

    @Test
    public void aNovelGetsAChapterIsMarkedCompleteAndANewOneIsStarted() throws Exception {
        // The "3" passed here becomes the novel's category, which the new chapter is expected to
        // take over.
        Map<String, Object> novel = AuthorPublishedEndpoints.publishNovel(server.store, me, "River Tales", "3", "2");
        AuthorPublishedEndpoints.publishEpisode(server.store, novel, "Chapter 1");

        AuthorHomeActivity home = launch(AuthorHomeActivity.class);
        await(() -> home.findViewById(R.id.llItems).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btnNovels).performClick();
        AuthorAddNovelActivity novels = launch(AuthorAddNovelActivity.class, nextStarted(home));
        View list = novels.findViewById(R.id.recyclerView);
        await(() -> findText(list, "River Tales") != null);
        View row = (View) findText(list, "River Tales").getParent();

        row.findViewById(R.id.btnAddCap).performClick();
        AuthorAddNewStoryActivity editor = launch(AuthorAddNewStoryActivity.class, nextStarted(novels));
        ((EditText) editor.findViewById(R.id.etTitleStory)).setText("Chapter 2");
        type(editor, "<p>" + "word ".repeat(500).trim() + "</p>");
        editor.findViewById(R.id.tvPublish).performClick();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The chapter is taken as the first value in the store's stories.
        Map<String, Object> chapter = server.store.stories.values().iterator().next();
        await(() -> "submitted".equals(chapter.get("ebook_revision_status")));
        assertEquals(novel.get("series_id"), chapter.get("ebook_series_id"));
        assertEquals("3", chapter.get("ebook_cat_id"));
        // A second dialog follows the submission. Its positive button opens the schedule screen.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(SchedulePublishActivity.class.getName(), nextStarted(editor).getComponent().getClassName());

        // Marking the novel complete shows the completed message in its row and sets is_complete
        // to 1 in the store.
        row.findViewById(R.id.btnMarkComplete).performClick();
        await(() -> findText(list, novels.getString(R.string.msg_completed_dialog_library)) != null);
        assertEquals(1, novel.get("is_complete"));

        novels.findViewById(R.id.btnWriteNow).performClick();
        // Confirming the new-novel dialog with an empty title shows only a toast and starts
        // nothing.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(novels.getString(R.string.msg_novel_provide_title), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(novels).getNextStartedActivity());
        novels.findViewById(R.id.btnWriteNow).performClick();
        AlertDialog ask = alert();
        find(ask.getWindow().getDecorView(), EditText.class).setText("Sea Songs");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AuthorAddNewStoryActivity first = launch(AuthorAddNewStoryActivity.class, nextStarted(novels));
        ((EditText) first.findViewById(R.id.etTitleStory)).setText("The Shore");
        type(first, "<p>" + "wave ".repeat(500).trim() + "</p>");
        first.findViewById(R.id.tvPublish).performClick();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Several stories are stored by now, so the new chapter is found by its title and status.
        await(() -> server.store.stories.values().stream().anyMatch(story -> "submitted".equals(story.get("ebook_revision_status")) && "The Shore".equals(story.get("ebook_title"))));

        AuthorPublishedActivity published = launch(AuthorPublishedActivity.class);
        TabLayout tabs = published.findViewById(R.id.tabLayout);
        // Tab 1 of the published screen lists novels. The new novel "Sea Songs" holds the one
        // chapter just submitted, so its count reads 1 followed by the chapter word.
        tabs.selectTab(tabs.getTabAt(1));
        View container = published.findViewById(R.id.frContainer);
        await(() -> findText(container, "Sea Songs") != null);
        // findContainingItemView climbs from the title to the list's row view.
        View shown = find(container, RecyclerView.class).findContainingItemView(findText(container, "Sea Songs"));
        assertEquals("1 " + published.getString(R.string.chapter), ((TextView) shown.findViewById(R.id.tvChaptCount)).getText().toString());
    }

    @Test
    public void aPublishedEpisodeIsPreviewedFromItsNovel() {
        Map<String, Object> novel = AuthorPublishedEndpoints.publishNovel(server.store, me, "River Tales", "3", "2");
        AuthorPublishedEndpoints.publishEpisode(server.store, novel, "Chapter 1").put("story_content", "<p>The river rose.</p>");

        AuthorAddNovelActivity novels = launch(AuthorAddNovelActivity.class);
        View list = novels.findViewById(R.id.recyclerView);
        await(() -> findText(list, "River Tales") != null);
        ((View) findText(list, "River Tales").getParent().getParent()).performClick();
        AuthorNovelDetailActivity detail = launch(AuthorNovelDetailActivity.class, nextStarted(novels));
        View episodes = detail.findViewById(R.id.recyclerView);
        await(() -> findText(episodes, "Chapter 1") != null);
        ((View) findText(episodes, "Chapter 1").getParent()).findViewById(R.id.btnPreview).performClick();

        AuthorPreviewStoryActivity preview = launch(AuthorPreviewStoryActivity.class, nextStarted(detail));
        TextView content = preview.findViewById(R.id.tvStoryContent);
        await(() -> "The river rose.".contentEquals(content.getText().toString().trim()));
        // When the preview is opened from a published episode, its publish button is hidden.
        assertEquals(View.GONE, preview.findViewById(R.id.tvPublish).getVisibility());
    }

    @Test
    public void anAuthorsReplyToARatingIsKeptAndShown() {
        int carousel = (Integer) server.store.addCarousel("New", "book").get("carosuel_id");
        Map<String, Object> book = server.store.addBook(carousel, "The River", "Asha");
        // Making Asha the book's author is what allows her to reply to the rating.
        book.put("ebook_author_id", me);
        long reader = (Long) server.store.addUser("Ravi").get("user_id");
        Map<String, Object> rating = server.store.rate((Long) book.get("ebook_id"), reader, 4, "Lovely", "A calm read.");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), RatingsListActivity.class);
        open.putExtra("extraBookId", (Long) book.get("ebook_id"));
        open.putExtra("author_id", me);
        RatingsListActivity ratings = launch(RatingsListActivity.class, open);
        View list = ratings.findViewById(R.id.recyclerView);
        await(() -> findText(list, "Ravi") != null);
        list.findViewById(R.id.tvReply).performClick();
        // The reply screen is started for a result, which is delivered by hand further down.
        Intent replyIntent = shadowOf(ratings).getNextStartedActivityForResult().intent;

        RatingReplyActivity reply = launch(RatingReplyActivity.class, replyIntent);
        ((EditText) reply.findViewById(R.id.etReply)).setText("Thank you, Ravi!");
        reply.findViewById(R.id.ivSend).performClick();
        await(reply::isFinishing);
        // The store keeps replies as a list of maps on the rating. The first reply must carry the
        // text that was sent.
        assertEquals("Thank you, Ravi!", ((Map<?, ?>) ((List<?>) rating.get("replies")).get(0)).get("reply_desc"));

        // RESULT_OK makes the ratings list show again, now with the reply.
        shadowOf(ratings).receiveResult(replyIntent, Activity.RESULT_OK, null);
        await(() -> list.getVisibility() == View.VISIBLE);
        assertTrue(findText(list, "Thank you, Ravi!") != null);
    }

    @Test
    public void onlyTheBooksAuthorMayReply() {
        int carousel = (Integer) server.store.addCarousel("New", "book").get("carosuel_id");
        Map<String, Object> book = server.store.addBook(carousel, "The River", "Mira");
        long reader = (Long) server.store.addUser("Ravi").get("user_id");
        Map<String, Object> rating = server.store.rate((Long) book.get("ebook_id"), reader, 4, "Lovely", "A calm read.");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), RatingReplyActivity.class);
        open.putExtra("extraBookId", (Long) book.get("ebook_id"));
        // The rating map goes through a Gson JSON round trip to become a BookDetail.Ratings, which
        // is passed as a Parcelable extra. The book's author is Mira, not Asha.
        open.putExtra("rating", (android.os.Parcelable) new Gson().fromJson(new Gson().toJson(rating), BookDetail.Ratings.class));
        RatingReplyActivity reply = launch(RatingReplyActivity.class, open);
        ((EditText) reply.findViewById(R.id.etReply)).setText("Thanks!");
        reply.findViewById(R.id.ivSend).performClick();
        await(() -> "Only the book's author can reply to its ratings.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused reply leaves the rating's replies list empty.
        assertTrue(((List<?>) rating.get("replies")).isEmpty());
    }

    @Test
    public void twoDraftsShowOnOneScreen() {
        story("Old Letter", "draft");
        story("New Song", "draft");
        AuthorDraftBookActivity drafts = launch(AuthorDraftBookActivity.class);
        View list = drafts.findViewById(R.id.recyclerView);
        await(() -> findText(list, "Old Letter") != null);
        assertTrue(findText(list, "New Song") != null);
    }

    @Test
    public void aDraftPreviewedFromTheListGoesOnToPublish() {
        Map<String, Object> draft = story("Old Letter", "draft");
        AuthorDraftBookActivity drafts = launch(AuthorDraftBookActivity.class);
        View list = drafts.findViewById(R.id.recyclerView);
        await(() -> findText(list, "Old Letter") != null);
        ((View) findText(list, "Old Letter").getParent()).findViewById(R.id.btnPreview).performClick();

        AuthorPreviewStoryActivity preview = launch(AuthorPreviewStoryActivity.class, nextStarted(drafts));
        TextView content = preview.findViewById(R.id.tvStoryContent);
        await(() -> "Once upon a time".contentEquals(content.getText().toString().trim()));
        preview.findViewById(R.id.tvPublish).performClick();
        Intent submit = nextStarted(preview);
        assertEquals(AuthorSubmitStoryActivity.class.getName(), submit.getComponent().getClassName());
        // The draft's series id, "0", is passed on unchanged as mSeriesId.
        assertEquals(draft.get("ebook_series_id"), submit.getStringExtra("mSeriesId"));
    }

    @Test
    public void aStoryWithoutATitleIsNotSaved() throws Exception {
        AuthorAddNewStoryActivity editor = launch(AuthorAddNewStoryActivity.class);
        // A body with no title: saving must show the provide-title dialog and store nothing.
        type(editor, "<p>Once upon a time</p>");
        editor.findViewById(R.id.ibSave).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.msg_add_new_story_provide_title),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(server.store.stories.isEmpty());
    }

    @Test
    public void aStoryWhoseTextWasClearedIsNotSaved() throws Exception {
        AuthorAddNewStoryActivity editor = launch(AuthorAddNewStoryActivity.class);
        ((EditText) editor.findViewById(R.id.etTitleStory)).setText("The Lost Letter");
        type(editor, "<p>Once upon a time</p>");
        // Typing an empty string after some text leaves the editor empty, so saving must ask for
        // words.
        type(editor, "");
        editor.findViewById(R.id.ibSave).performClick();
        AlertDialog dialog = alert();
        assertEquals(editor.getString(R.string.msg_add_new_story_provide_story_words),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(server.store.stories.isEmpty());
    }

    /** The alert dialog once it shows over the loader. */
    private static AlertDialog alert() {
        // Waits until an AlertDialog is the latest dialog and showing. Until then, the latest
        // dialog may still be the loader.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the first item of the open choice dialog and confirms it. */
    private static void choose() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list's first child, then the positive button, as a user choosing the first
        // entry would.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Types into the story editor as its page does: the page hands the editor's HTML to JSInterface.callback. */
    private static void type(AuthorAddNewStoryActivity editor, String html) throws Exception {
        WebView page = editor.findViewById(R.id.editor_write_story);
        // Fetches the object registered on the page under the name JSInterface.
        Object bridge = shadowOf(page).getJavascriptInterface("JSInterface");
        Method callback = bridge.getClass().getMethod("callback", String.class);
        // setAccessible lets the call go through even when the bridge's class is not public.
        callback.setAccessible(true);
        // The HTML is prefixed with a fixed marker and URL-encoded as UTF-8 before being passed to
        // the callback.
        callback.invoke(bridge, URLEncoder.encode("~!~!~!~!~!~!~!~!~!~!~!~!" + html, "UTF-8"));
        // Runs the UI work that the callback posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that also tests the starting view. It returns the first view of the given
     * type, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
