/*
 * Registers four routes that answer from the shared Store while holding its lock: a profile seen
 * by another user, hidden when the owner has blocked the viewer; bite notifications listed newest
 * first or marked read, each with an unread count; and analytics that sum a user's books or bites
 * per day. The per-day sums are keyed by a date's first ten characters in a TreeMap, so the series
 * come out in ascending key order.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Profiles for the stand-in server (see ApiServer): GetCommonProfile (a user's profile as another
 * user sees it, with their bites and the books they wrote, ws/callback/CallbackCommonProfile), newNotificationList and readNotification
 * (a user's bite notifications and marking one read, bites/callback/CallbackNotifications) and myAccountAnalytic (a user's bites or books in
 * numbers, by day: CallbackBitesAnalytics / CallbackBooksAnalytics), from what Store holds.
 */
class ProfileEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        // api.php?request=GetCommonProfile, JSON objects/CommonProfile {login_user_id, user_id, author_id}.
        server.route("GetCommonProfile", request -> {
            long viewer = request.longParam("login_user_id");
            long userId = request.longParam("user_id");
            synchronized (store) {
                if (userId == 0) {
                    // An author's id is their user id (as the writing endpoints keep it).
                    userId = request.longParam("author_id");
                }
                Map<String, Object> stored = store.users.get(userId);
                if (stored == null || store.blocked.getOrDefault(userId, List.of()).contains(viewer)) {
                    return ApiServer.answer(0, "This profile is not available.");
                }
                Map<String, Object> user = BiteListEndpoints.user(store, userId, viewer);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("user_id", userId);
                data.put("user_name", user.get("user_name"));
                data.put("user_username", user.get("user_username"));
                data.put("profile_photo", user.get("user_photo"));
                data.put("user_desc", stored.getOrDefault("user_desc", ""));
                data.put("is_user_blocked", store.blocked.getOrDefault(viewer, List.of()).contains(userId));
                data.put("is_user_following", user.get("is_followed"));
                data.put("total_followers", user.get("no_of_follower"));
                data.put("total_following", user.get("no_of_following"));
                data.put("total_post", user.get("no_of_post"));
                data.put("thread_id", store.threadBetween(viewer, userId));
                List<Map<String, Object>> posts = new ArrayList<>();
                List<Map<String, Object>> bites = new ArrayList<>(store.bites.values());
                java.util.Collections.reverse(bites);
                for (Map<String, Object> bite : bites) {
                    if (bite.get("user_id").equals(userId) && posts.size() < 10) {
                        posts.add(BitesEndpoints.postList(store, bite, viewer));
                    }
                }
                data.put("post", posts);
                long author = userId;
                List<Map<String, Object>> books = new ArrayList<>();
                for (Map<String, Object> book : store.books) {
                    if (String.valueOf(author).equals(String.valueOf(book.get("ebook_author_id")))) {
                        books.add(book);
                    }
                }
                data.put("is_author", !books.isEmpty());
                data.put("author_id", books.isEmpty() ? 0 : userId);
                data.put("books", books);
                for (String count : new String[]{"total_views", "total_downloads", "total_ratings", "avg_ratings"}) {
                    data.put(count, "0");
                }
                data.put("total_books", String.valueOf(books.size()));
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("data", data);
                return answer;
            }
        });

        // ebites.php?request=readNotification (form enoti_id, user_id): the user's notification is read.
        server.route("readNotification", request -> {
            long userId = request.longParam("user_id");
            synchronized (store) {
                for (Map<String, Object> note : store.biteNotifications) {
                    if (note.get("enoti_id").equals(request.longParam("enoti_id")) && note.get("user_id").equals(userId)) {
                        note.put("is_read", true);
                    }
                }
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("total_notificaiton", unread(store, userId));
                return answer;
            }
        });

        // ebites.php?request=newNotificationList&user_id=&start=&limit=: the user's bite notifications, newest
        // first, as bites/objects/PostNotification (from whom, what, on which bite, read or not).
        server.route("newNotificationList", request -> {
            long userId = request.longParam("user_id");
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> note : store.biteNotifications) {
                    if (!note.get("user_id").equals(userId)) continue;
                    Map<String, Object> from = store.users.getOrDefault((Long) note.get("from_user_id"), Map.of());
                    String type = (String) note.get("type");
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("enoti_id", note.get("enoti_id"));
                    row.put("post_id", note.get("post_id"));
                    row.put("user_id", note.get("from_user_id"));
                    row.put("user_name", from.getOrDefault("user_name", ""));
                    row.put("user_photo", from.getOrDefault("user_photo", ""));
                    row.put("type", type);
                    row.put("notification", from.getOrDefault("user_name", "") + ("like".equals(type) ? " liked your bite"
                            : "comment".equals(type) ? " commented on your bite" : " started following you"));
                    row.put("enoti_createddate", note.get("enoti_createddate"));
                    row.put("enoti_read_status", (Boolean) note.get("is_read") ? 1 : 0);
                    row.put("epost_content", store.bites.getOrDefault((Long) note.get("post_id"), Map.of()).get("epost_content"));
                    rows.add(0, row);
                }
                Map<String, Object> answer = BiteListEndpoints.page(rows, request);
                answer.put("total_notificaiton", unread(store, userId));
                return answer;
            }
        });

        // api.php?request=myAccountAnalytic, JSON {login_user_id, type "bites" or "books"}: totals and, by day, what they add up from.
        server.route("myAccountAnalytic", request -> {
            long me = request.longParam("login_user_id");
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (store) {
                if ("books".equals(request.param("type"))) {
                    TreeMap<String, long[]> days = new TreeMap<>();
                    for (Map<String, Object> item : store.publishedContent) {
                        if (String.valueOf(me).equals(String.valueOf(item.get("login_user_id"))) && !"Series".equals(item.get("type"))) {
                            long[] day = days.computeIfAbsent(day(item.get("ebook_published_date")), d -> new long[3]);
                            day[0] += number(item.get("total_read"));
                            day[1] += number(item.get("total_view"));
                            day[2] += number(item.get("rating_count"));
                        }
                    }
                    data.put("book_read", days.values().stream().mapToLong(d -> d[0]).sum());
                    data.put("book_views", days.values().stream().mapToLong(d -> d[1]).sum());
                    data.put("book_rated", days.values().stream().mapToLong(d -> d[2]).sum());
                    data.put("book_read_data", series(days, 0, 1));
                    data.put("book_rated_data", series(days, 2, -1));
                } else {
                    TreeMap<String, long[]> days = new TreeMap<>();
                    for (Map<String, Object> bite : store.bites.values()) {
                        if (bite.get("user_id").equals(me)) {
                            long[] day = days.computeIfAbsent(day(bite.get("epost_createddate")), d -> new long[4]);
                            day[0]++;
                            day[1] += "7".equals(bite.get("epost_type")) ? number(bite.get("totalViews")) : 0;
                            day[2] += number(bite.get("totalLike"));
                            day[3] += number(bite.get("totalCmnt"));
                        }
                    }
                    data.put("bites_posted", days.values().stream().mapToLong(d -> d[0]).sum());
                    data.put("video_views", days.values().stream().mapToLong(d -> d[1]).sum());
                    data.put("bites_likes", days.values().stream().mapToLong(d -> d[2]).sum());
                    data.put("bites_comments", days.values().stream().mapToLong(d -> d[3]).sum());
                    data.put("bites_posted_data", series(days, 0, -1));
                    data.put("video_views_data", series(days, 1, -1));
                    data.put("bites_likes_data", series(days, 2, 3));
                }
            }
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("data", data);
            return answer;
        });
    }

    /** One point a day: date, data, and data2 when second is not -1. */
    private static List<Map<String, Object>> series(TreeMap<String, long[]> days, int first, int second) {
        List<Map<String, Object>> points = new ArrayList<>();
        days.forEach((date, values) -> {
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("date", date);
            point.put("data", values[first]);
            if (second >= 0) {
                point.put("data2", values[second]);
            }
            points.add(point);
        });
        return points;
    }

    private static String day(Object dateTime) {
        String text = String.valueOf(dateTime);
        return text.length() >= 10 ? text.substring(0, 10) : text;
    }

    private static long number(Object value) {
        try {
            return value == null ? 0 : Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** How many of the user's bite notifications are unread. */
    static long unread(Store store, long userId) {
        return store.biteNotifications.stream().filter(n -> n.get("user_id").equals(userId) && !(Boolean) n.get("is_read")).count();
    }
}
