package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a user does to a bite or its writer, for the stand-in server (see ApiServer): addLike and
 * addSave (each toggles), addShare, deletePost, postReport, followUser (toggles) and BlockUser.
 * Kept in Store (biteLikes, savedBites, biteReports, follows, blocked); a like or follow tells its
 * receiver (Store.notifyBite).
 */
class BiteActionEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        // ebites.php?request=addLike (form user_id, post_id): likes the bite, or takes the like back.
        server.route("addLike", request -> {
            long userId = request.longParam("user_id");
            long postId = request.longParam("post_id");
            synchronized (store) {
                Map<String, Object> bite = store.bites.get(postId);
                if (bite == null || !store.users.containsKey(userId)) {
                    return ApiServer.answer(0, "This bite is no longer available.");
                }
                List<Long> likers = store.biteLikes.computeIfAbsent(postId, id -> new ArrayList<>());
                boolean liked = !likers.remove(userId);
                if (liked) {
                    likers.add(userId);
                    store.notifyBite(((Number) bite.get("user_id")).longValue(), userId, "like", postId);
                }
                bite.put("totalLike", likers.size());
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("user_id", userId);
                answer.put("post_id", postId);
                answer.put("data", Map.of("post_liked", liked));
                return answer;
            }
        });

        // ebites.php?request=addSave (form user_id, post_id): saves the bite, or takes it off the saved list.
        server.route("addSave", request -> {
            long userId = request.longParam("user_id");
            long postId = request.longParam("post_id");
            synchronized (store) {
                if (!store.bites.containsKey(postId)) {
                    return ApiServer.answer(0, "This bite is no longer available.");
                }
                List<Long> saved = store.savedBites.computeIfAbsent(userId, id -> new ArrayList<>());
                boolean save = !saved.remove(postId);
                if (save) {
                    saved.add(postId);
                }
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("user_id", userId);
                answer.put("post_id", postId);
                answer.put("data", Map.of("post_save", save));
                return answer;
            }
        });

        // ebites.php?request=addShare (JSON ShareModel post_id, share_via): counts a share.
        server.route("addShare", request -> {
            synchronized (store) {
                Map<String, Object> bite = store.bites.get(request.longParam("post_id"));
                if (bite == null) {
                    return ApiServer.answer(0, "This bite is no longer available.");
                }
                bite.put("total_share", ((Number) bite.get("total_share")).intValue() + 1);
                return ApiServer.answer(1, "");
            }
        });

        // ebites.php?request=deletePost (form user_id, post_id): the writer deletes a bite, with its likes, saves and comments.
        server.route("deletePost", request -> {
            long userId = request.longParam("user_id");
            long postId = request.longParam("post_id");
            synchronized (store) {
                Map<String, Object> bite = store.bites.get(postId);
                if (bite == null || ((Number) bite.get("user_id")).longValue() != userId) {
                    throw new IllegalArgumentException("Only the writer can delete this bite.");
                }
                store.bites.remove(postId);
                store.biteLikes.remove(postId);
                store.savedBites.values().forEach(saved -> saved.remove(postId));
                store.biteComments.removeIf(comment -> comment.get("epost_id").equals(postId));
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("user_id", userId);
                answer.put("post_id", postId);
                return answer;
            }
        });

        // ebites.php?request=postReport (form user_id, post_id, ereport_cate_id, reason): keeps the report.
        server.route("postReport", request -> {
            synchronized (store) {
                if (!store.bites.containsKey(request.longParam("post_id"))) {
                    return ApiServer.answer(0, "This bite is no longer available.");
                }
                Map<String, Object> report = new LinkedHashMap<>();
                for (String field : new String[]{"user_id", "post_id", "ereport_cate_id"}) {
                    report.put(field, request.longParam(field));
                }
                report.put("reason", request.param("reason"));
                store.biteReports.add(report);
                return ApiServer.answer(1, "Thank you. We will look into this bite.");
            }
        });

        // ebites.php?request=followUser (form user_id, friend_id): follows the friend, or stops following.
        server.route("followUser", request -> {
            long userId = request.longParam("user_id");
            long friendId = request.longParam("friend_id");
            synchronized (store) {
                if (!store.users.containsKey(friendId) || userId == friendId) {
                    return ApiServer.answer(0, "Unknown user.");
                }
                List<Long> followed = store.follows.computeIfAbsent(userId, id -> new ArrayList<>());
                if (!followed.remove(friendId)) {
                    followed.add(friendId);
                    store.notifyBite(friendId, userId, "follow", 0);
                }
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("data", Map.of("user_info", BiteListEndpoints.user(store, friendId, userId)));
                return answer;
            }
        });

        // ebites.php?request=BlockUser (JSON User login_user_id, user_id): blocks the user and ends the follows between them.
        server.route("BlockUser", request -> {
            long userId = request.longParam("login_user_id");
            long blockedId = request.longParam("user_id");
            synchronized (store) {
                if (!store.users.containsKey(blockedId) || userId == blockedId) {
                    return ApiServer.answer(0, "Unknown user.");
                }
                if (!store.blocked.getOrDefault(userId, List.of()).contains(blockedId)) {
                    store.block(userId, blockedId);
                }
                store.follows.getOrDefault(userId, new ArrayList<>()).remove(blockedId);
                store.follows.getOrDefault(blockedId, new ArrayList<>()).remove(userId);
                return ApiServer.answer(1, "User blocked.");
            }
        });
    }
}
