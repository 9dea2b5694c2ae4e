package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Search on the stand-in server (see ApiServer), over what Store holds: search.php?request=getSearch
 * finds, by type, the books (1, objects/eBook), bites (2, bites/objects/PostList), people (3,
 * objects/PeopleSearchModel) or shows (4, vishesh/model/ShowModel) whose title, text or name holds
 * the keyword, a page at a time, and keeps who searched for it (Store.searches); search/home answers
 * the keywords most users searched for (objects/SearchTrendingModel); search/suggestions the titles
 * and names, and earlier keywords, that hold what is typed (ws/callback/ResSearchSuggestion).
 */
class SearchEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        server.route("getSearch", request -> {
            String keyword = request.param("keyword").trim().toLowerCase(Locale.ROOT);
            long me = request.longParam("login_user_id");
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (store) {
                if (!keyword.isEmpty()) {
                    store.searches.computeIfAbsent(keyword, k -> new LinkedHashSet<>()).add(me);
                }
                int type = (int) request.longParam("type");
                if (type == 1) {
                    match(store.books, keyword, book -> book.get("ebook_title") + " " + book.get("author_name"), b -> b, found);
                } else if (type == 2) {
                    match(store.bites.values(), keyword, bite -> bite.get("epost_content"), bite -> BitesEndpoints.postList(store, bite, me), found);
                } else if (type == 3) {
                    match(store.users.values(), keyword, user -> user.get("user_name"), SearchEndpoints::person, found);
                } else if (type == 4) {
                    match(store.shows, keyword, show -> show.get("show_title"), show -> show, found);
                }
            }
            int from = (int) Math.min(found.size(), request.longParam("start"));
            int to = (int) Math.min(found.size(), from + Math.max(1, request.longParam("limit")));
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("count", found.size());
            answer.put("data", new ArrayList<>(found.subList(from, to)));
            return answer;
        });

        server.route("search/home", request -> {
            List<String> trending;
            synchronized (store) {
                trending = new ArrayList<>(store.searches.keySet());
                Collections.reverse(trending);
                trending.sort((a, b) -> store.searches.get(b).size() - store.searches.get(a).size());
            }
            trending = trending.subList(0, Math.min(10, trending.size()));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("success", true);
            answer.put("message", "");
            answer.put("trending_count", trending.size());
            answer.put("trending_data", trending);
            return answer;
        });

        server.route("suggestions", request -> {
            String typed = request.param("keyword").trim().toLowerCase(Locale.ROOT);
            Set<String> names = new LinkedHashSet<>();
            synchronized (store) {
                names.addAll(store.searches.keySet());
                store.books.forEach(book -> names.add(String.valueOf(book.get("ebook_title"))));
                store.users.values().forEach(user -> names.add(String.valueOf(user.get("user_name"))));
                store.shows.forEach(show -> names.add(String.valueOf(show.get("show_title"))));
            }
            List<String> suggestions = new ArrayList<>();
            for (String name : names) {
                if (!typed.isEmpty() && name.toLowerCase(Locale.ROOT).contains(typed) && suggestions.size() < 10) {
                    suggestions.add(name);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("success", true);
            answer.put("message", "");
            answer.put("count", suggestions.size());
            answer.put("data", suggestions);
            return answer;
        });
    }

    /** A user as search shows them: id, name and photo. */
    private static Map<String, Object> person(Map<String, Object> user) {
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("user_id", user.get("user_id"));
        person.put("user_name", user.get("user_name"));
        person.put("user_photo", user.getOrDefault("user_photo", ""));
        return person;
    }

    /** Adds, in the answer's shape, each item whose text holds the keyword (all items for none). */
    private static void match(Iterable<Map<String, Object>> items, String keyword, Function<Map<String, Object>, Object> text,
                              Function<Map<String, Object>, Map<String, Object>> shape, List<Map<String, Object>> found) {
        for (Map<String, Object> item : items) {
            if (String.valueOf(text.apply(item)).toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(shape.apply(item));
            }
        }
    }
}
