package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The login and account endpoints of the stand-in server (see ApiServer): one-time codes by phone or
 * e-mail, Google One-Tap, Google / Facebook login and sign-up, the profile fields asked after login,
 * and the reading language. Users live in Store.users, the codes sent and not yet used in
 * Store.otps. Answers follow ws/callback/CallbackLogin, CallbackLoginGenerateOTP,
 * CallbackSocialRegistration and CallbackSimple.
 */
class LoginEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiServer server) {
        Store store = server.store;

        // auth/loginGenerateOTP: makes a six-digit code for the phone number or e-mail and keeps it.
        server.route("loginGenerateOTP", request -> {
            String key = otpKey(request);
            Map<String, Object> answer = new LinkedHashMap<>();
            if (key == null) {
                answer.put("success", false);
                answer.put("user_id", 0);
                answer.put("message", "email".equals(request.param("type"))
                        ? "Please enter a valid e-mail address." : "Please enter a valid mobile number.");
                return answer;
            }
            String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
            synchronized (store) {
                store.otps.put(key, otp);
            }
            Map<String, Object> user = findByContact(store, request);
            answer.put("success", true);
            answer.put("user_id", user == null ? 0 : user.get("user_id"));
            answer.put("message", "We have sent a code to " + key + ".");
            return answer;
        });

        // auth/loginVerifyOTP: the same request with user_otp; a right code logs in (or signs up) the owner.
        server.route("loginVerifyOTP", request -> {
            String key = otpKey(request);
            String otp = request.param("user_otp");
            Map<String, Object> user;
            synchronized (store) {
                if (key == null || otp.isEmpty() || !otp.equals(store.otps.get(key))) {
                    return loginFailure("The code you entered is not correct.");
                }
                store.otps.remove(key);
                user = findByContact(store, request);
                if (user == null) {
                    user = newUser(store, "");
                    if ("email".equals(request.param("type"))) {
                        user.put("user_email", request.param("user_email").trim());
                    } else {
                        user.put("user_phone", request.param("user_phone").trim());
                        user.put("country_code", request.param("country_code").trim());
                    }
                }
            }
            return loginSuccess(user, "Logged in.");
        });

        // auth/googleOneTap: the Google ID token's claims (email, name, sub, picture) name the account.
        server.route("googleOneTap", request -> {
            JsonObject claims = idTokenClaims(request.param("one_tap_token"));
            if (claims == null || !claims.has("email")) {
                return loginFailure("Google sign-in failed. Please try again.");
            }
            String email = claims.get("email").getAsString();
            String sub = claims.has("sub") ? claims.get("sub").getAsString() : "";
            Map<String, Object> user;
            synchronized (store) {
                user = find(store, "user_email", email);
                if (user == null) {
                    user = newUser(store, claims.has("name") ? claims.get("name").getAsString() : "");
                    user.put("user_email", email);
                    if (claims.has("picture")) {
                        user.put("photo_link", claims.get("picture").getAsString());
                        user.put("user_photo", claims.get("picture").getAsString());
                    }
                }
                if (!sub.isEmpty()) {
                    user.put("user_gid", sub);
                }
            }
            return loginSuccess(user, "Logged in.");
        });

        // auth/socialLogin: a known Google / Facebook id, or a known e-mail, logs in; a new account
        // without an e-mail is told to register first (update_flag).
        server.route("socialLogin", request -> {
            String fbId = request.param("user_fbid");
            String gId = request.param("user_gid");
            String email = request.param("user_email").trim();
            if (fbId.isEmpty() && gId.isEmpty()) {
                return loginFailure("Social sign-in failed. Please try again.");
            }
            Map<String, Object> user;
            synchronized (store) {
                user = fbId.isEmpty() ? find(store, "user_gid", gId) : find(store, "user_fbid", fbId);
                if (user == null && !email.isEmpty()) {
                    user = find(store, "user_email", email);
                    if (user == null) {
                        user = newUser(store, request.param("user_name").trim());
                        user.put("user_email", email);
                    }
                }
                if (user == null) {
                    Map<String, Object> answer = ApiServer.answer(1, "Please complete your registration.");
                    answer.put("success", true);
                    answer.put("update_flag", true);
                    return answer;
                }
                if (!fbId.isEmpty()) {
                    user.put("user_fbid", fbId);
                }
                if (!gId.isEmpty()) {
                    user.put("user_gid", gId);
                }
            }
            return loginSuccess(user, "Logged in.");
        });

        // api.php?request=SocialRegistration (form): name and e-mail for a Google / Facebook id.
        server.route("SocialRegistration", request -> {
            String name = request.param("user_name").trim();
            String email = request.param("user_email").trim();
            String fbId = request.param("user_fbid");
            String gId = request.param("user_gid");
            if (name.isEmpty()) {
                return ApiServer.answer(0, "Please enter your name.");
            }
            if (!email.contains("@")) {
                return ApiServer.answer(0, "Please enter a valid e-mail address.");
            }
            if (fbId.isEmpty() && gId.isEmpty()) {
                return ApiServer.answer(0, "Social sign-in failed. Please try again.");
            }
            Map<String, Object> user;
            synchronized (store) {
                user = find(store, "user_email", email);
                if (user == null) {
                    user = newUser(store, name);
                    user.put("user_email", email);
                } else if (isBlank(user.get("user_name"))) {
                    user.put("user_name", name);
                }
                if (!fbId.isEmpty()) {
                    user.put("user_fbid", fbId);
                }
                if (!gId.isEmpty()) {
                    user.put("user_gid", gId);
                }
            }
            Map<String, Object> answer = ApiServer.answer(1, "Registered.");
            answer.put("update_flag", false);
            answer.put("update_name_flag", false);
            answer.put("data", profile(user));
            return answer;
        });

        // api.php?request=loginUpdateInfo (JSON): the name, gender (1 male, 2 female), photo or birth
        // date asked after login; blank fields stay as they are.
        server.route("loginUpdateInfo", request -> {
            Map<String, Object> user = store.users.get(request.longParam("user_id"));
            if (user == null) {
                return loginFailure("Unknown user.");
            }
            String gender = request.param("user_gender");
            if (!gender.isEmpty() && !gender.equals("1") && !gender.equals("2")) {
                return loginFailure("Please select your gender.");
            }
            synchronized (store) {
                if (!request.param("user_name").trim().isEmpty()) {
                    user.put("user_name", request.param("user_name").trim());
                }
                if (!gender.isEmpty()) {
                    user.put("gender", gender.equals("1") ? "male" : "female");
                }
                if (!request.param("user_photo").isEmpty()) {
                    user.put("user_photo", request.param("user_photo"));
                    user.put("photo_link", request.param("user_photo"));
                }
                if (!request.param("user_dob").isEmpty()) {
                    user.put("user_birth_date", request.param("user_dob"));
                }
            }
            return loginSuccess(user, "Profile updated.");
        });

        // api.php?request=setLanguage (form): the user's reading language.
        server.route("setLanguage", request -> {
            Map<String, Object> user = store.users.get(request.longParam("user_id"));
            if (user == null) {
                return ApiServer.answer(0, "Unknown user.");
            }
            if (request.param("lang_id").isEmpty()) {
                return ApiServer.answer(0, "Please select a language.");
            }
            synchronized (store) {
                user.put("languages", request.param("lang_id"));
            }
            return ApiServer.answer(1, "Language saved.");
        });
    }

    /** Where a code goes: "+91 9876543210" for a phone, the lower-case address for an e-mail; null if invalid. */
    private static String otpKey(ApiServer.Request request) {
        if ("email".equals(request.param("type"))) {
            String email = request.param("user_email").trim().toLowerCase();
            return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? email : null;
        }
        String phone = request.param("user_phone").trim();
        return phone.matches("[0-9]{6,15}") ? (request.param("country_code").trim() + " " + phone).trim() : null;
    }

    private static Map<String, Object> findByContact(Store store, ApiServer.Request request) {
        if ("email".equals(request.param("type"))) {
            return find(store, "user_email", request.param("user_email").trim());
        }
        for (Map<String, Object> user : store.users.values()) {
            if (request.param("user_phone").trim().equals(user.get("user_phone"))
                    && request.param("country_code").trim().equals(user.get("country_code"))) {
                return user;
            }
        }
        return null;
    }

    /** The user whose field holds the value (e-mail compared without case), or null. */
    static Map<String, Object> find(Store store, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Map<String, Object> user : store.users.values()) {
            Object held = user.get(field);
            if (held != null && (field.equals("user_email") ? value.equalsIgnoreCase(held.toString()) : value.equals(held))) {
                return user;
            }
        }
        return null;
    }

    /** A new account with every profile field of CallbackLogin.Login present, the unknown ones blank. */
    static Map<String, Object> newUser(Store store, String name) {
        Map<String, Object> user = store.addUser(name);
        for (String field : new String[]{"user_email", "user_phone", "country_code", "gender", "user_birth_date",
                "photo_link", "user_photo", "languages", "fav_category", "user_fbid", "user_gid"}) {
            user.put(field, "");
        }
        user.put("user_type", 0);
        return user;
    }

    /** The profile fields of CallbackLogin.Login / CallbackSocialRegistration.Login. */
    private static Map<String, Object> profile(Map<String, Object> user) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String field : new String[]{"user_id", "user_name", "user_email", "user_phone", "languages", "photo_link",
                "user_photo", "user_type", "country_code", "gender", "user_birth_date", "fav_category"}) {
            data.put(field, user.getOrDefault(field, field.equals("user_type") ? 0 : ""));
        }
        return data;
    }

    /** A CallbackLogin for a logged-in user: a new session token and the fields still to be asked. */
    private static Map<String, Object> loginSuccess(Map<String, Object> user, String message) {
        String token = UUID.randomUUID().toString();
        user.put("auth_token", token);
        Map<String, Object> data = profile(user);
        data.put("token_type", "Bearer");
        data.put("auth_token", token);
        data.put("required_name", isBlank(user.get("user_name")));
        data.put("required_gender", isBlank(user.get("gender")));
        data.put("required_photo", isBlank(user.get("user_photo")));
        Map<String, Object> answer = ApiServer.answer(1, message);
        answer.put("success", true);
        answer.put("update_flag", false);
        answer.put("data", data);
        answer.put("membershipData", PlanEndpoints.membershipData(user));
        return answer;
    }

    private static Map<String, Object> loginFailure(String message) {
        Map<String, Object> answer = ApiServer.answer(0, message);
        answer.put("success", false);
        return answer;
    }

    /** The claims of a Google ID token (a JWT: header.claims.signature, base64url). */
    private static JsonObject idTokenClaims(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            // Only the middle (claims) part is base64url-decoded. The signature, issuer, audience
            // and expiry are never checked, so any well-formed token whose claims hold an e-mail
            // logs in that account; a Google ID token is normally accepted only after those
            // checks.
            String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }
}
