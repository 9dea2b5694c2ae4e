package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The orders of Store.orders that the payment endpoints share (GiftEndpoints, PaymentEndpoints,
 * MiscEndpoints): opening an unpaid order, answering its start in ws/callback/CallbackPaymentInitiate's
 * shape, finding a user's order and answering a payment outcome in CallbackPaymentResponse's shape.
 */
final class Orders {

    private Orders() {
    }

    /** A new unpaid order, numbered from Store.nextOrderId under prefix; the caller adds its own fields, then opens it. */
    static Map<String, Object> newOrder(Store store, String prefix, String type, String qty, Object paidAmount, String title) {
        String orderId = prefix + store.nextOrderId++;
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_id", orderId);
        order.put("order_no", orderId);
        order.put("order_type", type);
        order.put("order_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new Date()));
        order.put("order_qty", qty);
        order.put("order_delivery_status", "pending");
        order.put("paid_amount", paidAmount);
        order.put("order_title", title);
        order.put("paid_coins", "0.00");
        order.put("status_list", new java.util.ArrayList<Map<String, Object>>());
        addStatus(order, "pending", "Order placed.");
        return order;
    }

    /** One step of the order's history in vishesh/model/OrderStatusModel's shape. */
    private static void addStatus(Map<String, Object> order, String status, String summary) {
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("order_status", status);
        step.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new Date()));
        step.put("summary", summary);
        ((java.util.List<Map<String, Object>>) order.get("status_list")).add(step);
    }

    /** Stores the order as the user's and answers what the gateway needs to take its payment. */
    static Map<String, Object> open(Store store, Map<String, Object> order, long me) {
        order.put("login_user_id", me);
        store.orders.add(order);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.get("order_id"));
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

    /** The user's order with this id, or null. */
    static Map<String, Object> find(Store store, String orderId, long me) {
        for (Map<String, Object> order : store.orders) {
            if (orderId.equals(String.valueOf(order.get("order_id")))
                    && me == ((Number) order.getOrDefault("login_user_id", 0L)).longValue()) {
                return order;
            }
        }
        return null;
    }

    /** Stores the reported outcome on the order and starts the answer; a "success" delivers it. */
    static Map<String, Object> paymentStatus(Map<String, Object> order, String status, String transactionId,
                                             int code, String message, String paymentFor) {
        boolean paid = "success".equals(status);
        order.put("order_delivery_status", paid ? "delivered" : status);
        order.put("transaction_id", transactionId);
        addStatus(order, paid ? "delivered" : status, message);
        Map<String, Object> answer = ApiServer.answer(code, message);
        answer.put("success", paid);
        answer.put("status", status);
        answer.put("order_id", order.get("order_id"));
        answer.put("payment_for", paymentFor);
        answer.put("paid_amount", order.get("paid_amount"));
        return answer;
    }
}
