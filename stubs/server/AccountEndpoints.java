package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The account endpoints of the stand-in server (see ApiServer): my account's profile, the status
 * (user_desc), the username, the notification settings and logout. Users live in Store.users; the
 * account's state is user_status ("Active" unless the operator sets another). Answers follow
 * ws/callback/CallbackProfile, bites/callback/CallbackUserProfile and CallbackBasicInfo,
 * bites/objects/user_info, objects/NotificationStatus and ws/callback/CallbackInitialData.UserInfo.
 */
class AccountEndpoints {

    /** The notification kinds of NotificationStatus.Blocking, all "0" until the user sets one. */
    private static final String[] NOTIFICATIONS = {"block_noti_fav_cat", "block_noti_fav_author", "block_noti_author_bday"};

    static void register(ApiServer server) {
        Store store = server.store;

        // api.php?request=myAccountInfo (JSON login_user_id): the profile and counts of my account.
        server.route("myAccountInfo", request -> {
            Map<String, Object> user = store.users.get(request.longParam("login_user_id"));
            if (user == null) {
                return ApiServer.answer(0, "Unknown user.");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            for (String field : new String[]{"user_id", "user_name", "user_username", "user_desc", "user_email", "user_phone",
                    "languages", "photo_link", "user_photo", "country_code", "gender", "user_birth_date"}) {
                data.put(field, user.getOrDefault(field, ""));
            }
            data.put("user_type", user.getOrDefault("user_type", 0));
            // CallbackProfile.Login is an inner class, so Gson leaves unsent fields null: every
            // count the screen reads is sent. The store keeps no follows or author books yet.
            data.put("total_followers", "0");
            data.put("total_following", "0");
            data.put("total_books", "0");
            data.put("author_id", "");
            data.put("user_coins", 0f);
            data.put("share_content", "");
            data.put("total_post", String.valueOf(store.bites.values().stream().filter(b -> user.get("user_id").equals(b.get("user_id"))).count()));
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("data", data);
            return answer;
        });

        // ebites.php?request=changeUserStatus (form user_id, user_status): the user's status text.
        server.route("changeUserStatus", request -> {
            Map<String, Object> user = store.users.get(request.longParam("user_id"));
            if (user == null) {
                return ApiServer.answer(0, "Unknown user.");
            }
            synchronized (store) {
                user.put("user_desc", request.param("user_status").trim());
            }
            return ApiServer.answer(1, "Status updated.");
        });

        // ebites.php?request=usernameAvailable: errorcode 1 when another user holds the username
        // (the app reads success as "already taken").
        server.route("usernameAvailable", request -> {
            Map<String, Object> holder = LoginEndpoints.find(store, "user_username", request.param("user_username").trim());
            boolean taken = holder != null && !holder.get("user_id").equals(request.longParam("user_id"));
            return ApiServer.answer(taken ? 1 : 0, taken ? "Username already exists." : "Username is available.");
        });

        // ebites.php?request=updateUsername: gives the user the username unless another holds it.
        server.route("updateUsername", request -> {
            String username = request.param("user_username").trim();
            Map<String, Object> user = store.users.get(request.longParam("user_id"));
            synchronized (store) {
                Map<String, Object> holder = LoginEndpoints.find(store, "user_username", username);
                if (user == null || username.isEmpty() || (holder != null && holder != user)) {
                    return ApiServer.answer(0, "Username not available.");
                }
                user.put("user_username", username);
            }
            Map<String, Object> answer = ApiServer.answer(1, "Username updated.");
            answer.put("user_id", user.get("user_id"));
            answer.put("user_name", user.get("user_name"));
            return answer;
        });

        // api.php?request=GetBlockNotificationStatus (JSON NotificationStatus): the user's settings.
        server.route("GetBlockNotificationStatus", request -> {
            Map<String, Object> user = store.users.get(request.longParam("login_user_id"));
            if (user == null) {
                return ApiServer.answer(0, "Unknown user.");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            for (String kind : NOTIFICATIONS) {
                data.put(kind, user.getOrDefault(kind, "0"));
            }
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("login_user_id", user.get("user_id"));
            answer.put("data", data);
            return answer;
        });

        // api.php?request=UpdateBlockNotificationStatus (JSON NotificationStatus): one kind set to "1" or "0".
        server.route("UpdateBlockNotificationStatus", request -> {
            Map<String, Object> user = store.users.get(request.longParam("login_user_id"));
            String kind = request.param("item_type");
            String value = request.param("item_value");
            if (user == null || !java.util.Arrays.asList(NOTIFICATIONS).contains(kind) || !(value.equals("1") || value.equals("0"))) {
                return ApiServer.answer(0, "Invalid setting.");
            }
            synchronized (store) {
                user.put(kind, value);
            }
            return ApiServer.answer(1, "Setting saved.");
        });

        // api.php?request=logout (form user_id, device_key): ends the user's session.
        server.route("logout", request -> {
            Map<String, Object> user = store.users.get(request.longParam("user_id"));
            if (user == null) {
                return ApiServer.answer(0, "Unknown user.");
            }
            synchronized (store) {
                user.remove("auth_token");
                user.remove("device_key");
            }
            return ApiServer.answer(1, "Logged out.");
        });
    }

    /** The user_info of CallbackInitialData: the profile and the account's state. */
    static Map<String, Object> userInfo(Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>();
        if (user == null) {
            return info;
        }
        for (String field : new String[]{"user_id", "user_name", "user_email", "user_phone", "languages", "photo_link", "user_photo", "fav_category"}) {
            info.put(field, user.getOrDefault(field, ""));
        }
        info.put("user_type", user.getOrDefault("user_type", 0));
        info.put("user_status", user.getOrDefault("user_status", "Active"));
        return info;
    }
}
