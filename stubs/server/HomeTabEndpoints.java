package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The home tabs other than books of the stand-in server (see ApiServer): the videos home
 * (vishesh/home, as vishesh/model/CallbackDashboardModel) from Store.showCarousels and Store.shows,
 * and the bites feeds from Store.bites: trendingPostList (bites/callback/CallbackListOfPost),
 * mostTrendingPostList (the trending writers strip, CallbackListOfPostTrending) and homePostList
 * (the new bites, CallbackBite); the two lists count the user's unread bite notifications. The
 * inbox list is MiscEndpoints' inbox/home.
 */
class HomeTabEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        // vishesh/home, JSON {login_user_id, data_type, ...}: the user and the show carousels.
        server.route("vishesh/home", request -> {
            synchronized (store) {
                Map<String, Object> answer = ApiServer.answer(1, "");
                Map<String, Object> user = store.users.get(request.longParam("login_user_id"));
                if (user != null) {
                    answer.put("user_data", user);
                    answer.put("membershipData", PlanEndpoints.membershipData(user));
                }
                answer.put("banners", new ArrayList<>());
                List<Map<String, Object>> carousels = new ArrayList<>();
                for (Map<String, Object> carousel : store.showCarousels) {
                    Map<String, Object> row = new LinkedHashMap<>(carousel);
                    row.put("data", store.shows.stream()
                            .filter(show -> show.get("carosuel_id").equals(carousel.get("carosuel_id")))
                            .collect(Collectors.toList()));
                    carousels.add(row);
                }
                answer.put("carosuels", carousels);
                return answer;
            }
        });

        // ebites.php?request=trendingPostList&user_id=&start=&limit=: the bites, most liked, commented, viewed and shared
        // first, with the count of the user's unread bite notifications.
        server.route("trendingPostList", request -> {
            synchronized (store) {
                List<Map<String, Object>> posts = trending(store).stream()
                        .map(bite -> BitesEndpoints.postList(store, bite, request.longParam("user_id"))).collect(Collectors.toList());
                Map<String, Object> answer = page(posts, request.longParam("start"), request.longParam("limit"));
                answer.put("unreadCount", ProfileEndpoints.unread(store, request.longParam("user_id")));
                return answer;
            }
        });

        // ebites.php?request=mostTrendingPostList: the top bite of each of the most trending writers.
        server.route("mostTrendingPostList", request -> {
            synchronized (store) {
                Set<Object> writers = new LinkedHashSet<>();
                List<Map<String, Object>> posts = new ArrayList<>();
                for (Map<String, Object> bite : trending(store)) {
                    if (writers.add(bite.get("user_id")) && posts.size() < 10) {
                        posts.add(BitesEndpoints.postList(store, bite));
                    }
                }
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("count", posts.size());
                answer.put("data", posts);
                return answer;
            }
        });

        // ebites.php?request=homePostList, JSON {login_user_id, start, limit, ...}: the newest bites, each as a "bites" carousel row.
        server.route("homePostList", request -> {
            synchronized (store) {
                List<Map<String, Object>> bites = new ArrayList<>(store.bites.values());
                java.util.Collections.reverse(bites);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> bite : bites) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("data_type", "bites");
                    row.put("post_data", BitesEndpoints.postList(store, bite, request.longParam("login_user_id")));
                    rows.add(row);
                }
                Map<String, Object> answer = page(rows, request.longParam("start"), request.longParam("limit"));
                answer.put("unreadCount", ProfileEndpoints.unread(store, request.longParam("login_user_id")));
                return answer;
            }
        });
    }

    /** All bites, newest first, then ordered by likes, comments, views and shares together. */
    private static List<Map<String, Object>> trending(Store store) {
        List<Map<String, Object>> bites = new ArrayList<>(store.bites.values());
        java.util.Collections.reverse(bites);
        bites.sort(Comparator.comparingInt((Map<String, Object> bite) -> count(bite, "totalLike") + count(bite, "totalCmnt")
                + count(bite, "totalViews") + count(bite, "total_share")).reversed());
        return bites;
    }

    private static int count(Map<String, Object> bite, String name) {
        return ((Number) bite.get(name)).intValue();
    }

    /** A page of the list from start, at most limit items, with the list's count and the time of the answer. */
    private static Map<String, Object> page(List<Map<String, Object>> items, long start, long limit) {
        int from = (int) Math.min(start, items.size());
        int to = limit > 0 ? (int) Math.min(items.size(), from + limit) : items.size();
        Map<String, Object> answer = ApiServer.answer(1, "");
        answer.put("syncTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        answer.put("count", items.size());
        answer.put("data", new ArrayList<>(items.subList(from, to)));
        return answer;
    }
}
