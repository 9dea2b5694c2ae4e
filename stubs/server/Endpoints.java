package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints that the stand-in server (see ApiServer) answers, each from its Store.
 */
class Endpoints {

    static void register(ApiServer server) {
        Store store = server.store;
        LoginEndpoints.register(server);
        MiscEndpoints.register(server);
        BitesEndpoints.register(server);
        HomeEndpoints.register(server);
        HomeTabEndpoints.register(server);
        GiftEndpoints.register(server);
        PaymentEndpoints.register(server);
        AuthorDraftEndpoints.register(server);
        AuthorPublishedEndpoints.register(server);
        WritingEndpoints.register(server);
        AccountEndpoints.register(server);
        BooksEndpoints.register(server);
        WalletEndpoints.register(server);
        InboxEndpoints.register(server);
        FeedbackEndpoints.register(server);
        VisheshEndpoints.register(server);
        PlanEndpoints.register(server);
        AppRatingEndpoints.register(server);
        SearchEndpoints.register(server);

        server.route("checkMaintenance", request -> {
            Map<String, Object> answer = ApiServer.answer(1, store.maintenance ? store.maintenanceMessage : "");
            answer.put("maintenance", store.maintenance);
            answer.put("appVersionData", appVersion(store));
            return answer;
        });

        server.route("getUpdatedVersion", request -> {
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("appVersionData", appVersion(store));
            return answer;
        });

        server.route("basicInfo", request -> {
            Map<String, Object> user = store.users.get(request.longParam("user_id"));
            if (user == null) {
                return ApiServer.answer(0, "Unknown user");
            }
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("maintenance", store.maintenance);
            answer.put("appVersionData", appVersion(store));
            // The user's map; Home asks for the gender and the birth date while the user has none.
            Map<String, Object> data = new LinkedHashMap<>(user);
            data.put("required_gender", LoginEndpoints.isBlank(user.get("gender")));
            data.put("required_dob", LoginEndpoints.isBlank(user.get("user_birth_date")));
            answer.put("data", data);
            answer.put("vishesh_intro", store.visheshIntro);
            answer.put("is_free_content", store.freeContent);
            answer.put("membershipData", PlanEndpoints.membershipData(user));
            answer.put("planMinPrice", PlanEndpoints.planMinPrice(store));
            answer.put("video_ad", store.videoAd);
            answer.put("contestData", ContestEndpoints.current(store));
            // A delivered gift to this user's phone is told once (gift_info: the giver and the plan).
            for (Map<String, Object> order : store.orders) {
                List<Object> told = (List<Object>) order.computeIfAbsent("told", k -> new ArrayList<>());
                if ("subscription_2019_gift".equals(order.get("order_type")) && "delivered".equals(order.get("order_delivery_status"))
                        && ((List<?>) order.get("contacts")).contains(user.get("user_phone")) && !told.contains(user.get("user_id"))) {
                    told.add(user.get("user_id"));
                    // A recipient who joined after the payment gets the gifted plan now, as the payment gave the others.
                    if (GiftEndpoints.giveGift(store, order, user)) {
                        answer.put("membershipData", PlanEndpoints.membershipData(user));
                    }
                    Map<String, Object> giver = store.users.get(order.get("login_user_id"));
                    Map<String, Object> gift = new LinkedHashMap<>();
                    gift.put("user_name", giver == null ? "" : giver.get("user_name"));
                    gift.put("plan_name", order.get("order_title"));
                    answer.put("gift_info", gift);
                    break;
                }
            }
            return answer;
        });
    }

    private static Map<String, Object> appVersion(Store store) {
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("appVersion", store.latestVersionCode);
        version.put("deviceType", "android");
        version.put("message", store.updateMessage);
        version.put("forcefully", store.forceUpdate ? "yes" : "no");
        return version;
    }
}
