package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The endpoints of an author's published work in the stand-in server (see ApiServer): the
 * published stories and novels lists (writing/story/published), a novel's episodes
 * (writing/novel/detail), the details the update screen loads and saves (fnGetStoryDetails,
 * fnGetSeriesInfo, fnUpdateStoryDetails, fnUpdateSeriesDetails) and the analytics cards and chart
 * (writing/analytics). All answer from Store.publishedContent, which the publish* helpers fill the
 * way the editors publish, and the updates are written back there; a novel started in the editor
 * (fnSaveStoryDraft) stands there unpublished until a chapter of it is sent for review. Answers follow
 * ws/callback/CallbackPublishedStoryList (objects/PublishedStory), CallbackSeriesDetail
 * (objects/EbookSeries), CallbackCommonProfile and CallbackAuthorAnalytics.
 */
public class AuthorPublishedEndpoints {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static String now() {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date());
    }

    private static long nextId(Store store) {
        long max = 0;
        for (Map<String, Object> item : store.publishedContent) {
            max = Math.max(max, number(item.get("ebook_id")));
            max = Math.max(max, number(item.get("series_id")));
        }
        return max + 1;
    }

    private static long number(Object value) {
        try {
            return value == null ? 0 : (long) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double decimal(Object value) {
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> book(long authorId, String type, String title) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("login_user_id", authorId);
        item.put("type", type);
        item.put("is_published", true);
        item.put("ebook_title", title);
        item.put("ebook_title_eng", title);
        item.put("ebook_status", "Published");
        item.put("ebook_revision_status", "approved");
        item.put("ebook_created_date", now());
        item.put("ebook_published_date", now());
        item.put("ebook_long_desc", "");
        item.put("ebook_tags", "");
        item.put("cover_page", "");
        item.put("rating_avg", "0.0");
        item.put("rating_count", "0");
        item.put("total_view", "0");
        item.put("total_download", "0");
        return item;
    }

    /** Publishes a story by the author, as the editors do. */
    public static Map<String, Object> publishStory(Store store, long authorId, String title) {
        synchronized (store) {
            Map<String, Object> story = book(authorId, "story", title);
            String id = String.valueOf(nextId(store));
            story.put("ebook_id", id);
            story.put("ebook_story_content_id", id);
            story.put("url", "https://www.booksite.example/book/" + id);
            store.publishedContent.add(story);
            return story;
        }
    }

    /** Publishes a novel (a series) by the author; its episodes come with publishEpisode. */
    public static Map<String, Object> publishNovel(Store store, long authorId, String title, String catId, String langId) {
        synchronized (store) {
            Map<String, Object> novel = new LinkedHashMap<>();
            long id = nextId(store);
            novel.put("login_user_id", authorId);
            novel.put("type", "Series");
            novel.put("is_published", true);
            novel.put("series_id", String.valueOf(id));
            novel.put("ebook_series_id", id);
            novel.put("title", title);
            novel.put("title_eng", title);
            novel.put("description", "");
            novel.put("series_tags", "");
            novel.put("cat_id", catId);
            novel.put("lang_id", langId);
            novel.put("createddate", now());
            novel.put("last_released", now());
            novel.put("is_complete", 0);
            novel.put("cover_page", "");
            novel.put("url", "https://www.booksite.example/novels/" + id);
            novel.put("rating_avg", "0.0");
            novel.put("rating_count", "0");
            novel.put("total_view", "0");
            novel.put("total_download", "0");
            store.publishedContent.add(novel);
            return novel;
        }
    }

    /** Publishes the next episode of the author's novel. */
    public static Map<String, Object> publishEpisode(Store store, Map<String, Object> novel, String title) {
        synchronized (store) {
            Map<String, Object> episode = book(number(novel.get("login_user_id")), "episode", title);
            String id = String.valueOf(nextId(store));
            episode.put("ebook_id", id);
            episode.put("ebook_story_content_id", id);
            episode.put("series_id", novel.get("series_id"));
            episode.put("ebook_series_id", number(novel.get("series_id")));
            episode.put("url", "https://www.booksite.example/book/" + id);
            store.publishedContent.add(episode);
            novel.put("last_released", episode.get("ebook_published_date"));
            return episode;
        }
    }

    private static boolean ownedBy(Map<String, Object> item, long userId) {
        return number(item.get("login_user_id")) == userId;
    }

    static Map<String, Object> findNovel(Store store, String seriesId, long userId) {
        for (Map<String, Object> item : store.publishedContent) {
            if ("Series".equals(item.get("type")) && seriesId.equals(String.valueOf(item.get("series_id"))) && ownedBy(item, userId)) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, Object> findBook(Store store, String ebookId, long userId) {
        for (Map<String, Object> item : store.publishedContent) {
            if (!"Series".equals(item.get("type")) && ebookId.equals(String.valueOf(item.get("ebook_id"))) && ownedBy(item, userId)) {
                return item;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> episodes(Store store, Object seriesId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> item : store.publishedContent) {
            if ("episode".equals(item.get("type")) && String.valueOf(seriesId).equals(String.valueOf(item.get("series_id")))) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The author's published stories, or novels (with `all`, also those whose chapters are all
     * drafts) with their chapter counts (episodes and chapters sent for review), newest first,
     * `limit` (10 if none) from offset `start`, with the total in count.
     */
    private static Map<String, Object> published(Store store, ApiServer.Request request, boolean novels, boolean all) {
        long me = request.longParam("login_user_id");
        int start = (int) request.longParam("start");
        int limit = request.param("limit").isEmpty() ? 10 : (int) request.longParam("limit");
        synchronized (store) {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> item : store.publishedContent) {
                if (ownedBy(item, me) && (novels ? "Series".equals(item.get("type")) : "story".equals(item.get("type")))
                        && (all || Boolean.TRUE.equals(item.get("is_published")))) {
                    Map<String, Object> row = new LinkedHashMap<>(item);
                    if (novels) {
                        long sent = store.stories.values().stream().filter(story -> !"draft".equals(story.get("ebook_revision_status"))
                                && String.valueOf(item.get("series_id")).equals(String.valueOf(story.get("ebook_series_id")))).count();
                        row.put("books_count", episodes(store, item.get("series_id")).size() + sent);
                    }
                    mine.add(row);
                }
            }
            Collections.reverse(mine);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("success", true);
            answer.put("message", "");
            answer.put("count", mine.size());
            answer.put("data", mine.subList(Math.min(start, mine.size()), Math.min(start + limit, mine.size())));
            return answer;
        }
    }

    static void register(ApiServer server) {
        Store store = server.store;

        // writing/story/published: the author's published stories (type "story") or novels (type
        // "novel").
        server.route("story/published", request -> published(store, request, "novel".equals(request.param("type")), false));

        // writing/story/novels: the author's novels, also those just started, each with its
        // chapter count and whether it is complete.
        server.route("story/novels", request -> published(store, request, true, true));

        // writing/novel/mark-complete: the author marks one of their novels complete.
        server.route("mark-complete", request -> {
            synchronized (store) {
                Map<String, Object> novel = findNovel(store, request.param("series_id"), request.longParam("login_user_id"));
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("success", novel != null);
                answer.put("message", novel == null ? "Novel not found." : "Your novel is marked complete.");
                if (novel != null) {
                    novel.put("is_complete", 1);
                }
                return answer;
            }
        });

        // writing/novel/detail: one of the author's novels with its episodes in order (bookList).
        server.route("novel/detail", request -> {
            long me = request.longParam("login_user_id");
            synchronized (store) {
                Map<String, Object> novel = findNovel(store, request.param("series_id"), me);
                Map<String, Object> answer = new LinkedHashMap<>();
                if (novel == null) {
                    answer.put("success", false);
                    answer.put("message", "Novel not found.");
                    return answer;
                }
                Map<String, Object> data = new LinkedHashMap<>(novel);
                List<Map<String, Object>> episodes = episodes(store, novel.get("series_id"));
                data.put("books_count", episodes.size());
                data.put("bookList", episodes);
                answer.put("success", true);
                answer.put("message", "");
                answer.put("data", data);
                return answer;
            }
        });

        // story_api.php?request=fnGetStoryDetails: what the update screen shows of a story or episode.
        server.route("fnGetStoryDetails", request -> {
            synchronized (store) {
                Map<String, Object> book = findBook(store, request.param("ebook_id"), request.longParam("user_id"));
                if (book == null) {
                    return ApiServer.answer(0, "Story not found.");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("ebook_id", book.get("ebook_id"));
                data.put("ebook_title_eng", book.get("ebook_title_eng"));
                data.put("ebook_long_desc", book.get("ebook_long_desc"));
                data.put("ebook_tags", book.get("ebook_tags"));
                data.put("cat_id", book.get("cat_id"));
                data.put("lang_id", book.get("lang_id"));
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("success", true);
                answer.put("data", data);
                return answer;
            }
        });

        // story_api.php?request=fnGetSeriesInfo: what the update screen shows of a novel.
        server.route("fnGetSeriesInfo", request -> {
            synchronized (store) {
                Map<String, Object> novel = findNovel(store, request.param("series_id"), request.longParam("user_id"));
                if (novel == null) {
                    return ApiServer.answer(0, "Novel not found.");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                for (String key : new String[]{"series_id", "title", "title_eng", "description", "series_tags", "cat_id", "lang_id", "cover_page", "createddate"}) {
                    data.put(key, novel.get(key));
                }
                data.put("books_count", episodes(store, novel.get("series_id")).size());
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("success", true);
                answer.put("data", data);
                return answer;
            }
        });

        // story_api.php?request=fnUpdateStoryDetails: the author's new English title, description
        // and tags of a published story or episode.
        server.route("fnUpdateStoryDetails", request -> {
            synchronized (store) {
                Map<String, Object> book = findBook(store, request.param("ebook_id"), request.longParam("user_id"));
                if (book == null) {
                    return ApiServer.answer(0, "Story not found.");
                }
                book.put("ebook_title_eng", request.param("title_english"));
                book.put("ebook_long_desc", request.param("description"));
                book.put("ebook_tags", request.param("tags"));
                return ApiServer.answer(1, "Story details updated.");
            }
        });

        // story_api.php?request=fnUpdateSeriesDetails: the same for a novel, with its category and
        // language.
        server.route("fnUpdateSeriesDetails", request -> {
            synchronized (store) {
                Map<String, Object> novel = findNovel(store, request.param("series_id"), request.longParam("user_id"));
                if (novel == null) {
                    return ApiServer.answer(0, "Novel not found.");
                }
                novel.put("title_eng", request.param("title_english"));
                novel.put("description", request.param("description"));
                novel.put("series_tags", request.param("tags"));
                if (!request.param("cat_id").isEmpty()) {
                    novel.put("cat_id", request.param("cat_id"));
                }
                if (!request.param("lang_id").isEmpty()) {
                    novel.put("lang_id", request.param("lang_id"));
                }
                return ApiServer.answer(1, "Novel details updated.");
            }
        });

        // writing/analytics: totals over the author's stories and episodes published in the
        // filter's window (0 all time, 1 today, 2 yesterday, 3 the last 7 days, 4 the last 30
        // days), and one chart point per publishing day.
        server.route("analytics", request -> {
            long me = request.longParam("login_user_id");
            String filter = request.param("filter");
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar from = Calendar.getInstance();
            Calendar to = Calendar.getInstance();
            switch (filter) {
                case "1":
                    break;
                case "2":
                    from.add(Calendar.DAY_OF_YEAR, -1);
                    to.add(Calendar.DAY_OF_YEAR, -1);
                    break;
                case "3":
                    from.add(Calendar.DAY_OF_YEAR, -6);
                    break;
                case "4":
                    from.add(Calendar.DAY_OF_YEAR, -29);
                    break;
                default:
                    from = null;
            }
            String fromDay = from == null ? "" : day.format(from.getTime());
            String toDay = day.format(to.getTime());
            synchronized (store) {
                int books = 0;
                long views = 0;
                long downloads = 0;
                long ratings = 0;
                double ratingSum = 0;
                String firstDay = toDay;
                TreeMap<String, long[]> chart = new TreeMap<>();
                for (Map<String, Object> item : store.publishedContent) {
                    if (!ownedBy(item, me) || "Series".equals(item.get("type"))) {
                        continue;
                    }
                    String published;
                    try {
                        published = day.format(new SimpleDateFormat(DATE_TIME, Locale.US).parse(String.valueOf(item.get("ebook_published_date"))));
                    } catch (ParseException e) {
                        continue;
                    }
                    if (published.compareTo(toDay) > 0 || (!fromDay.isEmpty() && published.compareTo(fromDay) < 0)) {
                        continue;
                    }
                    books++;
                    long itemViews = number(item.get("total_view"));
                    long itemDownloads = number(item.get("total_download"));
                    views += itemViews;
                    downloads += itemDownloads;
                    long count = number(item.get("rating_count"));
                    ratings += count;
                    ratingSum += decimal(item.get("rating_avg")) * count;
                    long[] point = chart.computeIfAbsent(published, k -> new long[2]);
                    point[0] += itemViews;
                    point[1] += itemDownloads;
                    if (published.compareTo(firstDay) < 0) {
                        firstDay = published;
                    }
                }
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("total_download", downloads);
                card.put("total_view", views);
                card.put("total_books", books);
                card.put("rating_avg", ratings == 0 ? 0.0 : Math.round(ratingSum / ratings * 10) / 10.0);
                card.put("rating_count", ratings);
                card.put("startDate", fromDay.isEmpty() ? firstDay : fromDay);
                card.put("endDate", toDay);

                List<Map<String, Object>> points = new ArrayList<>();
                chart.forEach((date, values) -> {
                    Map<String, Object> point = new LinkedHashMap<>();
                    point.put("date", date);
                    point.put("views", String.valueOf(values[0]));
                    point.put("downloads", String.valueOf(values[1]));
                    points.add(point);
                });

                Map<String, Object> user = new LinkedHashMap<>();
                user.put("user_id", me);
                Map<String, Object> known = store.users.get(me);
                user.put("user_name", known == null ? "" : String.valueOf(known.getOrDefault("user_name", "")));
                user.put("author_id", me);

                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("success", true);
                answer.put("message", "");
                answer.put("userData", user);
                answer.put("cardData", card);
                answer.put("cardUrl", "");
                answer.put("chartData", points);
                return answer;
            }
        });
    }
}
