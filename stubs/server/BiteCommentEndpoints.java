package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Comments on bites, for the stand-in server (see ApiServer): commentList (bites/callback/
 * CallbackGetComment, each comment with its replies), addPostComment, postCommentLike (toggles),
 * deletePostComment, and the operator's stickers (getStickers, CallbackSticker) that a comment
 * may be. Kept in Store.biteComments; the bite's totalCmnt follows them.
 */
class BiteCommentEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        // ebites.php?request=commentList&user_id=&post_id=&start=&limit=: the bite's comments, oldest first, with their replies.
        server.route("commentList", request -> {
            long viewer = request.longParam("user_id");
            long postId = request.longParam("post_id");
            synchronized (store) {
                if (!store.bites.containsKey(postId)) {
                    return ApiServer.answer(0, "This bite is no longer available.");
                }
                List<Map<String, Object>> comments = store.biteComments.stream()
                        .filter(c -> c.get("epost_id").equals(postId) && c.get("parent_id").equals(0L))
                        .map(c -> comment(store, c, viewer)).collect(Collectors.toList());
                Map<String, Object> answer = BiteListEndpoints.page(comments, request);
                answer.put("errorcode", 1);
                answer.put("syncTime", now());
                answer.putIfAbsent("data", new ArrayList<>());
                return answer;
            }
        });

        // ebites.php?request=addPostComment, JSON {login_user_id, post_id, parent_id, comment, sticker_id}.
        server.route("addPostComment", request -> {
            long userId = request.longParam("login_user_id");
            long postId = request.longParam("post_id");
            synchronized (store) {
                Map<String, Object> bite = store.bites.get(postId);
                if (bite == null || !store.users.containsKey(userId)) {
                    throw new IllegalArgumentException("This bite is no longer available.");
                }
                if (request.param("comment").isBlank() && request.param("sticker_id").isBlank()) {
                    throw new IllegalArgumentException("Empty comment.");
                }
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("ecmnt_id", store.nextCommentId++);
                comment.put("epost_id", postId);
                comment.put("parent_id", request.longParam("parent_id"));
                comment.put("user_id", userId);
                comment.put("comment", request.param("comment"));
                comment.put("sticker_id", request.param("sticker_id"));
                comment.put("ecmnt_createddate", now());
                comment.put("likes", new ArrayList<Long>());
                store.biteComments.add(comment);
                countComments(store, bite);
                store.notifyBite(((Number) bite.get("user_id")).longValue(), userId, "comment", postId);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("user_id", userId);
                answer.put("post_id", postId);
                answer.put("comment", request.param("comment"));
                answer.put("type", "comment");
                return answer;
            }
        });

        // ebites.php?request=postCommentLike (form user_id, post_id, cmnt_id, type): likes a comment, or takes the like back.
        server.route("postCommentLike", request -> {
            long userId = request.longParam("user_id");
            synchronized (store) {
                Map<String, Object> comment = find(store, request.longParam("cmnt_id"));
                if (comment == null) {
                    throw new IllegalArgumentException("This comment is no longer available.");
                }
                List<Long> likes = (List<Long>) comment.get("likes");
                if (!likes.remove(userId)) {
                    likes.add(userId);
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("user_id", userId);
                answer.put("post_id", comment.get("epost_id"));
                answer.put("type", request.param("type"));
                return answer;
            }
        });

        // ebites.php?request=deletePostComment, JSON {login_user_id, post_id, comment_id}: the comment's
        // writer or the bite's writer deletes it, with its replies.
        server.route("deletePostComment", request -> {
            long userId = request.longParam("login_user_id");
            synchronized (store) {
                Map<String, Object> comment = find(store, request.longParam("comment_id"));
                Map<String, Object> bite = comment == null ? null : store.bites.get((Long) comment.get("epost_id"));
                if (bite == null || (!comment.get("user_id").equals(userId) && !bite.get("user_id").equals(userId))) {
                    return ApiServer.answer(0, "This comment can't be deleted.");
                }
                store.biteComments.removeIf(c -> c == comment || c.get("parent_id").equals(comment.get("ecmnt_id")));
                countComments(store, bite);
                return ApiServer.answer(1, "Comment deleted.");
            }
        });

        // ebites.php?request=getStickers, JSON {login_user_id, sync_time}: the stickers.
        server.route("getStickers", request -> {
            synchronized (store) {
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("syncTime", now());
                answer.put("data", new ArrayList<>(store.stickers));
                return answer;
            }
        });
    }

    /** A comment in bites/objects/Comments' shape, as the viewer sees it, with its replies. */
    private static Map<String, Object> comment(Store store, Map<String, Object> stored, long viewer) {
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("ecmnt_id", String.valueOf(stored.get("ecmnt_id")));
        comment.put("post_id", String.valueOf(stored.get("epost_id")));
        comment.put("user_info", BiteListEndpoints.user(store, (Long) stored.get("user_id"), viewer));
        comment.put("ecmnt_comment", stored.get("comment"));
        comment.put("sticker", store.stickers.stream().filter(s -> String.valueOf(s.get("sticker_id")).equals(stored.get("sticker_id")))
                .map(s -> s.get("sticker_image")).findFirst().orElse(""));
        comment.put("ecmnt_createddate", stored.get("ecmnt_createddate"));
        List<Long> likes = (List<Long>) stored.get("likes");
        comment.put("is_cmnt_liked", likes.contains(viewer));
        comment.put("totaCmntlLike", likes.size());
        comment.put("sub_comment", store.biteComments.stream().filter(c -> c.get("parent_id").equals(stored.get("ecmnt_id")))
                .map(c -> comment(store, c, viewer)).collect(Collectors.toList()));
        return comment;
    }

    private static Map<String, Object> find(Store store, long commentId) {
        return store.biteComments.stream().filter(c -> c.get("ecmnt_id").equals(commentId)).findFirst().orElse(null);
    }

    private static void countComments(Store store, Map<String, Object> bite) {
        bite.put("totalCmnt", (int) store.biteComments.stream().filter(c -> c.get("epost_id").equals(bite.get("epost_id"))).count());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
