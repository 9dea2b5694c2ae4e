package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The inbox, profile-edit and order endpoints of the stand-in server (see ApiServer). Messages live
 * in Store.inboxMessages (one thread per pair of users), profiles in Store.users, orders in
 * Store.orders. Answers follow ws/callback/CallbackInboxList, CallbackInboxDetail,
 * CallbackSendMessage, CallbackEditProfile and vishesh/model/CallbackOrderList, CallbackOrderDetail.
 */
class MiscEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        // inbox/home: one row per thread of the user, newest message first, each with the count of
        // messages to the user that the user hasn't opened (a message is read once its thread is shown).
        server.route("inbox/home", request -> {
            long me = request.longParam("login_user_id");
            Map<Long, Map<String, Object>> rows = new LinkedHashMap<>();
            Map<Long, Integer> unread = new LinkedHashMap<>();
            synchronized (store) {
                for (Map<String, Object> msg : store.inboxMessages) {
                    if ((Long) msg.get("receiver_id_long") == me && !Boolean.TRUE.equals(msg.get("read"))) {
                        unread.merge((Long) msg.get("thread_id"), 1, Integer::sum);
                    }
                }
                for (int i = store.inboxMessages.size() - 1; i >= 0; i--) {
                    Map<String, Object> msg = store.inboxMessages.get(i);
                    long sender = (Long) msg.get("sender_id_long");
                    long receiver = (Long) msg.get("receiver_id_long");
                    if (sender != me && receiver != me) {
                        continue;
                    }
                    long thread = (Long) msg.get("thread_id");
                    if (rows.containsKey(thread)) {
                        continue;
                    }
                    long other = sender == me ? receiver : sender;
                    Map<String, Object> user = store.users.getOrDefault(other, new LinkedHashMap<>());
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("user_id", other);
                    row.put("author_id", other);
                    row.put("user_name", user.getOrDefault("user_name", ""));
                    row.put("author_name", user.getOrDefault("user_name", ""));
                    row.put("user_photo", user.getOrDefault("user_photo", ""));
                    row.put("msg_date", msg.get("msg_created_date"));
                    row.put("unread_count", String.valueOf(unread.getOrDefault(thread, 0)));
                    row.put("thread_id", thread);
                    rows.put(thread, row);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("success", true);
            answer.put("message", "");
            answer.put("count", rows.size());
            answer.put("total_unread", unread.values().stream().mapToInt(Integer::intValue).sum());
            answer.put("data", new ArrayList<>(rows.values()));
            return answer;
        });

        // inbox/chatDetail: the thread's messages, newest first, page `start` (from 1) of `limit`.
        server.route("chatDetail", request -> {
            long me = request.longParam("login_user_id");
            long other = request.longParam("other_user_id");
            long thread = request.longParam("thread_id");
            int start = Math.max(1, (int) request.longParam("start"));
            long limitParam = request.longParam("limit");
            int limit = limitParam <= 0 ? 20 : (int) limitParam;
            List<Map<String, Object>> messages = new ArrayList<>();
            synchronized (store) {
                if (thread == 0) {
                    thread = threadOf(store, me, other);
                }
                for (int i = store.inboxMessages.size() - 1; i >= 0; i--) {
                    Map<String, Object> msg = store.inboxMessages.get(i);
                    if (thread != 0 && (Long) msg.get("thread_id") == thread) {
                        if ((Long) msg.get("receiver_id_long") == me) {
                            msg.put("read", true);
                        }
                        messages.add(comment(msg));
                    }
                }
            }
            int from = Math.min(messages.size(), (start - 1) * limit);
            int to = Math.min(messages.size(), from + limit);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("success", true);
            answer.put("message", "");
            answer.put("thread_id", thread);
            answer.put("inbox_unread_count", 0);
            answer.put("is_user_blocked", false);
            answer.put("count", messages.size());
            answer.put("data", new ArrayList<>(messages.subList(from, to)));
            return answer;
        });

        // api.php?request=SendInboxMessage: stores the message in the pair's thread (made on the first message).
        server.route("SendInboxMessage", request -> {
            long me = request.longParam("login_user_id");
            long other = request.longParam("other_user_id");
            String text = request.param("message").trim();
            if (me == 0 || other == 0 || text.isEmpty()) {
                return ApiServer.answer(0, "The message could not be sent.");
            }
            Map<String, Object> msg = new LinkedHashMap<>();
            synchronized (store) {
                long thread = threadOf(store, me, other);
                if (thread == 0) {
                    thread = store.nextThreadId++;
                }
                msg.put("msg_id", String.valueOf(store.nextMessageId++));
                msg.put("thread_id", thread);
                msg.put("sender_id_long", me);
                msg.put("receiver_id_long", other);
                msg.put("msg_text", text);
                msg.put("is_bday_wish", request.param("is_bday_wish"));
                msg.put("msg_created_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                store.inboxMessages.add(msg);
            }
            Map<String, Object> answer = ApiServer.answer(1, "Message sent.");
            answer.put("data", comment(msg));
            return answer;
        });

        // api.php?request=EditUserProfile: saves the posted name, contact, birth date and gender.
        server.route("EditUserProfile", request -> {
            long id = request.longParam("user_id");
            String name = request.param("user_name").trim();
            Map<String, Object> user;
            synchronized (store) {
                user = store.users.get(id);
                if (user == null) {
                    return ApiServer.answer(0, "Unknown user");
                }
                if (name.isEmpty()) {
                    return ApiServer.answer(0, "Please enter your name.");
                }
                user.put("user_name", name);
                putIfGiven(user, "user_phone", request.param("user_phone"));
                putIfGiven(user, "user_email", request.param("user_email"));
                putIfGiven(user, "user_birth_date", request.param("user_dob"));
                putIfGiven(user, "country_code", request.param("cntry_code"));
                putIfGiven(user, "gender", request.param("gender"));
            }
            Map<String, Object> answer = ApiServer.answer(1, "Profile updated.");
            answer.put("data", new LinkedHashMap<>(user));
            return answer;
        });

        // api.php?request=orderList: the user's orders, newest first, from `start` (offset), `limit` rows.
        server.route("orderList", request -> {
            long me = request.longParam("login_user_id");
            List<Map<String, Object>> mine = new ArrayList<>();
            synchronized (store) {
                for (int i = store.orders.size() - 1; i >= 0; i--) {
                    Map<String, Object> order = store.orders.get(i);
                    if (me == ((Number) order.getOrDefault("login_user_id", 0L)).longValue()) {
                        mine.add(order);
                    }
                }
            }
            int start = (int) request.longParam("start");
            long limitParam = request.longParam("limit");
            int limit = limitParam <= 0 ? 10 : (int) limitParam;
            int from = Math.min(mine.size(), Math.max(0, start));
            int to = Math.min(mine.size(), from + limit);
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("count", mine.size());
            answer.put("data", new ArrayList<>(mine.subList(from, to)));
            return answer;
        });

        // api.php?request=orderDetail: one order of the user by order_id.
        server.route("orderDetail", request -> {
            long me = request.longParam("login_user_id");
            String orderId = request.param("order_id");
            synchronized (store) {
                Map<String, Object> order = Orders.find(store, orderId, me);
                if (order != null) {
                    Map<String, Object> answer = ApiServer.answer(1, "");
                    answer.put("data", order);
                    return answer;
                }
            }
            return ApiServer.answer(0, "Order not found.");
        });
    }

    /** The thread between two users, or 0 if they have none yet. */
    static long threadOf(Store store, long a, long b) {
        for (Map<String, Object> msg : store.inboxMessages) {
            long sender = (Long) msg.get("sender_id_long");
            long receiver = (Long) msg.get("receiver_id_long");
            if ((sender == a && receiver == b) || (sender == b && receiver == a)) {
                return (Long) msg.get("thread_id");
            }
        }
        return 0;
    }

    /** A stored message in the shape of objects/Comment. */
    static Map<String, Object> comment(Map<String, Object> msg) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("msg_id", msg.get("msg_id"));
        c.put("sender_id", String.valueOf(msg.get("sender_id_long")));
        c.put("receiver_id", String.valueOf(msg.get("receiver_id_long")));
        c.put("msg_text", msg.get("msg_text"));
        c.put("msg_file_name", msg.getOrDefault("msg_file_name", ""));
        c.put("msg_file_type", "");
        c.put("msg_created_date", msg.get("msg_created_date"));
        return c;
    }

    private static void putIfGiven(Map<String, Object> user, String key, String value) {
        if (value != null && !value.isEmpty()) {
            user.put(key, value);
        }
    }
}
