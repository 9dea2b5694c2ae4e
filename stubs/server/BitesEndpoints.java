package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bite endpoints of the stand-in server (see ApiServer) that open one bite: newPostDetails (a
 * bite opened from a push, answered as bites/callback/CallbackNotificationPostDetail), videoPostDetail
 * (a video bite, as CallbackVideoPostDetail) and addPostView (one more view of a bite). Bites live in
 * Store.bites; their writer's name comes from Store.users. It also registers the other bite areas:
 * actions, lists, posting, comments, profiles and contests.
 */
class BitesEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;
        BiteActionEndpoints.register(server);
        BiteListEndpoints.register(server);
        BitePostEndpoints.register(server);
        BiteCommentEndpoints.register(server);
        ProfileEndpoints.register(server);
        ContestEndpoints.register(server);

        // ebites.php?request=newPostDetails&user_id=&post_id=: the bite in NotificationPostObject's shape.
        server.route("newPostDetails", request -> biteDetail(store, request.longParam("post_id"), bite -> notificationPost(store, bite)));

        // ebites.php?request=videoPostDetail, JSON {user_id, post_id}: the bite in PostList's shape.
        server.route("videoPostDetail", request -> biteDetail(store, request.longParam("post_id"), bite -> postList(store, bite)));

        // ebites.php?request=addPostView, JSON {user_local, login_user_id, post_id, post_type}: counts a view.
        server.route("addPostView", request -> {
            synchronized (store) {
                Map<String, Object> bite = store.bites.get(request.longParam("post_id"));
                if (bite == null) {
                    return ApiServer.answer(0, "This bite is no longer available.");
                }
                bite.put("totalViews", ((Number) bite.get("totalViews")).intValue() + 1);
                return ApiServer.answer(1, "");
            }
        });
    }

    /** One bite, in the shape the asking screen reads, or the answer that it is gone. */
    private static Map<String, Object> biteDetail(Store store, long postId, java.util.function.Function<Map<String, Object>, Object> shape) {
        synchronized (store) {
            Map<String, Object> bite = store.bites.get(postId);
            if (bite == null) {
                return ApiServer.answer(0, "This bite is no longer available.");
            }
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("data", shape.apply(bite));
            return answer;
        }
    }

    private static String writerName(Store store, Map<String, Object> bite) {
        Map<String, Object> user = store.users.get(((Number) bite.get("user_id")).longValue());
        return user == null ? "" : String.valueOf(user.get("user_name"));
    }

    /** bites/objects/PostList's Gson names. */
    static Map<String, Object> postList(Store store, Map<String, Object> bite) {
        return postList(store, bite, 0);
    }

    /** bites/objects/PostList's Gson names, with whether the viewer liked and saved it and follows its writer. */
    static Map<String, Object> postList(Store store, Map<String, Object> bite, long viewer) {
        Map<String, Object> post = new LinkedHashMap<>(bite);
        post.remove("user_id");
        post.put("user_info", BiteListEndpoints.user(store, ((Number) bite.get("user_id")).longValue(), viewer));
        post.put("is_user_liked", store.biteLikes.getOrDefault((Long) bite.get("epost_id"), java.util.List.of()).contains(viewer));
        post.put("is_user_saved", store.savedBites.getOrDefault(viewer, java.util.List.of()).contains((Long) bite.get("epost_id")));
        return post;
    }

    /** bites/objects/NotificationPostObject's Gson names. */
    private static Map<String, Object> notificationPost(Store store, Map<String, Object> bite) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("epost_id", bite.get("epost_id"));
        post.put("epost_user_id", bite.get("user_id"));
        post.put("user_id", bite.get("user_id"));
        post.put("user_name", writerName(store, bite));
        post.put("epost_content", bite.get("epost_content"));
        post.put("epost_createddate", bite.get("epost_createddate"));
        post.put("epost_type", bite.get("epost_type"));
        post.put("post_attachement", bite.get("post_attachement"));
        post.put("total_like", bite.get("totalLike"));
        post.put("total_comment", bite.get("totalCmnt"));
        post.put("total_share", bite.get("total_share"));
        post.put("totalViews", bite.get("totalViews"));
        return post;
    }
}
