package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The book-purchase, library and video-reel endpoints of the stand-in server (see ApiServer). A
 * started book payment becomes an unpaid order in Store.orders (order_type "book"); the outcome
 * the app reports from the gateway is stored on it, and only a reported "success" puts the book
 * into the buyer's Store.library. GetMyLibrary answers that library, and videoPostList pages the
 * video bites of Store.bites. Answers follow ws/callback/CallbackPaymentInitiate,
 * CallbackPaymentResponse, CallbackMyLibrary (objects/MyLibrary) and
 * bites/callback/CallbackGetFavoriteList (bites/objects/PostList).
 */
class PaymentEndpoints {

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new Date());
    }

    static void register(ApiServer server) {
        Store store = server.store;

        // api.php?request=initiateUserPaymentForBook: opens an unpaid order for one book.
        server.route("initiateUserPaymentForBook", request -> {
            long me = request.longParam("user_id");
            long bookId = request.longParam("ebook_id");
            synchronized (store) {
                Map<String, Object> book = findBook(store, bookId);
                if (book == null) {
                    return ApiServer.answer(0, "Book not found.");
                }
                Map<String, Object> order = Orders.newOrder(store, "BOOK", "book", "1", request.param("paid_amnt"),
                        String.valueOf(book.get("ebook_title")));
                order.put("ebook_id", bookId);
                order.put("book_plan_id", request.param("book_plan_id"));
                return Orders.open(store, order, me);
            }
        });

        // api.php?request=UserPaymentStatus: stores the gateway outcome the app reports on the user's
        // book order; a "success" adds the book to the user's library.
        server.route("UserPaymentStatus", request -> {
            long me = request.longParam("user_id");
            String orderId = request.param("order_id");
            String status = request.param("status");
            synchronized (store) {
                Map<String, Object> order = Orders.find(store, orderId, me);
                if (order != null) {
                    boolean paid = "success".equals(status);
                    Map<String, Object> answer = Orders.paymentStatus(order, status, request.param("txnid"), paid ? 1 : 0,
                            paid ? "The book is in your library." : "Payment " + status + ".", "book");
                    order.put("transaction_date", request.param("txndate"));
                    if (paid) {
                        addToLibrary(store, me, findBook(store, ((Number) order.get("ebook_id")).longValue()));
                    }
                    answer.put("transaction_date", order.get("order_datetime"));
                    return answer;
                }
            }
            return ApiServer.answer(0, "Order not found.");
        });

        // api.php?request=GetMyLibrary&user_id=&lastdt=: the user's library entries changed since lastdt.
        server.route("GetMyLibrary", request -> {
            long me = request.longParam("user_id");
            String since = request.param("lastdt");
            List<Map<String, Object>> entries = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> entry : store.library.getOrDefault(me, new ArrayList<>())) {
                    if (since.isEmpty() || String.valueOf(entry.get("lib_updated_date")).compareTo(since) >= 0) {
                        entries.add(new LinkedHashMap<>(entry));
                    }
                }
            }
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("data", entries);
            return answer;
        });

        // ebites.php?request=videoPostList, JSON {login_user_id, languages, start, device_type}: ten
        // video bites from start, newest first, with the number of video bites as count.
        server.route("videoPostList", request -> {
            int start = (int) request.longParam("start");
            List<Map<String, Object>> page = new ArrayList<>();
            int count;
            synchronized (store) {
                List<Map<String, Object>> videos = new ArrayList<>();
                for (Map<String, Object> bite : store.bites.values()) {
                    if ("7".equals(bite.get("epost_type"))) videos.add(0, bite);
                }
                count = videos.size();
                for (int i = start; i < Math.min(count, start + 10); i++) {
                    page.add(BitesEndpoints.postList(store, videos.get(i)));
                }
            }
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("count", count);
            answer.put("data", page);
            return answer;
        });
    }

    /** The book or series with this id, or null. */
    static Map<String, Object> findBook(Store store, long bookId) {
        for (Map<String, Object> book : store.books) {
            if (((Number) book.get("ebook_id")).longValue() == bookId) return book;
        }
        for (Map<String, Object> book : store.series) {
            if (((Number) book.get("ebook_id")).longValue() == bookId) return book;
        }
        return null;
    }

    /** One library entry in objects/MyLibrary's shape; a book already there is only marked updated. */
    static void addToLibrary(Store store, long userId, Map<String, Object> book) {
        if (book == null) return;
        List<Map<String, Object>> entries = store.library.computeIfAbsent(userId, k -> new ArrayList<>());
        String time = now();
        for (Map<String, Object> entry : entries) {
            if (entry.get("ebook_id").equals(book.get("ebook_id"))) {
                entry.put("lib_updated_date", time);
                return;
            }
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("lib_id", String.valueOf(store.nextLibraryId++));
        entry.put("user_id", userId);
        entry.put("ebook_id", book.get("ebook_id"));
        entry.put("ebook_title", book.get("ebook_title"));
        entry.put("author_name", book.get("author_name"));
        entry.put("ebook_author_id", book.getOrDefault("ebook_author_id", 0));
        entry.put("ebook_image_name", book.getOrDefault("ebook_image_name", ""));
        entry.put("book_cover", book.getOrDefault("book_cover", ""));
        entry.put("ebook_epub_file", book.getOrDefault("ebook_epub_file", ""));
        entry.put("ebook_last_chapter", 0);
        entry.put("ebook_last_page", 1);
        entry.put("ebook_total_chapter", 0);
        entry.put("ebook_total_page", 1);
        entry.put("ebook_read_status", 0);
        entry.put("book_del_status", 0);
        entry.put("ebook_for_sale", true);
        entry.put("isPurchasedEbook", true);
        entry.put("lib_status", "1");
        entry.put("lib_created_date", time);
        entry.put("lib_updated_date", time);
        entries.add(entry);
    }
}
