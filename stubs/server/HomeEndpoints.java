package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The books home of the stand-in server (see ApiServer): its carousels and the books, series,
 * authors and users in them, from the Store.
 */
class HomeEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        server.route("initialData", request -> {
            Map<String, Object> answer = ApiServer.answer(1, "");
            List<Map<String, Object>> bookCarousels = new ArrayList<>();
            List<Map<String, Object>> storyCarousels = new ArrayList<>();
            for (Map<String, Object> carousel : store.carousels) {
                ("story".equals(carousel.get("data_type")) ? storyCarousels : bookCarousels).add(carousel);
            }
            answer.put("bookCarosuel", bookCarousels);
            answer.put("storyCarosuel", storyCarousels);
            answer.put("banners", new ArrayList<>());
            answer.put("user_info", AccountEndpoints.userInfo(store.users.get(request.longParam("user_id"))));
            return answer;
        });

        server.route("GetEbookList", request -> page(store.books, request));
        server.route("getDashboardSeriesList", request -> page(store.series, request));
        // api.php?request=getDashboardAuthorList / getDashboardUserList, JSON {login_user_id, start, limit}: a page
        // of the authors of the books (objects/MyAuthor) or of the other users (objects/DashboardUser).
        server.route("getDashboardAuthorList", request -> BiteListEndpoints.page(BooksEndpoints.authors(store, request.longParam("login_user_id")), request));
        server.route("getDashboardUserList", request -> {
            long me = request.longParam("login_user_id");
            synchronized (store) {
                return BiteListEndpoints.page(store.users.keySet().stream().filter(id -> id != me)
                        .map(id -> BiteListEndpoints.user(store, id, me)).collect(Collectors.toList()), request);
            }
        });
    }

    /**
     * The items of the requested carousel, from start, at most limit of them. A category list
     * (sort_by 3) or an author's list (sort_by 5) sends the category or author id as carosuel_id.
     */
    private static Map<String, Object> page(List<Map<String, Object>> items, ApiServer.Request request) {
        long carousel = request.longParam("carosuel_id");
        long sortBy = request.longParam("sort_by");
        String field = sortBy == 3 ? "ebook_cat_id" : sortBy == 5 ? "ebook_author_id" : "carosuel_id";
        List<Map<String, Object>> inCarousel = items.stream()
                .filter(item -> item.get(field) instanceof Number && ((Number) item.get(field)).longValue() == carousel)
                .collect(Collectors.toList());
        int start = (int) request.longParam("start");
        int limit = (int) request.longParam("limit");
        int end = limit > 0 ? Math.min(inCarousel.size(), start + limit) : inCarousel.size();
        Map<String, Object> answer = ApiServer.answer(1, "");
        answer.put("count", inCarousel.size());
        answer.put("data", start < end ? inCarousel.subList(start, end) : new ArrayList<>());
        return answer;
    }
}
