package server;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The gift-a-membership endpoints of the stand-in server (see ApiServer): the gift plans come from
 * Store.giftPlans (the operator's settings), a started gift payment becomes an order in
 * Store.orders (order_type "gift", with the recipients' phones as contacts and the message), and
 * the payment outcome the app reports is stored on that order. Answers follow
 * vishesh/model/CallbackPlan, ws/callback/CallbackPaymentInitiate and CallbackPaymentResponse.
 */
class GiftEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        // membership/planListGift: the plans that can be gifted.
        server.route("planListGift", request -> {
            Map<String, Object> answer = ApiServer.answer(1, "");
            synchronized (store) {
                answer.put("data", new ArrayList<>(store.giftPlans));
            }
            return answer;
        });

        // vishesh_api.php?request=initiatePaymentGift: opens an unpaid gift order for the chosen plan.
        server.route("initiatePaymentGift", request -> {
            long me = request.longParam("login_user_id");
            String planId = request.param("subscription_plan_id");
            synchronized (store) {
                Map<String, Object> plan = null;
                for (Map<String, Object> p : store.giftPlans) {
                    if (planId.equals(String.valueOf(p.get("plan_id")))) plan = p;
                }
                if (plan == null) {
                    return ApiServer.answer(0, "Plan not found.");
                }
                List<String> contacts = new ArrayList<>();
                List<String> names = new ArrayList<>();
                if (request.json.has("users")) {
                    for (JsonElement user : request.json.getAsJsonArray("users")) {
                        names.add(user.getAsJsonObject().get("user_name").getAsString());
                        contacts.add(user.getAsJsonObject().get("user_phone").getAsString());
                    }
                }
                String orderId = "GIFT" + store.nextOrderId++;
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("order_id", orderId);
                order.put("order_no", orderId);
                order.put("order_type", "gift");
                order.put("order_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                order.put("order_qty", String.valueOf(contacts.size()));
                order.put("order_delivery_status", "pending");
                order.put("paid_amount", String.valueOf(plan.get("plan_price")));
                order.put("order_title", String.valueOf(plan.get("plan_name")));
                order.put("gift_message", request.param("message"));
                order.put("contacts", contacts);
                order.put("recipient_names", names);
                order.put("plan_id", planId);
                order.put("login_user_id", me);
                store.orders.add(order);

                Map<String, Object> data = new LinkedHashMap<>();
                data.put("order_id", orderId);
                data.put("paid_amount", order.get("paid_amount"));
                data.put("user_id", String.valueOf(me));
                Map<String, Object> user = store.users.get(me);
                if (user != null) {
                    data.put("user_email", String.valueOf(user.getOrDefault("user_email", "")));
                    data.put("user_phone", String.valueOf(user.getOrDefault("user_phone", "")));
                }
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("data", data);
                return answer;
            }
        });

        // payment/updatePaymentStatusGift: stores the outcome the app reports on the user's gift order.
        server.route("updatePaymentStatusGift", request -> {
            long me = request.longParam("login_user_id");
            String orderId = request.param("order_id");
            String status = request.param("status");
            synchronized (store) {
                for (Map<String, Object> order : store.orders) {
                    if (orderId.equals(String.valueOf(order.get("order_id")))
                            && me == ((Number) order.getOrDefault("login_user_id", 0L)).longValue()) {
                        boolean paid = "success".equals(status);
                        order.put("order_delivery_status", paid ? "delivered" : status);
                        order.put("transaction_id", request.param("txn_id"));
                        Map<String, Object> answer = ApiServer.answer(1, paid ? "Your gift has been sent." : "Payment " + status + ".");
                        answer.put("success", paid);
                        answer.put("status", status);
                        answer.put("order_id", orderId);
                        answer.put("payment_for", "gift");
                        answer.put("paid_amount", order.get("paid_amount"));
                        answer.put("plan_name", order.get("order_title"));
                        answer.put("transaction_date", order.get("order_datetime"));
                        return answer;
                    }
                }
            }
            return ApiServer.answer(0, "Order not found.");
        });
    }
}
