package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The Vishesh video endpoints of the stand-in server (see ApiServer): a carousel's shows
 * (vishesh/show-list, as vishesh/model/CallbackVideoList), one show with its videos and the shows
 * beside it (vishesh/detail, CallbackShow), the watchlist (CallbackWatchlist), and what a user
 * does while watching: favourites, the shows watched, downloads, the last position in a video and
 * the views of the video ad. Each is kept per user in the Store; the simple answers follow
 * vishesh/model/Response.
 */
class VisheshEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        // vishesh/show-list, JSON {login_user_id, carosuel_id, start, limit, ...}: a page of the carousel's shows.
        server.route("vishesh/show-list", request -> {
            List<Map<String, Object>> shows = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> show : store.shows) {
                    if (String.valueOf(show.get("carosuel_id")).equals(request.param("carosuel_id"))) shows.add(show);
                }
            }
            Map<String, Object> answer = page(shows, request);
            answer.put("sorting_id", request.param("sorting_id"));
            return answer;
        });

        // vishesh/detail, JSON {login_user_id, show_id}: the show as this user sees it.
        server.route("vishesh/detail", request -> {
            long me = request.longParam("login_user_id");
            synchronized (store) {
                Map<String, Object> show = find(store, request.param("show_id"));
                if (show == null) {
                    return response(false, "Show not found.");
                }
                Map<String, Object> data = new LinkedHashMap<>(show);
                String id = (String) show.get("show_id");
                data.put("is_watchlist", list(store.watchlist, me).contains(id));
                data.put("is_favorite", list(store.favouriteShows, me).contains(id));
                List<Map<String, Object>> videos = new ArrayList<>();
                for (Map<String, Object> video : store.showVideos.getOrDefault(id, new ArrayList<>())) {
                    Map<String, Object> mine = new LinkedHashMap<>(video);
                    mine.put("is_purchased", list(store.boughtVideos, me).contains(video.get("video_id")));
                    mine.put("last_duration", store.lastPositions.getOrDefault(me, new LinkedHashMap<>()).getOrDefault(video.get("video_id"), 0L));
                    videos.add(mine);
                }
                data.put("videos", videos);
                List<Map<String, Object>> beside = new ArrayList<>();
                for (Map<String, Object> other : store.shows) {
                    if (other != show && other.get("carosuel_id").equals(show.get("carosuel_id"))) beside.add(other);
                }
                data.put("recommended", beside);
                Map<String, Object> answer = response(true, "");
                answer.put("data", data);
                return answer;
            }
        });

        // vishesh_api.php?request=watchlistList, JSON {login_user_id, start, limit}: the user's watchlist, last added first.
        server.route("watchlistList", request -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (store) {
                for (String id : list(store.watchlist, request.longParam("login_user_id"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("watchlist_id", id);
                    row.put("show_id", id);
                    row.put("video_id", "0");
                    row.put("show_data", find(store, id));
                    rows.add(0, row);
                }
            }
            return page(rows, request);
        });

        // The user's lists of shows and videos, each JSON {login_user_id, show_id, video_id}.
        server.route("watchlistAdd", mark(store, store.watchlist, "show_id", true, "Added to your watchlist."));
        server.route("watchlistRemove", mark(store, store.watchlist, "show_id", false, "Removed from your watchlist."));
        server.route("favoriteAdd", mark(store, store.favouriteShows, "show_id", true, "Added to your favourites."));
        server.route("favoriteRemove", mark(store, store.favouriteShows, "show_id", false, "Removed from your favourites."));
        server.route("libraryAdd", mark(store, store.watchedShows, "show_id", true, ""));
        server.route("downloadAdd", mark(store, store.downloadedVideos, "video_id", true, ""));

        // vishesh_api.php?request=updateVideoLastStatus, JSON {login_user_id, video_id, last_duration (seconds)}.
        server.route("updateVideoLastStatus", request -> {
            synchronized (store) {
                store.lastPositions.computeIfAbsent(request.longParam("login_user_id"), k -> new LinkedHashMap<>())
                        .put(request.param("video_id"), request.longParam("last_duration"));
            }
            return response(true, "");
        });

        // ads/view-add, JSON {login_user_id, ad_id}: one more view of the video ad.
        server.route("view-add", request -> {
            synchronized (store) {
                store.adViews.merge(request.param("ad_id"), 1, Integer::sum);
            }
            return response(true, "");
        });
    }

    /** Adds the request's show or video id to (or takes it from) the user's list; a known show is required. */
    private static Function<ApiServer.Request, Object> mark(Store store, Map<Long, List<String>> lists, String key,
                                                            boolean add, String message) {
        return request -> {
            synchronized (store) {
                if (find(store, request.param("show_id")) == null) {
                    return response(false, "Show not found.");
                }
                List<String> ids = lists.computeIfAbsent(request.longParam("login_user_id"), k -> new ArrayList<>());
                String id = request.param(key);
                ids.remove(id);
                if (add) ids.add(id);
            }
            return response(true, message);
        };
    }

    private static List<String> list(Map<Long, List<String>> lists, long user) {
        return lists.getOrDefault(user, new ArrayList<>());
    }

    static Map<String, Object> find(Store store, String showId) {
        for (Map<String, Object> show : store.shows) {
            if (show.get("show_id").equals(showId)) return show;
        }
        return null;
    }

    private static Map<String, Object> response(boolean success, String message) {
        Map<String, Object> answer = ApiServer.answer(success ? 1 : 0, message);
        answer.put("success", success);
        return answer;
    }

    /** Items from `start`, at most `limit` (10 if none), with their count. */
    private static Map<String, Object> page(List<Map<String, Object>> items, ApiServer.Request request) {
        int from = (int) Math.min(items.size(), request.longParam("start"));
        long limit = request.longParam("limit");
        int to = (int) Math.min(items.size(), from + (limit > 0 ? limit : 10));
        Map<String, Object> answer = response(true, "");
        answer.put("count", items.size());
        answer.put("data", new ArrayList<>(items.subList(from, to)));
        return answer;
    }
}
