package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The book endpoints of the stand-in server (see ApiServer): a book's detail (ws/callback/
 * CallbackBookDetail, objects/eBook) and its ratings (Store.ratings: SubmitEbookRatings answers
 * CallbackRatingSubmit, book/get-rating answers ResRatingList).
 */
class BooksEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        // api.php?request=SubmitEbookRatings, form user_id, book_id, rating, rating_title, rating_desc:
        // the user's rating of the book, kept (or replaced) in Store.ratings.
        server.route("SubmitEbookRatings", request -> {
            long me = request.longParam("user_id");
            long bookId = request.longParam("book_id");
            float stars = request.param("rating").isEmpty() ? 0 : Float.parseFloat(request.param("rating"));
            synchronized (store) {
                if (!store.users.containsKey(me) || book(store, bookId) == null) {
                    return ApiServer.answer(0, "Book not found.");
                }
                if (stars <= 0 || stars > 5) {
                    return ApiServer.answer(0, "Please rate the book from one to five stars.");
                }
                Map<String, Object> answer = ApiServer.answer(1, "Thank you for your rating.");
                answer.put("data", store.rate(bookId, me, stars, request.param("rating_title"), request.param("rating_desc")));
                return answer;
            }
        });

        // book/get-rating, JSON {user_id, book_id, start, limit}: a page of the book's ratings, newest first.
        server.route("get-rating", request -> {
            List<Map<String, Object>> ratings = store.ratingsOf(request.longParam("book_id"));
            int start = (int) Math.min(request.longParam("start"), ratings.size());
            long limit = request.longParam("limit");
            int end = limit > 0 ? (int) Math.min(ratings.size(), start + limit) : ratings.size();
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("success", true);
            answer.put("count", ratings.size());
            answer.put("data", new ArrayList<>(ratings.subList(start, end)));
            return answer;
        });

        // api.php?request=GetEbookDetail&ebook_id=&user_id=: the book with its ratings, the user's
        // favourite mark, more books of its author and category, and its series.
        server.route("GetEbookDetail", request -> {
            synchronized (store) {
                Map<String, Object> book = book(store, request.longParam("ebook_id"));
                if (book == null) {
                    return ApiServer.answer(0, "This book is no longer available.");
                }
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("data", detail(store, book, request.longParam("user_id")));
                return answer;
            }
        });
    }

    /** The book or series with this id, or null. */
    static Map<String, Object> book(Store store, long bookId) {
        for (List<Map<String, Object>> list : List.of(store.books, store.series)) {
            for (Map<String, Object> book : list) {
                if (((Number) book.get("ebook_id")).longValue() == bookId) return book;
            }
        }
        return null;
    }

    /** The book as objects/eBook's detail: its counts, ratings and what the user has of it. */
    static Map<String, Object> detail(Store store, Map<String, Object> book, long me) {
        long bookId = ((Number) book.get("ebook_id")).longValue();
        Map<String, Object> detail = new LinkedHashMap<>(book);
        List<Map<String, Object>> ratings = store.ratingsOf(bookId);
        double average = ratings.stream().mapToDouble(r -> ((Number) r.get("rating")).doubleValue()).average().orElse(0);
        detail.put("rating", ratings.subList(0, Math.min(5, ratings.size())));
        detail.put("rating_count", String.valueOf(ratings.size()));
        detail.put("rating_avg", String.valueOf((float) average));
        detail.putIfAbsent("total_view", "0");
        return detail;
    }
}
