package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The author's writing endpoints of the stand-in server (see ApiServer): a story saved as a draft
 * (fnSaveStoryDraft) is kept in Store.stories and comes back in the draft list; publishing it
 * (fnPublishContent) moves it to the in-review list with the category, language and titles sent;
 * a schedule (fnScheduleStory) sets its publish date, and a future date puts it in the scheduled
 * list; a draft can be removed (fnRemoveContent) and read back (fnGetStoryContent). The category
 * and language lists (metaList) are the operator's Store.categories / Store.languages. Answers
 * follow ws/callback/CallbackSaveStory, CallbackDraftStoryList, CallbackScheduleBookList,
 * CallbackDeleteDraftStoryContent, CallbackPublishSeries, CallbackCategoryLanguageList,
 * CallbackStoryContent and objects/ScheduleStory.
 */
class AuthorDraftEndpoints {

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    static void register(ApiServer server) {
        Store store = server.store;

        // story_api.php?request=fnSaveStoryDraft: a new story (content_id "0"), or new text for one
        // of the writer's stories, kept as a draft. A new episode keeps the series and book it is in.
        server.route("fnSaveStoryDraft", request -> {
            long userId = request.longParam("user_id");
            String title = request.param("title");
            String content = request.param("story_content");
            if (title.isEmpty() || content.isEmpty()) {
                return ApiServer.answer(0, "Please enter the title and the story.");
            }
            synchronized (store) {
                Map<String, Object> story = store.stories.get(request.param("content_id"));
                if (story != null && !owns(story, userId)) {
                    return ApiServer.answer(0, "Story not found.");
                }
                if (story == null) {
                    String id = String.valueOf(store.nextStoryId++);
                    story = new LinkedHashMap<>();
                    story.put("ebook_story_content_id", id);
                    story.put("ebook_series_id", filled(request.param("series_id")) ? request.param("series_id") : "0");
                    story.put("ebook_id", filled(request.param("ebook_id")) ? request.param("ebook_id") : "S" + id);
                    story.put("ebook_title_eng", "");
                    story.put("ebook_revision_status", "draft");
                    story.put("ebook_status", "Draft");
                    story.put("ebook_cat_id", "0");
                    story.put("ebook_lang_id", "0");
                    story.put("ebook_author_id", request.longParam("author_id"));
                    story.put("ebook_created_date", now());
                    story.put("ebook_published_date", "");
                    story.put("story_reject_reason", "");
                    story.put("cover_page", "");
                    story.put("user_id", userId);
                    store.stories.put(id, story);
                }
                // The first chapter of a new novel (series "0" with the novel's title) starts the novel.
                if ("0".equals(story.get("ebook_series_id")) && filled(request.param("series_title"))) {
                    Map<String, Object> novel = AuthorPublishedEndpoints.publishNovel(store, userId, request.param("series_title"), "0", "0");
                    novel.put("is_published", false);
                    story.put("ebook_series_id", novel.get("series_id"));
                    story.put("series_title", novel.get("title"));
                }
                story.put("ebook_title", title);
                story.put("story_content", content);
                story.put("ebook_updated_date", now());
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("author_id", story.get("ebook_author_id"));
                data.put("title", title);
                data.put("title_eng", story.get("ebook_title_eng"));
                data.put("ebook_id", story.get("ebook_id"));
                data.put("story_content_id", story.get("ebook_story_content_id"));
                data.put("series_title", story.getOrDefault("series_title", ""));
                data.put("series_title_en", story.getOrDefault("series_eng_title", ""));
                Map<String, Object> answer = ApiServer.answer(1, "Your story is saved as a draft.");
                answer.put("data", data);
                return answer;
            }
        });

        // writing/story/draft: the writer's drafts, newest first, a page at a time.
        server.route("draft", request -> list(store, request,
                story -> "draft".equals(story.get("ebook_revision_status"))));

        // writing/story/inreview: what the writer has sent for review, and how the review went.
        server.route("inreview", request -> list(store, request,
                story -> !"draft".equals(story.get("ebook_revision_status")) && !scheduled(story)));

        // writing/story/scheduled: stories (type "story") waiting for the publish date their writer set.
        server.route("scheduled", request -> list(store, request,
                story -> "story".equals(request.param("type")) && !"draft".equals(story.get("ebook_revision_status")) && scheduled(story)));

        // story_api.php?request=fnRemoveContent: deletes one of the writer's drafts.
        server.route("fnRemoveContent", request -> {
            synchronized (store) {
                Map<String, Object> story = store.stories.get(request.param("content_id"));
                if (story == null || !owns(story, request.longParam("user_id"))) {
                    return ApiServer.answer(0, "Story not found.");
                }
                if (!"draft".equals(story.get("ebook_revision_status"))) {
                    return ApiServer.answer(0, "Only a draft can be deleted.");
                }
                store.stories.remove(request.param("content_id"));
                return ApiServer.answer(1, "Story deleted.");
            }
        });

        // story_api.php?request=fnPublishContent: keeps the details the writer chose and, with
        // content_status "submitted", sends the story for review.
        server.route("fnPublishContent", request -> {
            synchronized (store) {
                Map<String, Object> story = store.stories.get(request.param("content_id"));
                if (story == null || !owns(story, request.longParam("user_id"))) {
                    return ApiServer.answer(0, "Story not found.");
                }
                String status = request.param("content_status");
                String category = request.param("cat_id");
                String language = request.param("lang_id");
                // An episode is filed under its novel's category and language (a new novel has none
                // until its author sets them on the update screen).
                Map<String, Object> novel = AuthorPublishedEndpoints.findNovel(store, String.valueOf(story.get("ebook_series_id")), (Long) story.get("user_id"));
                if (novel != null && !filled(category)) category = String.valueOf(novel.get("cat_id"));
                if (novel != null && !filled(language)) language = String.valueOf(novel.get("lang_id"));
                if ("submitted".equals(status) && novel == null && (!filled(category) || !filled(language))) {
                    return ApiServer.answer(0, "Please choose a category and a language.");
                }
                if (filled(request.param("title"))) story.put("ebook_title", request.param("title"));
                if (filled(request.param("title_eng"))) story.put("ebook_title_eng", request.param("title_eng"));
                if (filled(category)) story.put("ebook_cat_id", category);
                if (filled(language)) story.put("ebook_lang_id", language);
                if (filled(request.param("series_title"))) story.put("series_title", request.param("series_title"));
                if (filled(request.param("series_eng_title"))) story.put("series_eng_title", request.param("series_eng_title"));
                if (filled(request.param("cover_img"))) story.put("cover_page", request.param("cover_img"));
                story.put("ebook_updated_date", now());
                if ("submitted".equals(status)) {
                    story.put("ebook_revision_status", "submitted");
                    story.put("ebook_status", "Submitted");
                    if (novel != null) novel.put("is_published", true);
                    return ApiServer.answer(1, "Your story is submitted for review.");
                }
                return ApiServer.answer(1, "Your story details are saved.");
            }
        });

        // story_api.php?request=fnScheduleStory: the publish date ("yyyy-MM-dd HH:mm:ss") of the
        // writer's stories in the book; an empty or past date publishes on review, as now.
        server.route("fnScheduleStory", request -> {
            long userId = request.longParam("user_id");
            String ebookId = request.param("ebook_id");
            String date = request.param("publish_date");
            boolean later;
            try {
                later = filled(date) && new SimpleDateFormat(DATE, Locale.US).parse(date).after(new Date());
            } catch (ParseException e) {
                return ApiServer.answer(0, "Please choose a valid date and time.");
            }
            synchronized (store) {
                int found = 0;
                for (Map<String, Object> story : store.stories.values()) {
                    if (owns(story, userId) && ebookId.equals(String.valueOf(story.get("ebook_id")))
                            && !"draft".equals(story.get("ebook_revision_status"))) {
                        story.put("ebook_published_date", filled(date) ? date : now());
                        found++;
                    }
                }
                if (found == 0) {
                    return ApiServer.answer(0, "Story not found.");
                }
                Map<String, Object> answer = ApiServer.answer(1, later ? "Your story is scheduled." : "Your story will be published once it is reviewed.");
                answer.put("ebook_id", ebookId);
                answer.put("publish_date", date);
                answer.put("device_type", request.param("device_type"));
                answer.put("author_id", request.longParam("author_id"));
                answer.put("user_id", userId);
                return answer;
            }
        });

        // writing/metaList: the categories and languages to choose from, and the writer's series.
        server.route("metaList", request -> {
            long userId = request.longParam("login_user_id");
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("success", true);
            synchronized (store) {
                answer.put("categoryList", new ArrayList<>(store.categories));
                answer.put("languageList", new ArrayList<>(store.languages));
                Map<String, Map<String, Object>> series = new LinkedHashMap<>();
                for (Map<String, Object> story : store.stories.values()) {
                    String seriesId = String.valueOf(story.get("ebook_series_id"));
                    if (owns(story, userId) && filled(seriesId) && !series.containsKey(seriesId)) {
                        Map<String, Object> one = new LinkedHashMap<>();
                        one.put("series_id", seriesId);
                        one.put("series_title", story.getOrDefault("series_title", story.get("ebook_title")));
                        one.put("series_eng_title", story.getOrDefault("series_eng_title", story.get("ebook_title_eng")));
                        one.put("cover_page", story.get("cover_page"));
                        series.put(seriesId, one);
                    }
                }
                answer.put("series", new ArrayList<>(series.values()));
            }
            return answer;
        });

        // story_api.php?request=fnGetStoryContent: a story's title and text, for its writer, or for
        // anyone once a published book (Store.books, Store.series) holds it; one that the writer
        // published (a story or a novel's episode) is looked up in Store.publishedContent.
        server.route("fnGetStoryContent", request -> {
            synchronized (store) {
                String id = request.param("story_content_id");
                Map<String, Object> story = store.stories.get(id);
                for (Map<String, Object> item : store.publishedContent) {
                    if (story == null && id.equals(item.get("ebook_story_content_id"))) {
                        story = new LinkedHashMap<>(item);
                        story.put("user_id", Long.parseLong(String.valueOf(item.get("login_user_id"))));
                        story.putIfAbsent("story_content", "");
                        story.putIfAbsent("ebook_updated_date", item.get("ebook_published_date"));
                    }
                }
                boolean published = java.util.stream.Stream.concat(store.books.stream(), store.series.stream())
                        .anyMatch(book -> id.equals(book.get("ebook_story_content_id")));
                if (story == null || !(published || owns(story, request.longParam("user_id")))) {
                    return ApiServer.answer(0, "Story not found.");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("story_title", story.get("ebook_title"));
                data.put("story_content", story.get("story_content"));
                data.put("story_updateddate", story.get("ebook_updated_date"));
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("data", data);
                return answer;
            }
        });
    }

    /** One page (start, limit) of the writer's (login_user_id) stories that match, newest first, with the total in count. */
    private static Map<String, Object> list(Store store, ApiServer.Request request, Predicate<Map<String, Object>> wanted) {
        long userId = request.longParam("login_user_id");
        int start = (int) request.longParam("start");
        String limitParam = request.param("limit");
        int limit = limitParam.isEmpty() ? 10 : Integer.parseInt(limitParam);
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> story : store.stories.values()) {
                if (owns(story, userId) && wanted.test(story)) {
                    all.add(0, new LinkedHashMap<>(story));
                }
            }
        }
        Map<String, Object> answer = ApiServer.answer(1, all.isEmpty() ? "No stories yet." : "");
        answer.put("success", true);
        answer.put("count", all.size());
        answer.put("data", all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size())));
        return answer;
    }

    /** Waiting for a publish date that is still to come. */
    static boolean scheduled(Map<String, Object> story) {
        try {
            String date = String.valueOf(story.get("ebook_published_date"));
            return filled(date) && new SimpleDateFormat(DATE, Locale.US).parse(date).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private static boolean owns(Map<String, Object> story, long userId) {
        return Long.valueOf(userId).equals(story.get("user_id"));
    }

    /** Ids the app sends as "0" or "" when there is none. */
    private static boolean filled(String value) {
        return value != null && !value.isEmpty() && !"0".equals(value);
    }

    private static String now() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }
}
