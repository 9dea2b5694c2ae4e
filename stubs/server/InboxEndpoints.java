package server;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The inbox endpoints of the stand-in server (see ApiServer) that change a conversation: a picture
 * message (api.php?request=sendInboxMessage2), deleting messages (inbox/chatDelete) and deleting
 * whole threads (inbox/threadDelete). Messages live in Store.inboxMessages; the picture's bytes in
 * Store.uploads. The list and the thread are MiscEndpoints' inbox/home and inbox/chatDetail.
 */
class InboxEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        // Multipart: thread_id, login_user_id, other_user_id, message, the picture msg_file, msg_mime.
        server.route("sendInboxMessage2", request -> {
            long me = request.longParam("login_user_id");
            long other = request.longParam("other_user_id");
            String text = request.param("message").trim();
            byte[] picture = request.files.get("msg_file");
            if (me == 0 || other == 0 || (text.isEmpty() && (picture == null || picture.length == 0))) {
                return ApiServer.answer(0, "The message could not be sent.");
            }
            Map<String, Object> msg;
            synchronized (store) {
                msg = store.addInboxMessage(me, other, text);
                if (picture != null && picture.length > 0) {
                    String path = "uploads/inbox/" + msg.get("msg_id") + "_" + request.param("msg_file");
                    store.uploads.put(path, picture);
                    msg.put("msg_file_name", "http://" + request.headers.get("host") + "/" + path);
                    msg.put("msg_file_type", request.param("msg_mime"));
                }
            }
            Map<String, Object> answer = ApiServer.answer(1, "Message sent.");
            answer.put("data", MiscEndpoints.comment(msg));
            return answer;
        });

        // JSON {login_user_id, thread_id, msg_id: "1,2"}: deletes those of the user's messages.
        server.route("chatDelete", request -> delete(store, request, "msg_id", "Messages deleted.", "No such message."));

        // JSON {login_user_id, thread_id: "3,5"}: deletes the user's threads with all their messages.
        server.route("threadDelete", request -> delete(store, request, "thread_id", "Conversation deleted.", "No such conversation."));
    }

    /** Deletes the user's messages whose field is one of the request's comma-separated values. */
    private static Map<String, Object> delete(Store store, ApiServer.Request request, String field, String done, String none) {
        long me = request.longParam("login_user_id");
        List<String> ids = Arrays.asList(request.param(field).split(","));
        int before = store.inboxMessages.size();
        store.inboxMessages.removeIf(msg -> ids.contains(String.valueOf(msg.get(field))) && isOf(msg, me));
        boolean removed = store.inboxMessages.size() < before;
        return common(removed, removed ? done : none);
    }

    private static boolean isOf(Map<String, Object> msg, long user) {
        return (Long) msg.get("sender_id_long") == user || (Long) msg.get("receiver_id_long") == user;
    }

    /** An answer in the shape of ws/callback/CallbackCommon. */
    private static Map<String, Object> common(boolean success, String message) {
        Map<String, Object> answer = new java.util.LinkedHashMap<>();
        answer.put("success", success);
        answer.put("message", message);
        return answer;
    }
}
