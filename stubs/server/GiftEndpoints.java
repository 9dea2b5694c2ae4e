package server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The gift-a-membership endpoints of the stand-in server (see ApiServer): the gift plans come from
 * Store.giftPlans (the operator's settings), a started gift payment becomes an order in
 * Store.orders (order_type "subscription_2019_gift", with the recipients' phones as contacts and the message), and
 * the payment outcome the app reports is stored on that order; a paid gift gives its recipients the plan. Answers follow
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
                Map<String, Object> order = Orders.newOrder(store, "GIFT", "subscription_2019_gift", String.valueOf(contacts.size()),
                        String.valueOf(plan.get("plan_price")), String.valueOf(plan.get("plan_name")));
                order.put("gift_message", request.param("message"));
                order.put("contacts", contacts);
                order.put("recipient_names", names);
                order.put("plan_id", planId);
                return Orders.open(store, order, me);
            }
        });

        // payment/updatePaymentStatusGift: stores the outcome the app reports on the user's gift order.
        server.route("updatePaymentStatusGift", request -> {
            long me = request.longParam("login_user_id");
            String orderId = request.param("order_id");
            String status = request.param("status");
            synchronized (store) {
                Map<String, Object> order = Orders.find(store, orderId, me);
                if (order != null) {
                    boolean paid = "success".equals(status);
                    // On success each recipient who uses the app (by phone) gets the gifted plan.
                    for (Map<String, Object> user : store.users.values()) {
                        if (paid && ((List<?>) order.get("contacts")).contains(user.get("user_phone"))) giveGift(store, order, user);
                    }
                    Map<String, Object> answer = Orders.paymentStatus(order, status, request.param("txn_id"), 1,
                            paid ? "Your gift has been sent." : "Payment " + status + ".", "gift");
                    answer.put("plan_name", order.get("order_title"));
                    answer.put("transaction_date", order.get("order_datetime"));
                    return answer;
                }
            }
            return ApiServer.answer(0, "Order not found.");
        });
    }

    /** Gives the user the gift order's plan unless the order gave it to them before (its "given" list); true if given now. */
    static boolean giveGift(Store store, Map<String, Object> order, Map<String, Object> user) {
        List<Object> given = (List<Object>) order.computeIfAbsent("given", k -> new ArrayList<>());
        for (Map<String, Object> plan : store.giftPlans) {
            if (!given.contains(user.get("user_id")) && String.valueOf(plan.get("plan_id")).equals(order.get("plan_id"))) {
                given.add(user.get("user_id"));
                PlanEndpoints.giveMembership(user, plan);
                return true;
            }
        }
        return false;
    }
}
