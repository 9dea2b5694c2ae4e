package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The help and feedback endpoints of the stand-in server (see ApiServer): the help topics
 * (feedback/categories), the user's tickets (feedback/tickets), a ticket's messages
 * (feedback/ticket-messages) and a message sent on a ticket (feedback/ticket-message-send; ticket
 * "0" opens a new one). Topics, tickets and messages live in Store; support staff answer with
 * Store.addTicketMessage. Answers follow ws/callback/ResFeedbackCategory, ResFeedbackTickets,
 * ResFeedbackMessages and CBFeedbackMsgSend.
 */
class FeedbackEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        server.route("categories", request -> {
            synchronized (store) {
                return list(new ArrayList<>(store.feedbackCategories), true);
            }
        });

        // The user's tickets, last changed first, each with the count of replies not yet read.
        server.route("tickets", request -> {
            String me = request.param("login_user_id");
            List<Map<String, Object>> mine = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> ticket : store.tickets) {
                    if (me.equals(ticket.get("user_id"))) {
                        Map<String, Object> row = new LinkedHashMap<>(ticket);
                        row.put("unread_msg", String.valueOf(store.ticketMessages.stream()
                                .filter(m -> m.get("ticket_id").equals(ticket.get("ticket_id")) && !(Boolean) m.get("read")).count()));
                        mine.add(row);
                    }
                }
            }
            mine.sort((a, b) -> ((String) b.get("ticket_updated_date")).compareTo((String) a.get("ticket_updated_date")));
            return list(mine, true);
        });

        // A page (start offset, limit) of the ticket's messages, newest first; the user has now read them.
        server.route("ticket-messages", request -> {
            List<Map<String, Object>> messages = new ArrayList<>();
            synchronized (store) {
                Map<String, Object> ticket = ticket(store, request.param("ticket_id"), request.param("login_user_id"));
                if (ticket == null) {
                    return list(messages, false);
                }
                for (int i = store.ticketMessages.size() - 1; i >= 0; i--) {
                    Map<String, Object> msg = store.ticketMessages.get(i);
                    if (msg.get("ticket_id").equals(ticket.get("ticket_id"))) {
                        msg.put("read", true);
                        messages.add(msg);
                    }
                }
            }
            int from = (int) Math.min(messages.size(), request.longParam("start"));
            int to = (int) Math.min(messages.size(), from + Math.max(1, request.longParam("limit")));
            Map<String, Object> answer = list(new ArrayList<>(messages.subList(from, to)), true);
            answer.put("count", messages.size());
            return answer;
        });

        // Multipart: login_user_id, ticket_id ("0" for a new ticket in ticket_cat_id), message, msg_file.
        server.route("ticket-message-send", request -> {
            String me = request.param("login_user_id");
            String text = request.param("message").trim();
            byte[] picture = request.files.get("msg_file");
            Map<String, Object> answer;
            synchronized (store) {
                Map<String, Object> ticket = ticket(store, request.param("ticket_id"), me);
                if (ticket == null && "0".equals(request.param("ticket_id"))) {
                    Map<String, Object> topic = store.feedbackCategories.stream()
                            .filter(c -> c.get("cat_id").equals(request.param("ticket_cat_id"))).findFirst().orElse(null);
                    if (topic != null) {
                        ticket = new LinkedHashMap<>();
                        ticket.put("ticket_id", String.valueOf(store.tickets.size() + 1));
                        ticket.put("user_id", me);
                        ticket.put("cat_id", topic.get("cat_id"));
                        ticket.put("cat_content", topic.get("cat_content"));
                        store.tickets.add(ticket);
                    }
                }
                if (ticket == null || (text.isEmpty() && picture == null)) {
                    answer = ApiServer.answer(0, ticket == null ? "No such ticket." : "Please write a message.");
                    answer.put("ticket_id", request.param("ticket_id"));
                    return answer;
                }
                ticket.put("ticket_status", "open");
                Map<String, Object> msg = store.addTicketMessage(ticket, 0, text);
                if (picture != null) {
                    String path = "uploads/feedback/" + msg.get("msg_id") + "_" + request.param("msg_file");
                    store.uploads.put(path, picture);
                    msg.put("msg_file_name", "http://" + request.headers.get("host") + "/" + path);
                }
                answer = ApiServer.answer(1, "Message sent.");
                answer.put("data", msg);
                answer.put("ticket_id", ticket.get("ticket_id"));
            }
            return answer;
        });
    }

    /** The user's ticket by id, or null. */
    private static Map<String, Object> ticket(Store store, String ticketId, String userId) {
        return store.tickets.stream().filter(t -> t.get("ticket_id").equals(ticketId) && t.get("user_id").equals(userId))
                .findFirst().orElse(null);
    }

    /** An answer in the shape of ws/callback/BaseResponse with its data list. */
    private static Map<String, Object> list(List<Map<String, Object>> data, boolean success) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("message", success ? "" : "No such ticket.");
        answer.put("data", data);
        return answer;
    }
}
