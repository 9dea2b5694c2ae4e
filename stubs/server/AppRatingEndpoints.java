package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rating the app, on the stand-in server (see ApiServer): app-rating/submit keeps the user's score
 * in Store.appRatings and answers its exp_id, app-rating/update adds the follow-up (a comment, or
 * that the user went to the store), app-rating/get answers the score kept (exp_rating). Registered
 * under two path segments, since a book report also ends in submit.
 */
class AppRatingEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        server.route("app-rating/submit", request -> {
            long me = request.longParam("login_user_id");
            int score = (int) Double.parseDouble(request.param("rating").isEmpty() ? "0" : request.param("rating"));
            if (!store.users.containsKey(me) || score < 1 || score > 5) {
                return ApiServer.answer(0, "The rating could not be saved.");
            }
            Map<String, Object> rating = new LinkedHashMap<>();
            synchronized (store) {
                Map<String, Object> earlier = store.appRatings.get(me);
                rating.put("exp_id", earlier != null ? earlier.get("exp_id") : (long) store.appRatings.size() + 1);
                rating.put("exp_rating", score);
                rating.put("device_info", request.param("device_info"));
                rating.put("app_info", request.param("app_info"));
                store.appRatings.put(me, rating);
            }
            Map<String, Object> answer = ApiServer.answer(1, "Thank you for rating us.");
            answer.put("exp_id", rating.get("exp_id"));
            return answer;
        });

        server.route("app-rating/update", request -> {
            Map<String, Object> rating = store.appRatings.get(request.longParam("login_user_id"));
            if (rating == null || !rating.get("exp_id").equals(request.longParam("exp_id"))) {
                return ApiServer.answer(0, "No such rating.");
            }
            synchronized (store) {
                rating.put("comment", request.param("comment"));
                rating.put("is_store_rate", Boolean.parseBoolean(request.param("is_store_rate")));
            }
            return ApiServer.answer(1, "Thank you for your feedback.");
        });

        server.route("app-rating/get", request -> {
            Map<String, Object> rating = store.appRatings.get(request.longParam("login_user_id"));
            if (rating == null) {
                return ApiServer.answer(0, "Not rated yet.");
            }
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("exp_id", rating.get("exp_id"));
            answer.put("exp_rating", rating.get("exp_rating"));
            return answer;
        });
    }
}
