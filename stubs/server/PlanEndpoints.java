package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The Vishesh plan endpoints of the stand-in server (see ApiServer): the plans on sale
 * (Store.plans, as vishesh/model/CallbackPlan), coupons (Store.coupons, bites/callback/CallbackCoupon),
 * buying a plan or one paid video through an order of Store.orders (order_type is the app's
 * payment_for: "subscription_2019" or "vishesh_video"), and the user's active plan
 * (CallbackActivePlan). A "success" outcome, or a coupon that covers the whole price, gives the
 * user the plan (kept on the user as "membership") or the video. membershipData is what the
 * login, basicInfo and vishesh/home answers say of the user's plan.
 */
class PlanEndpoints {

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    static void register(ApiServer server) {
        Store store = server.store;

        // vishesh_api.php?request=membershipPlanListVishesh, JSON {login_user_id}: the plans; the user's own can't be bought again.
        server.route("membershipPlanListVishesh", request -> {
            synchronized (store) {
                Map<String, Object> user = store.users.get(request.longParam("login_user_id"));
                Object current = membershipData(user).get("plan_id");
                List<Map<String, Object>> plans = new ArrayList<>();
                for (Map<String, Object> plan : store.plans) {
                    Map<String, Object> row = new LinkedHashMap<>(plan);
                    row.put("is_current_plan", plan.get("plan_id").equals(current));
                    row.put("is_allow_purchase", !plan.get("plan_id").equals(current));
                    plans.add(row);
                }
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("header_caption", "Choose your Vishesh plan");
                answer.put("data", plans);
                return answer;
            }
        });

        // payment/applyCoupon, JSON {login_user_id, coupon_code, paid_amount, ...}: the discount the code gives.
        server.route("applyCoupon", request -> {
            synchronized (store) {
                Map<String, Object> coupon = coupon(store, request.param("coupon_code"));
                if (coupon == null) {
                    Map<String, Object> answer = ApiServer.answer(0, "This coupon code is not valid.");
                    answer.put("success", false);
                    return answer;
                }
                Map<String, Object> data = new LinkedHashMap<>(coupon);
                data.put("paid_amount", String.valueOf(Math.max(0, amount(request.param("paid_amount"))
                        - amount(String.valueOf(coupon.get("discount_price"))))));
                Map<String, Object> answer = ApiServer.answer(1, "Coupon applied.");
                answer.put("success", true);
                answer.put("data", data);
                return answer;
            }
        });

        // vishesh_api.php?request=initiatePayment, JSON {login_user_id, payment_for, subscription_plan_id or
        // video_id, paid_amount, coupon_id, discount_paid}: opens an unpaid order.
        server.route("initiatePayment", request -> {
            long me = request.longParam("login_user_id");
            synchronized (store) {
                Map<String, Object> order = newOrder(store, request);
                if (order == null) {
                    return ApiServer.answer(0, "Nothing to pay for.");
                }
                return Orders.open(store, order, me);
            }
        });

        // vishesh_api.php?request=updatePaymentStatus, JSON {login_user_id, order_id, status, txnid, ...}: stores
        // the gateway's outcome on the user's order; "success" delivers it.
        server.route("updatePaymentStatus", request -> {
            long me = request.longParam("login_user_id");
            synchronized (store) {
                Map<String, Object> order = Orders.find(store, request.param("order_id"), me);
                if (order == null) {
                    return ApiServer.answer(0, "Order not found.");
                }
                String status = request.param("status");
                return outcome(store, order, status, request.param("txnid"), me);
            }
        });

        // payment/redeemCoupon, JSON as initiatePayment: a coupon that covers the whole price pays the order.
        server.route("redeemCoupon", request -> {
            long me = request.longParam("login_user_id");
            synchronized (store) {
                Map<String, Object> order = newOrder(store, request);
                if (order == null || amount(String.valueOf(order.get("paid_amount"))) > 0) {
                    Map<String, Object> answer = ApiServer.answer(0, "This coupon does not cover the price.");
                    answer.put("success", false);
                    return answer;
                }
                Orders.open(store, order, me);
                return outcome(store, order, "success", "COUPON-" + order.get("order_id"), me);
            }
        });

        // vishesh_api.php?request=userActivePlan, JSON {login_user_id}: the plan the user has now.
        server.route("userActivePlan", request -> {
            synchronized (store) {
                Map<String, Object> plan = membershipData(store.users.get(request.longParam("login_user_id")));
                Map<String, Object> data = new LinkedHashMap<>(plan);
                boolean member = Boolean.TRUE.equals(plan.get("show_vishesh_logo"));
                data.put("free_paperback_books", "0");
                data.put("free_event_passes", "0");
                data.put("show_upgrade_now", !member);
                data.put("upgrade_plan_title", member ? "" : "Upgrade to Vishesh");
                data.put("upgrade_plan_desc", member ? "" : "Watch every Vishesh video without ads.");
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("data", data);
                return answer;
            }
        });
    }

    /**
     * The user's plan in PlanModel's shape: the plan bought while it runs, with the days left
     * (renewal offered in its last week); else the free plan. A user of null has the free plan.
     */
    static Map<String, Object> membershipData(Map<String, Object> user) {
        Map<String, Object> membership = user == null ? null : (Map<String, Object>) user.get("membership");
        long daysLeft = 0;
        if (membership != null) {
            try {
                long left = new SimpleDateFormat(DATE, Locale.US).parse((String) membership.get("plan_expiring_on")).getTime()
                        - System.currentTimeMillis();
                daysLeft = left > 0 ? TimeUnit.MILLISECONDS.toDays(left) + 1 : 0;
            } catch (java.text.ParseException e) {
                daysLeft = 0;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        boolean member = daysLeft > 0;
        if (member) {
            data.putAll(membership);
        } else {
            data.put("plan_id", "0");
            data.put("plan_name", "Free");
            data.put("plan_desc", "Free videos with ads");
            data.put("plan_bg_color", "#9E9E9E");
            data.put("plan_colors", "");
            data.put("features", new ArrayList<>());
        }
        data.put("show_vishesh_logo", member);
        data.put("vishesh_video", member ? "1" : "0");
        data.put("vishesh_video_watch", member ? "1" : "0");
        data.put("vishesh_video_offline", member ? "1" : "0");
        data.put("ads_visible", member ? "0" : "1");
        data.put("days_left", daysLeft);
        data.put("show_renew_button", member && daysLeft <= 7);
        return data;
    }

    /** The lowest price of the plans on sale, 0 with none. */
    static float planMinPrice(Store store) {
        return (float) store.plans.stream().mapToDouble(plan -> amount(String.valueOf(plan.get("plan_price")))).min().orElse(0);
    }

    /** A new unpaid order for the plan or the video the request names, or null if there is none. */
    private static Map<String, Object> newOrder(Store store, ApiServer.Request request) {
        String paymentFor = request.param("payment_for");
        Map<String, Object> item = null;
        if ("vishesh_video".equals(paymentFor)) {
            for (List<Map<String, Object>> videos : store.showVideos.values()) {
                for (Map<String, Object> video : videos) {
                    if (video.get("video_id").equals(request.param("video_id"))) item = video;
                }
            }
        } else {
            for (Map<String, Object> plan : store.plans) {
                if (plan.get("plan_id").equals(request.param("subscription_plan_id"))) item = plan;
            }
        }
        if (item == null) {
            return null;
        }
        boolean video = "vishesh_video".equals(paymentFor);
        // The server prices the order itself: the item's price less the coupon's discount.
        Map<String, Object> coupon = null;
        for (Map<String, Object> c : store.coupons) {
            if (c.get("coupon_id").equals(request.param("coupon_id"))) coupon = c;
        }
        double price = amount(String.valueOf(item.get(video ? "video_price" : "plan_price")));
        double discount = coupon == null ? 0 : Math.min(price, amount(String.valueOf(coupon.get("discount_price"))));
        Map<String, Object> order = Orders.newOrder(store, "VIS", paymentFor, "1", money(price - discount),
                String.valueOf(item.get(video ? "video_title" : "plan_name")));
        order.put("item_id", item.get(video ? "video_id" : "plan_id"));
        order.put("coupon_code", coupon == null ? "" : coupon.get("coupon_code"));
        order.put("paid_discount", money(discount));
        return order;
    }

    /** Stores the outcome on the order; a success gives the user the plan or the video. */
    private static Map<String, Object> outcome(Store store, Map<String, Object> order, String status, String transactionId, long me) {
        boolean paid = "success".equals(status);
        String paymentFor = String.valueOf(order.get("order_type"));
        Map<String, Object> user = store.users.get(me);
        if (paid && "vishesh_video".equals(paymentFor)) {
            store.boughtVideos.computeIfAbsent(me, k -> new ArrayList<>()).add((String) order.get("item_id"));
        } else if (paid && user != null) {
            for (Map<String, Object> plan : store.plans) {
                if (plan.get("plan_id").equals(order.get("item_id"))) {
                    giveMembership(user, plan);
                }
            }
        }
        Map<String, Object> answer = Orders.paymentStatus(order, status, transactionId, 1,
                paid ? "Thank you for your payment." : "Payment " + status + ".", paymentFor);
        // The outcome was stored, whatever it is: the app tells the user from status.
        answer.put("success", true);
        answer.put("plan_name", order.get("order_title"));
        answer.put("transaction_date", order.get("order_datetime"));
        answer.put("coupon_code", order.get("coupon_code"));
        answer.put("discount_paid", order.get("paid_discount"));
        answer.put("membershipData", membershipData(user));
        return answer;
    }

    /** Keeps the plan on the user as "membership", from now for the plan's total_days. */
    static void giveMembership(Map<String, Object> user, Map<String, Object> plan) {
        Map<String, Object> membership = new LinkedHashMap<>(plan);
        long days = Long.parseLong(String.valueOf(plan.get("total_days")));
        SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.US);
        membership.put("plan_purchased_on", format.format(new Date()));
        membership.put("plan_expiring_on", format.format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days))));
        user.put("membership", membership);
    }

    private static Map<String, Object> coupon(Store store, String code) {
        for (Map<String, Object> coupon : store.coupons) {
            if (String.valueOf(coupon.get("coupon_code")).equalsIgnoreCase(code.trim())) return coupon;
        }
        return null;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static double amount(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
