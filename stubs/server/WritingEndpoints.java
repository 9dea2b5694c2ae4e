package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The author's dashboard, top authors and FAQ of the stand-in server (see ApiServer):
 * writing/home counts the writer's Store.stories (drafts, in review, scheduled) and
 * Store.publishedContent (published, downloads) and says whether the operator's
 * Store.unpublishedLimit lets them start another story; myAchievementCard gives the card of a writer
 * with published work; writing/top10 ranks the authors by the downloads of what they published in
 * the week or month; faq/home and faq/detail answer from Store.faqCategories, Store.faqs and
 * Store.supportContact; bookRatingReply keeps the author's reply to a rating of their book with
 * the rating in Store.ratings. Answers follow ws/callback/CallbackAuthorHome, ResAchievementCard,
 * CallbackTopAuthorList, CallbackFAQCategory and CallbackRatingSubmit.
 */
class WritingEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        ratingReply(server);

        // writing/home: the counts on the writer's dashboard.
        server.route("writing/home", request -> {
            long me = request.longParam("login_user_id");
            synchronized (store) {
                long drafts = 0, inReview = 0, scheduled = 0, published = 0, downloads = 0;
                for (Map<String, Object> story : store.stories.values()) {
                    if (!Long.valueOf(me).equals(story.get("user_id"))) {
                        continue;
                    }
                    if ("draft".equals(story.get("ebook_revision_status"))) {
                        drafts++;
                    } else if (AuthorDraftEndpoints.scheduled(story)) {
                        scheduled++;
                    } else {
                        inReview++;
                    }
                }
                for (Map<String, Object> item : store.publishedContent) {
                    if (String.valueOf(me).equals(String.valueOf(item.get("login_user_id"))) && !"Series".equals(item.get("type"))) {
                        published++;
                        downloads += Long.parseLong(String.valueOf(item.get("total_download")));
                    }
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("success", true);
                answer.put("message", "");
                answer.put("totalBooks", drafts + inReview + scheduled + published);
                answer.put("publishedBooks", published);
                answer.put("scheduledBooks", scheduled);
                answer.put("draftBooks", drafts);
                answer.put("inReviewBooks", inReview);
                answer.put("totalDownloads", downloads);
                answer.put("allowWriting", store.unpublishedLimit == 0 || drafts + inReview < store.unpublishedLimit);
                answer.put("writeLimitMsg", "You can keep " + store.unpublishedLimit
                        + " unpublished stories. Subscribe to Vishesh to write more.");
                return answer;
            }
        });

        // api.php?request=myAchievementCard: the card of a writer who has published work.
        server.route("myAchievementCard", request -> {
            long me = request.longParam("login_user_id");
            synchronized (store) {
                boolean hasWork = store.publishedContent.stream()
                        .anyMatch(item -> String.valueOf(me).equals(String.valueOf(item.get("login_user_id"))) && !Boolean.FALSE.equals(item.get("is_published")));
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("errorCode", hasWork ? 0 : 1);
                answer.put("message", hasWork ? "" : "Publish a story to get your achievement card.");
                if (hasWork) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("card_url", "https://www.booksite.example/achievement-card/" + me + ".jpg");
                    answer.put("data", data);
                }
                return answer;
            }
        });

        // writing/top10: the ten authors whose work published in the last week ("weekly") or month
        // was downloaded most, with the period in duration.
        server.route("top10", request -> {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar from = Calendar.getInstance();
            from.add(Calendar.DAY_OF_YEAR, "monthly".equals(request.param("type")) ? -29 : -6);
            String fromDay = day.format(from.getTime());
            synchronized (store) {
                Map<Long, Long> downloads = new LinkedHashMap<>();
                for (Map<String, Object> item : store.publishedContent) {
                    String date = String.valueOf(item.get("ebook_published_date"));
                    if (!"Series".equals(item.get("type")) && date.compareTo(fromDay) >= 0) {
                        downloads.merge(Long.parseLong(String.valueOf(item.get("login_user_id"))),
                                Long.parseLong(String.valueOf(item.get("total_download"))), Long::sum);
                    }
                }
                List<Map<String, Object>> authors = new ArrayList<>();
                downloads.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).limit(10).forEach(entry -> {
                    Map<String, Object> user = store.users.getOrDefault(entry.getKey(), new LinkedHashMap<>());
                    Map<String, Object> author = new LinkedHashMap<>();
                    author.put("user_id", entry.getKey());
                    author.put("user_name", user.getOrDefault("user_name", ""));
                    author.put("user_photo", user.getOrDefault("user_photo", ""));
                    author.put("downloads", entry.getValue());
                    authors.add(author);
                });
                SimpleDateFormat shown = new SimpleDateFormat("dd MMM", Locale.US);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("success", true);
                answer.put("message", authors.isEmpty() ? "No downloads in this period yet." : "");
                answer.put("duration", shown.format(from.getTime()) + " - " + shown.format(Calendar.getInstance().getTime()));
                answer.put("dataList", authors);
                return answer;
            }
        });

        // faq/home: the FAQ categories and the support contact.
        server.route("faq/home", request -> {
            synchronized (store) {
                return faq(store, new ArrayList<>(store.faqCategories));
            }
        });

        // faq/detail: the questions and answers of one category, and the support contact.
        server.route("faq/detail", request -> {
            synchronized (store) {
                List<Map<String, Object>> faqs = new ArrayList<>();
                for (Map<String, Object> faq : store.faqs) {
                    if (request.param("cat_id").equals(String.valueOf(faq.get("cat_id")))) {
                        faqs.add(faq);
                    }
                }
                return faq(store, faqs);
            }
        });
    }

    /**
     * api.php?request=bookRatingReply, JSON {login_user_id, rating_id, book_id, reply_desc}: the
     * book's author answers a rating; the reply is kept with the rating in Store.ratings.
     */
    static void ratingReply(ApiServer server) {
        Store store = server.store;
        server.route("bookRatingReply", request -> {
            long me = request.longParam("login_user_id");
            String text = request.param("reply_desc").trim();
            synchronized (store) {
                Map<String, Object> book = PaymentEndpoints.findBook(store, request.longParam("book_id"));
                Map<String, Object> rating = store.ratings.stream()
                        .filter(r -> request.param("rating_id").equals(r.get("rating_id"))).findFirst().orElse(null);
                if (book == null || rating == null || ((Number) rating.get("book_id")).longValue() != request.longParam("book_id")) {
                    return ApiServer.answer(0, "Rating not found.");
                }
                if (!String.valueOf(me).equals(String.valueOf(book.get("ebook_author_id")))) {
                    return ApiServer.answer(0, "Only the book's author can reply to its ratings.");
                }
                if (text.isEmpty()) {
                    return ApiServer.answer(0, "Please write your reply.");
                }
                Map<String, Object> user = store.users.getOrDefault(me, new LinkedHashMap<>());
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("reply_id", rating.get("rating_id") + "-" + (((List<?>) rating.get("replies")).size() + 1));
                reply.put("rating_id", rating.get("rating_id"));
                reply.put("book_id", String.valueOf(rating.get("book_id")));
                reply.put("user_id", String.valueOf(me));
                reply.put("user_name", user.getOrDefault("user_name", ""));
                reply.put("user_photo", user.getOrDefault("user_photo", ""));
                reply.put("reply_desc", text);
                reply.put("reply_updated_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date()));
                ((List<Map<String, Object>>) rating.get("replies")).add(reply);
                Map<String, Object> answer = ApiServer.answer(1, "Your reply is posted.");
                answer.put("data", rating);
                return answer;
            }
        });
    }

    private static Map<String, Object> faq(Store store, List<Map<String, Object>> data) {
        Map<String, Object> answer = new LinkedHashMap<>(store.supportContact);
        answer.put("success", !data.isEmpty());
        answer.put("message", data.isEmpty() ? "Nothing here yet." : "");
        answer.put("data", data);
        return answer;
    }
}
