package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The bite lists and people lists of the stand-in server (see ApiServer), from Store.bites and
 * what users did to them: postListByCategory, hashTagPostList, savedList, likedPostList,
 * postListByUser (as bites/callback/CallbackListOfPost), userProfile (CallbackUserProfile: a user
 * and their bites), followerList, followingList, likeList and the book categories of
 * getDashboardCategoryList. Newest bites first; a list with nothing in it answers errorcode 0.
 */
class BiteListEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        // ebites.php?request=postListByCategory&user_id=&cat_id=&start=&limit=
        server.route("postListByCategory", request -> posts(store, request.longParam("user_id"),
                bite -> Long.valueOf(request.longParam("cat_id")).equals(bite.get("ecat_id")), request));

        // ebites.php?request=hashTagPostList, JSON {login_user_id, hashTag, start, limit}: the bites that name #hashTag.
        server.route("hashTagPostList", request -> {
            java.util.regex.Pattern tag = java.util.regex.Pattern.compile("(?i)#" + java.util.regex.Pattern.quote(request.param("hashTag")) + "\\b");
            return posts(store, request.longParam("login_user_id"), bite -> tag.matcher(String.valueOf(bite.get("epost_content"))).find(), request);
        });

        // ebites.php?request=savedList&user_id=: the bites the user saved, last saved first.
        server.route("savedList", request -> {
            long userId = request.longParam("user_id");
            synchronized (store) {
                List<Long> saved = new ArrayList<>(store.savedBites.getOrDefault(userId, List.of()));
                Collections.reverse(saved);
                return page(store, userId, saved.stream().map(store.bites::get).collect(Collectors.toList()), request);
            }
        });

        // ebites.php?request=likedPostList&user_id=: the bites the user liked.
        server.route("likedPostList", request -> {
            long userId = request.longParam("user_id");
            return posts(store, userId, bite -> store.biteLikes.getOrDefault((Long) bite.get("epost_id"), List.of()).contains(userId), request);
        });

        // ebites.php?request=postListByUser&user_id=&other_user_id=: another user's bites.
        server.route("postListByUser", request -> posts(store, request.longParam("user_id"),
                bite -> bite.get("user_id").equals(request.longParam("other_user_id")), request));

        // ebites.php?request=userProfile&user_id=&friend_id=&start=&limit=: the friend and a page of their bites; count is all their bites.
        server.route("userProfile", request -> {
            long viewer = request.longParam("user_id");
            long friendId = request.longParam("friend_id");
            synchronized (store) {
                if (!store.users.containsKey(friendId)) {
                    return ApiServer.answer(0, "Unknown user.");
                }
                Map<String, Object> list = posts(store, viewer, bite -> bite.get("user_id").equals(friendId), request);
                Map<String, Object> user = user(store, friendId, viewer);
                user.put("user_desc", store.users.get(friendId).getOrDefault("user_desc", ""));
                user.put("post", list.getOrDefault("data", List.of()));
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("count", list.get("count"));
                answer.put("data", user);
                return answer;
            }
        });

        // ebites.php?request=followerList&user_id=&friend_id=: who follows the friend.
        server.route("followerList", request -> {
            long viewer = request.longParam("user_id");
            long friendId = request.longParam("friend_id");
            synchronized (store) {
                List<Long> ids = store.follows.entrySet().stream().filter(e -> e.getValue().contains(friendId))
                        .map(Map.Entry::getKey).collect(Collectors.toList());
                return users(store, ids, viewer, request);
            }
        });

        // ebites.php?request=followingList&user_id=&friend_id=: whom the friend follows.
        server.route("followingList", request -> {
            long viewer = request.longParam("user_id");
            synchronized (store) {
                return users(store, store.follows.getOrDefault(request.longParam("friend_id"), List.of()), viewer, request);
            }
        });

        // ebites.php?request=likeList&user_id=&post_id=: who liked the bite, each as bites/objects/Likes.
        server.route("likeList", request -> {
            long viewer = request.longParam("user_id");
            synchronized (store) {
                List<Map<String, Object>> likes = new ArrayList<>();
                for (long id : store.biteLikes.getOrDefault(request.longParam("post_id"), List.of())) {
                    Map<String, Object> like = new LinkedHashMap<>();
                    like.put("elike_id", likes.size() + 1);
                    like.put("user_info", user(store, id, viewer));
                    likes.add(like);
                }
                return page(likes, request);
            }
        });

        // api.php?request=getDashboardCategoryList, JSON RequestDashboard {start, limit}: the book categories (objects/MyCategory).
        server.route("getDashboardCategoryList", request -> {
            synchronized (store) {
                return page(store.categories, request);
            }
        });
    }

    /** A page of the bites that pass the test, newest first, as the viewer sees them. */
    static Map<String, Object> posts(Store store, long viewer, Predicate<Map<String, Object>> test, ApiServer.Request request) {
        synchronized (store) {
            List<Map<String, Object>> bites = store.bites.values().stream().filter(test).collect(Collectors.toList());
            Collections.reverse(bites);
            return page(store, viewer, bites, request);
        }
    }

    private static Map<String, Object> page(Store store, long viewer, List<Map<String, Object>> bites, ApiServer.Request request) {
        return page(bites.stream().map(bite -> BitesEndpoints.postList(store, bite, viewer)).collect(Collectors.toList()), request);
    }

    /** The users in bites/objects/User's shape, as the viewer sees them. */
    private static Map<String, Object> users(Store store, List<Long> ids, long viewer, ApiServer.Request request) {
        return page(ids.stream().map(id -> user(store, id, viewer)).collect(Collectors.toList()), request);
    }

    /** A page of the list from start (at most limit items) with the list's count; errorcode 0 when the list is empty. */
    static Map<String, Object> page(List<Map<String, Object>> items, ApiServer.Request request) {
        if (items.isEmpty()) {
            Map<String, Object> answer = ApiServer.answer(0, "Nothing here yet.");
            answer.put("count", 0);
            return answer;
        }
        int from = (int) Math.min(request.longParam("start"), items.size());
        long limit = request.longParam("limit");
        int to = limit > 0 ? (int) Math.min(items.size(), from + limit) : items.size();
        Map<String, Object> answer = ApiServer.answer(1, "");
        answer.put("count", items.size());
        answer.put("data", new ArrayList<>(items.subList(from, to)));
        return answer;
    }

    /** A user in bites/objects/User's shape with their counts, and whether the viewer follows them. */
    static Map<String, Object> user(Store store, long id, long viewer) {
        Map<String, Object> stored = store.users.getOrDefault(id, Map.of());
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", id);
        for (String field : new String[]{"user_name", "user_username", "user_photo", "photo_link", "languages"}) {
            user.put(field, stored.getOrDefault(field, ""));
        }
        user.put("is_followed", store.follows.getOrDefault(viewer, List.of()).contains(id));
        user.put("no_of_follower", store.follows.values().stream().filter(list -> list.contains(id)).count());
        user.put("no_of_following", store.follows.getOrDefault(id, List.of()).size());
        user.put("no_of_post", store.bites.values().stream().filter(bite -> bite.get("user_id").equals(id)).count());
        return user;
    }
}
