package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writing bites, for the stand-in server (see ApiServer): eBiteCategoryList (the categories a bite
 * is posted in, bites/callback/CallbackCategoryList), GetCardBackgrounds (CallbackListOfBackgroundCard),
 * and the multipart addNewPostFormData / editPostFormData (answered as bites/objects/user_info),
 * which keep the bite in Store.bites and its picture or video in Store.uploads.
 */
class BitePostEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        // ebites.php?request=eBiteCategoryList: the operator's bite categories.
        server.route("eBiteCategoryList", request -> {
            synchronized (store) {
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("count", store.biteCategories.size());
                answer.put("data", new ArrayList<>(store.biteCategories));
                return answer;
            }
        });

        // ebites.php?request=GetCardBackgrounds, JSON {last_sync_date, login_user_id}: the card backgrounds.
        server.route("GetCardBackgrounds", request -> {
            synchronized (store) {
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("count", store.cardBackgrounds.size());
                answer.put("data", new ArrayList<>(store.cardBackgrounds));
                return answer;
            }
        });

        // ebites.php?request=addNewPostFormData (multipart login_user_id, word_id, content, lang_id,
        // cat_id, file_type, file_name, is_card, card_bg_id, post_attachement): a new bite.
        server.route("addNewPostFormData", request -> {
            long userId = request.longParam("login_user_id");
            byte[] file = request.files.get("post_attachement");
            synchronized (store) {
                if (!store.users.containsKey(userId)) {
                    return ApiServer.answer(0, "Unknown user.");
                }
                if (request.param("content").isBlank() && file == null) {
                    return ApiServer.answer(0, "Write something or add a picture.");
                }
                Map<String, Object> bite = store.addBite(userId, request.param("content"), null, null);
                bite.put("word_id", request.longParam("word_id"));
                describe(store, bite, request);
                if (file != null) {
                    attach(store, bite, request, file);
                }
                Map<String, Object> answer = ApiServer.answer(1, "Your bite is posted.");
                answer.put("user_id", userId);
                return answer;
            }
        });

        // ebites.php?request=editPostFormData (multipart post_id, login_user_id, content, cat_id, …,
        // is_file_changed, post_attachement): the writer changes a bite; a changed file replaces
        // the old one, or takes it off when none is sent.
        server.route("editPostFormData", request -> {
            long userId = request.longParam("login_user_id");
            byte[] file = request.files.get("post_attachement");
            synchronized (store) {
                Map<String, Object> bite = store.bites.get(request.longParam("post_id"));
                if (bite == null || ((Number) bite.get("user_id")).longValue() != userId) {
                    return ApiServer.answer(0, "Only the writer can edit this bite.");
                }
                bite.put("epost_content", request.param("content"));
                describe(store, bite, request);
                if ("1".equals(request.param("is_file_changed"))) {
                    bite.put("post_attachement", new ArrayList<>());
                    bite.put("epost_type", "text");
                    if (file != null) {
                        attach(store, bite, request, file);
                    }
                }
                Map<String, Object> answer = ApiServer.answer(1, "Your bite is updated.");
                answer.put("user_id", userId);
                return answer;
            }
        });
    }

    /** The bite's category and language, and whether it is a card, as the request names them. */
    private static void describe(Store store, Map<String, Object> bite, ApiServer.Request request) {
        long catId = request.longParam("cat_id");
        bite.put("ecat_id", catId);
        bite.put("ecat_title", store.biteCategories.stream().filter(c -> Long.valueOf(catId).equals(((Number) c.get("ecat_id")).longValue()))
                .map(c -> c.get("ecat_title")).findFirst().orElse(""));
        bite.put("lang_id", request.param("lang_id"));
        bite.put("lang_name", store.languages.stream().filter(l -> String.valueOf(l.get("lang_id")).equals(request.param("lang_id")))
                .map(l -> l.get("lang_name")).findFirst().orElse(""));
        if ("1".equals(request.param("is_card"))) {
            bite.put("epost_type", "9");
        }
    }

    /** Keeps the uploaded file and makes it the bite's attachment. */
    private static void attach(Store store, Map<String, Object> bite, ApiServer.Request request, byte[] file) {
        String name = request.param("post_attachement");
        String path = "uploads/bites/" + bite.get("epost_id") + "_" + name;
        store.uploads.put(path, file);
        String type = request.param("file_type");
        Map<String, Object> attachment = new LinkedHashMap<>();
        attachment.put("file", name);
        attachment.put("file_path", "http://" + request.headers.get("host") + "/" + path);
        attachment.put("file_download", attachment.get("file_path"));
        attachment.put("file_type", type);
        attachment.put("card_bg_id", request.param("card_bg_id"));
        List<Map<String, Object>> files = new ArrayList<>();
        files.add(attachment);
        bite.put("post_attachement", files);
        if (!"9".equals(bite.get("epost_type"))) {
            bite.put("epost_type", type.startsWith("video") ? "7" : "image");
        }
    }
}
