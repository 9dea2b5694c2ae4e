package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account endpoints of the stand-in server (see ApiServer): my account's profile, the status
 * (user_desc), the username, the notification settings, logout, a new e-mail or phone confirmed by
 * a code (kept in Store.otps like the login codes), the block list (Store.blocked) and the profile
 * picture (Store.uploads). Users live in Store.users; the account's state is user_status ("Active"
 * unless the operator sets another). Answers follow ws/callback/CallbackProfile,
 * bites/callback/CallbackUserProfile, CallbackFollowingList and CallbackBasicInfo,
 * bites/objects/user_info and User, objects/NotificationStatus and UpdateContact,
 * ws/callback/CallbackSimple and CallbackInitialData.UserInfo.
 */
class AccountEndpoints {

    /** The notification kinds of NotificationStatus.Blocking, all "0" until the user sets one. */
    private static final String[] NOTIFICATIONS = {"block_noti_fav_cat", "block_noti_fav_author", "block_noti_author_bday"};

    private static final SecureRandom RANDOM = new SecureRandom();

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
            // count the screen reads is sent. The store keeps no author books yet.
            Map<String, Object> counts = BiteListEndpoints.user(store, (Long) user.get("user_id"), 0);
            data.put("total_followers", String.valueOf(counts.get("no_of_follower")));
            data.put("total_following", String.valueOf(counts.get("no_of_following")));
            data.put("total_books", "0");
            data.put("author_id", "");
            data.put("user_coins", user.getOrDefault("user_coins", 0f));
            data.put("share_content", "");
            data.put("total_post", String.valueOf(counts.get("no_of_post")));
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

        // api.php?request=UpdateContactData (JSON UpdateContact): sends a code to the new e-mail or
        // phone (contact_type) unless another account holds it.
        server.route("UpdateContactData", request -> {
            Map<String, Object> user = store.users.get(request.longParam("login_user_id"));
            String key = contactKey(request);
            if (user == null || key == null) {
                return contactAnswer(request, 0, "email".equals(request.param("contact_type"))
                        ? "Please enter a valid e-mail address." : "Please enter a valid mobile number.");
            }
            synchronized (store) {
                Map<String, Object> holder = contactHolder(store, request);
                if (holder != null && holder != user) {
                    return contactAnswer(request, 0, "This is already used by another account.");
                }
                store.otps.put(key, String.format("%06d", RANDOM.nextInt(1_000_000)));
            }
            return contactAnswer(request, 1, "We have sent a code to " + key + ".");
        });

        // api.php?request=UpdateContactDataVerify (JSON UpdateContact with otp): the right code
        // gives the user the new e-mail or phone.
        server.route("UpdateContactDataVerify", request -> {
            Map<String, Object> user = store.users.get(request.longParam("login_user_id"));
            String key = contactKey(request);
            synchronized (store) {
                if (user == null || key == null || request.param("otp").isEmpty() || !request.param("otp").equals(store.otps.get(key))) {
                    return contactAnswer(request, 0, "The code you entered is not correct.");
                }
                store.otps.remove(key);
                if ("email".equals(request.param("contact_type"))) {
                    user.put("user_email", request.param("user_email").trim());
                } else {
                    user.put("user_phone", request.param("user_phone").trim());
                    user.put("country_code", request.param("country_code").trim());
                }
            }
            return contactAnswer(request, 1, "Your contact details are updated.");
        });

        // ebites.php?request=GetBlockedUserList&start=&limit= (JSON User login_user_id): a page of the
        // users I blocked, each with block_user_id; errorcode 0 and a message when there are none.
        server.route("GetBlockedUserList", request -> {
            List<Map<String, Object>> data = new ArrayList<>();
            synchronized (store) {
                for (long id : store.blocked.getOrDefault(request.longParam("login_user_id"), new ArrayList<>())) {
                    Map<String, Object> row = blockedUser(store.users.get(id));
                    row.put("block_user_id", id);
                    data.add(row);
                }
            }
            if (data.isEmpty()) {
                return ApiServer.answer(0, "You have not blocked anyone.");
            }
            return BiteListEndpoints.page(data, request);
        });

        // ebites.php?request=UnblockUser (JSON User login_user_id, user_id): takes the user off my block list.
        server.route("UnblockUser", request -> {
            long id = request.longParam("user_id");
            synchronized (store) {
                List<Long> blocked = store.blocked.get(request.longParam("login_user_id"));
                if (blocked == null || !blocked.remove(id)) {
                    return ApiServer.answer(0, "This user is not blocked.");
                }
            }
            Map<String, Object> user = store.users.get(id);
            Map<String, Object> answer = ApiServer.answer(1, user.get("user_name") + " is unblocked.");
            answer.put("data", blockedUser(user));
            return answer;
        });

        // ebites.php?request=editProfilePic (multipart user_id, user_pic): keeps the picture and
        // makes it the user's photo; the answer carries its address (CallbackSimple).
        server.route("editProfilePic", request -> {
            Map<String, Object> user = store.users.get(request.longParam("user_id"));
            byte[] picture = request.files.get("user_pic");
            if (user == null) {
                return ApiServer.answer(0, "Unknown user.");
            }
            if (picture == null || picture.length == 0) {
                return ApiServer.answer(0, "Please select a photo.");
            }
            String path = "uploads/profile/" + user.get("user_id") + "_" + request.param("user_pic");
            String url = "http://" + request.headers.get("host") + "/" + path;
            synchronized (store) {
                store.uploads.put(path, picture);
                user.put("user_photo", url);
                user.put("photo_link", url);
            }
            Map<String, Object> answer = ApiServer.answer(1, "Profile picture updated.");
            answer.put("photo_link", url);
            answer.put("user_photo", url);
            return answer;
        });
    }

    /** Where a contact code goes: the lower-case e-mail or "+91 9876543210"; null if invalid. */
    private static String contactKey(ApiServer.Request request) {
        if ("email".equals(request.param("contact_type"))) {
            String email = request.param("user_email").trim().toLowerCase();
            return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? email : null;
        }
        String phone = request.param("user_phone").trim();
        return phone.matches("[0-9]{6,15}") ? (request.param("country_code").trim() + " " + phone).trim() : null;
    }

    /** The user who holds the requested e-mail or phone, or null. */
    private static Map<String, Object> contactHolder(Store store, ApiServer.Request request) {
        if ("email".equals(request.param("contact_type"))) {
            return LoginEndpoints.find(store, "user_email", request.param("user_email").trim());
        }
        for (Map<String, Object> user : store.users.values()) {
            if (request.param("user_phone").trim().equals(user.get("user_phone"))
                    && request.param("country_code").trim().equals(user.get("country_code"))) {
                return user;
            }
        }
        return null;
    }

    /** An UpdateContact answer: the request's contact with the outcome. */
    private static Map<String, Object> contactAnswer(ApiServer.Request request, int errorcode, String message) {
        Map<String, Object> answer = ApiServer.answer(errorcode, message);
        for (String field : new String[]{"login_user_id", "user_email", "user_phone", "country_code", "contact_type"}) {
            answer.put(field, request.param(field));
        }
        return answer;
    }

    /** A row of the block list in bites/objects/User's shape. */
    private static Map<String, Object> blockedUser(Map<String, Object> user) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String field : new String[]{"user_id", "user_name", "user_username", "user_photo", "photo_link", "languages"}) {
            row.put(field, user.getOrDefault(field, ""));
        }
        return row;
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
