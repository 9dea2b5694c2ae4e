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
                if (!store.users.containsKey(me) || PaymentEndpoints.findBook(store, bookId) == null) {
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
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("success", true);
            answer.put("count", ratings.size());
            answer.put("data", page(ratings, request));
            return answer;
        });

        // api.php?request=GetEbookDetail&ebook_id=&user_id=: the book with its ratings, the user's
        // favourite mark, more books of its author and category, and its series.
        server.route("GetEbookDetail", request -> {
            synchronized (store) {
                Map<String, Object> book = PaymentEndpoints.findBook(store, request.longParam("ebook_id"));
                if (book == null) {
                    return ApiServer.answer(0, "This book is no longer available.");
                }
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("data", detail(store, book, request.longParam("user_id")));
                return answer;
            }
        });

        // api.php?request=GetSeriesDetail, JSON {series_id, login_user_id}: the series and its episodes.
        server.route("GetSeriesDetail", request -> {
            synchronized (store) {
                Map<String, Object> series = PaymentEndpoints.findBook(store, request.longParam("series_id"));
                if (series == null || !store.series.contains(series)) {
                    return ApiServer.answer(0, "This series is no longer available.");
                }
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("data", seriesData(store, series, request.longParam("login_user_id")));
                return answer;
            }
        });

        // api.php?request=UpdateReadBookStatus, form user_id, book_id, book_read_status (2 read to the
        // end), book_start_date, book_end_date, content_position: the reading kept on the library entry.
        server.route("UpdateReadBookStatus", request -> {
            synchronized (store) {
                Map<String, Object> entry = libraryEntry(store, request.longParam("user_id"), request.longParam("book_id"));
                if (entry == null) {
                    return ApiServer.answer(0, "This book is not in your library.");
                }
                entry.put("ebook_read_status", (int) request.longParam("book_read_status"));
                entry.put("ebook_start_date", request.param("book_start_date"));
                entry.put("ebook_end_date", request.param("book_end_date"));
                entry.put("ebook_content_position", (int) request.longParam("content_position"));
                return ApiServer.answer(1, "");
            }
        });

        // book/library/updateAudioPosition, JSON {login_user_id, ebook_id, last_status (ms), is_completed}:
        // where the user stopped listening, kept on the library entry; the book's detail answers it.
        server.route("updateAudioPosition", request -> {
            synchronized (store) {
                Map<String, Object> entry = libraryEntry(store, request.longParam("login_user_id"), request.longParam("ebook_id"));
                if (entry == null) {
                    return ApiServer.answer(0, "This book is not in your library.");
                }
                entry.put("last_duration", request.param("last_status"));
                entry.put("is_completed", (int) request.longParam("is_completed"));
            }
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("success", true);
            return answer;
        });

        // api.php?request=seriesBookReader, JSON {login_user_id, series_id, ebook_id}: the episode after this one.
        server.route("seriesBookReader", request -> {
            synchronized (store) {
                Map<String, Object> series = PaymentEndpoints.findBook(store, request.longParam("series_id"));
                List<Map<String, Object>> episodes = series == null ? List.of()
                        : (List<Map<String, Object>>) seriesData(store, series, request.longParam("login_user_id")).get("books");
                for (int i = 0; i + 1 < episodes.size(); i++) {
                    if (((Number) episodes.get(i).get("ebook_id")).longValue() == request.longParam("ebook_id")) {
                        Map<String, Object> next = new LinkedHashMap<>();
                        next.put("series_id", series.get("series_id"));
                        next.put("nextBook", episodes.get(i + 1));
                        Map<String, Object> answer = ApiServer.answer(1, "");
                        answer.put("data", next);
                        return answer;
                    }
                }
            }
            return ApiServer.answer(0, "This is the last episode.");
        });

        // api.php?request=AddorRemoveFavourite, form user_id, fav_type (1 book, 2 category, 3 author, 4 series),
        // content_id: marks it as the user's favourite, or unmarks it; answers the new state.
        server.route("AddorRemoveFavourite", request -> {
            long me = request.longParam("user_id");
            int type = (int) request.longParam("fav_type");
            long contentId = request.longParam("content_id");
            synchronized (store) {
                if (!store.users.containsKey(me) || type < 1 || type > 4 || ((type == 1 || type == 4) && PaymentEndpoints.findBook(store, contentId) == null)) {
                    return ApiServer.answer(0, "This can't be marked as a favourite.");
                }
                boolean favourite = !store.isFavourite(me, type, contentId);
                if (favourite) {
                    Map<String, Object> mark = new LinkedHashMap<>();
                    mark.put("user_id", me);
                    mark.put("fav_type", type);
                    mark.put("content_id", contentId);
                    store.favourites.add(mark);
                } else {
                    store.favourites.removeIf(f -> f.get("user_id").equals(me) && f.get("fav_type").equals(type)
                            && f.get("content_id").equals(contentId));
                }
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("favorite", favourite);
                return answer;
            }
        });

        // book/report/category, JSON {login_user_id}: the reasons a book can be reported for.
        server.route("report/category", request -> {
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("success", true);
            answer.put("data", store.reportCategories);
            return answer;
        });

        // book/report/submit, JSON {login_user_id, book_id, report_cat_id, report_message}: keeps the report.
        server.route("report/submit", request -> {
            synchronized (store) {
                boolean known = store.reportCategories.stream()
                        .anyMatch(c -> String.valueOf(c.get("report_cat_id")).equals(request.param("report_cat_id")));
                if (!known || PaymentEndpoints.findBook(store, request.longParam("book_id")) == null) {
                    Map<String, Object> answer = ApiServer.answer(0, "Please choose a reason.");
                    answer.put("success", false);
                    return answer;
                }
                Map<String, Object> report = new LinkedHashMap<>();
                for (String field : List.of("login_user_id", "book_id", "report_cat_id", "report_message")) {
                    report.put(field, request.param(field));
                }
                store.reports.add(report);
            }
            Map<String, Object> answer = ApiServer.answer(1, "Thank you, we will look into it.");
            answer.put("success", true);
            return answer;
        });

        // book/download, JSON {login_user_id, book_id, is_audio, content_type}: the book enters the
        // user's library (or is marked there as downloaded again); answers its entry (objects/MyLibrary).
        server.route("book/download", request -> {
            long me = request.longParam("login_user_id");
            synchronized (store) {
                Map<String, Object> book = PaymentEndpoints.findBook(store, request.longParam("book_id"));
                if (book == null || !store.users.containsKey(me)) {
                    return ApiServer.answer(0, "Book not found.");
                }
                PaymentEndpoints.addToLibrary(store, me, book);
                Map<String, Object> entry = libraryEntry(store, me, request.longParam("book_id"));
                entry.put("book_del_status", 0);
                book.merge("dwn_cnt", 1L, (a, b) -> ((Number) a).longValue() + 1);
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("success", true);
                answer.put("data", entry);
                return answer;
            }
        });

        // api.php?request=DeleteBook, form user_id, book_id (one id, or several joined by commas): the
        // books leave the user's library (their entries are marked deleted, so the next GetMyLibrary
        // tells the app).
        server.route("DeleteBook", request -> {
            synchronized (store) {
                List<Map<String, Object>> entries = new ArrayList<>();
                for (String id : request.param("book_id").split(",")) {
                    Map<String, Object> entry = id.trim().matches("\\d+") ? libraryEntry(store, request.longParam("user_id"), Long.parseLong(id.trim())) : null;
                    if (entry == null || ((Number) entry.get("book_del_status")).intValue() == 1) {
                        return ApiServer.answer(0, "This book is not in your library.");
                    }
                    entries.add(entry);
                }
                String now = PaymentEndpoints.now();
                for (Map<String, Object> entry : entries) {
                    entry.put("book_del_status", 1);
                    entry.put("lib_updated_date", now);
                }
                return ApiServer.answer(1, "");
            }
        });

        // api.php?request=GetFavouriteList&user_id=&fav_type=&start=&limit=: the user's favourite books (1,
        // as objects/eBook), categories (2, objects/MyCategory) or authors (3, objects/MyAuthor), newest first.
        server.route("GetFavouriteList", request -> {
            long me = request.longParam("user_id");
            int type = (int) request.longParam("fav_type");
            List<Map<String, Object>> items = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> mark : store.favourites) {
                    if (!mark.get("user_id").equals(me) || !mark.get("fav_type").equals(type)) continue;
                    long id = (Long) mark.get("content_id");
                    Map<String, Object> item = type == 1 ? PaymentEndpoints.findBook(store, id) : type == 2 ? category(store, id) : type == 3 ? author(store, id, me) : null;
                    if (item != null) items.add(0, type == 1 ? detail(store, item, me) : item);
                }
            }
            Map<String, Object> answer = ApiServer.answer(1, items.isEmpty() ? "No favourites yet." : "");
            answer.put("count", items.size());
            answer.put("data", page(items, request));
            return answer;
        });

        // api.php?request=GetAuthorList&user_id=: the authors of the published books (objects/MyAuthor).
        server.route("GetAuthorList", request -> {
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("data", authors(store, request.longParam("user_id")));
            return answer;
        });

        // api.php?request=GetCategoryList&user_id=: the server operator's categories (objects/MyCategory).
        server.route("GetCategoryList", request -> {
            List<Map<String, Object>> categories = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> category : store.categories) {
                    Map<String, Object> row = new LinkedHashMap<>(category);
                    row.put("favorite", store.isFavourite(request.longParam("user_id"), 2, ((Number) category.get("cat_id")).longValue()));
                    categories.add(row);
                }
            }
            Map<String, Object> answer = ApiServer.answer(1, "");
            answer.put("data", categories);
            return answer;
        });

        // api.php?request=eboNotificationList&user_id=&start=&limit=: the user's book notifications, newest first.
        server.route("eboNotificationList", request -> {
            long me = request.longParam("user_id");
            synchronized (store) {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> notification : store.bookNotifications) {
                    if (notification.get("user_id").equals(me)) mine.add(0, notification);
                }
                Map<String, Object> answer = ApiServer.answer(1, mine.isEmpty() ? "No notifications yet." : "");
                answer.put("total_notification", mine.size());
                answer.put("unread_count", mine.stream().filter(n -> n.get("eb_noti_read_status").equals(0)).count());
                answer.put("data", page(mine, request));
                return answer;
            }
        });

        // api.php?request=readEbookNoti, form user_id, eb_noti_id: that notification is read.
        server.route("readEbookNoti", request -> {
            long me = request.longParam("user_id");
            synchronized (store) {
                for (Map<String, Object> notification : store.bookNotifications) {
                    if (notification.get("user_id").equals(me) && notification.get("eb_noti_id").equals(request.param("eb_noti_id"))) {
                        notification.put("eb_noti_read_status", 1);
                        return ApiServer.answer(1, "");
                    }
                }
            }
            return ApiServer.answer(0, "Notification not found.");
        });

        // api.php?request=BookNotificationReadAll / ClearAll, JSON {login_user_id}: all of the user's
        // book notifications are read / removed.
        server.route("BookNotificationReadAll", request -> {
            long me = request.longParam("login_user_id");
            synchronized (store) {
                store.bookNotifications.stream().filter(n -> n.get("user_id").equals(me)).forEach(n -> n.put("eb_noti_read_status", 1));
            }
            return ApiServer.answer(1, "");
        });
        server.route("BookNotificationClearAll", request -> {
            long me = request.longParam("login_user_id");
            synchronized (store) {
                store.bookNotifications.removeIf(n -> n.get("user_id").equals(me));
            }
            return ApiServer.answer(1, "");
        });
    }

    /** The items from the request's start, at most its limit of them (all when it sets none). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> items, ApiServer.Request request) {
        int start = (int) Math.min(request.longParam("start"), items.size());
        long limit = request.longParam("limit");
        return new ArrayList<>(items.subList(start, limit > 0 ? (int) Math.min(items.size(), start + limit) : items.size()));
    }

    /** The user's library entry of this book, or null. */
    static Map<String, Object> libraryEntry(Store store, long userId, long bookId) {
        for (Map<String, Object> entry : store.library.getOrDefault(userId, new ArrayList<>())) {
            if (((Number) entry.get("ebook_id")).longValue() == bookId) return entry;
        }
        return null;
    }

    /** The operator's category with this id, or null. */
    static Map<String, Object> category(Store store, long catId) {
        for (Map<String, Object> category : store.categories) {
            if (((Number) category.get("cat_id")).longValue() == catId) return category;
        }
        return null;
    }

    /** The authors of the published books and series, in the order they first published. */
    static List<Map<String, Object>> authors(Store store, long me) {
        List<Map<String, Object>> authors = new ArrayList<>();
        synchronized (store) {
            java.util.Set<Object> seen = new java.util.HashSet<>();
            for (List<Map<String, Object>> list : List.of(store.books, store.series)) {
                for (Map<String, Object> book : list) {
                    Object id = book.get("ebook_author_id");
                    if (id instanceof Number && seen.add(((Number) id).longValue())) {
                        authors.add(author(store, ((Number) id).longValue(), me));
                    }
                }
            }
        }
        return authors;
    }

    /** An author (a user) as objects/MyAuthor, with their published books; null for an unknown user. */
    static Map<String, Object> author(Store store, long authorId, long me) {
        Map<String, Object> user = store.users.get(authorId);
        if (user == null) return null;
        List<Map<String, Object>> books = new ArrayList<>();
        for (Map<String, Object> book : store.books) {
            if (book.get("ebook_author_id") instanceof Number && ((Number) book.get("ebook_author_id")).longValue() == authorId) books.add(book);
        }
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("author_id", authorId);
        author.put("author_name", user.get("user_name"));
        author.put("user_photo", user.getOrDefault("user_photo", ""));
        author.put("total_books", String.valueOf(books.size()));
        author.put("book_details", books);
        author.put("favorite", store.isFavourite(me, 3, authorId));
        return author;
    }

    /** The book as objects/eBook's detail: its counts, ratings and what the user has of it. */
    static Map<String, Object> detail(Store store, Map<String, Object> book, long me) {
        Map<String, Object> detail = episode(store, book, me);
        Map<String, Object> series = book.containsKey("series_id") && !store.series.contains(book)
                ? PaymentEndpoints.findBook(store, ((Number) book.get("series_id")).longValue()) : null;
        if (series != null) {
            detail.put("series", seriesData(store, series, me));
        }
        return detail;
    }

    /** The book's detail without its series (an episode as its series lists it). */
    static Map<String, Object> episode(Store store, Map<String, Object> book, long me) {
        long bookId = ((Number) book.get("ebook_id")).longValue();
        Map<String, Object> detail = new LinkedHashMap<>(book);
        List<Map<String, Object>> ratings = store.ratingsOf(bookId);
        double average = ratings.stream().mapToDouble(r -> ((Number) r.get("rating")).doubleValue()).average().orElse(0);
        detail.put("rating", ratings.subList(0, Math.min(5, ratings.size())));
        detail.put("rating_count", String.valueOf(ratings.size()));
        detail.put("rating_avg", String.valueOf((float) average));
        detail.putIfAbsent("total_view", "0");
        // A book may be downloaded and read unless the operator restricts it.
        detail.putIfAbsent("is_download_allow", true);
        detail.putIfAbsent("book_epub_url", "");
        detail.put("favorite", store.isFavourite(me, 1, bookId));
        // The author's photo from their user record, and the user's chat thread with them (0 before the first message).
        if (book.get("ebook_author_id") instanceof Number) {
            long authorId = ((Number) book.get("ebook_author_id")).longValue();
            Map<String, Object> author = store.users.get(authorId);
            if (author != null) {
                detail.put("user_photo", author.getOrDefault("user_photo", ""));
                detail.put("thread_id", store.threadBetween(me, authorId));
            }
        }
        Map<String, Object> entry = libraryEntry(store, me, bookId);
        if (entry != null && entry.containsKey("last_duration")) {
            detail.put("last_duration", entry.get("last_duration"));
        }
        detail.put("isPurchasedEbook", store.orders.stream().anyMatch(o -> "book".equals(o.get("order_type"))
                && "delivered".equals(o.get("order_delivery_status")) && o.get("ebook_id").equals(bookId)
                && o.get("login_user_id").equals(me)));
        for (String[] more : new String[][]{{"ebook_author_id", "more_from_auth"}, {"ebook_cat_id", "more_from_cat"}}) {
            Object value = book.get(more[0]);
            List<Map<String, Object>> others = new ArrayList<>();
            for (Map<String, Object> other : store.books) {
                if (value != null && other != book && value.equals(other.get(more[0]))) others.add(other);
            }
            detail.put(more[1], others);
            detail.put(more[1] + "_count", others.size());
        }
        return detail;
    }

    /** The series as objects/SeriesData, with its episodes (the books of its series_id) as objects/BooksSeries. */
    static Map<String, Object> seriesData(Store store, Map<String, Object> series, long me) {
        Object seriesId = series.get("series_id");
        Map<String, Object> data = new LinkedHashMap<>(series);
        List<Map<String, Object>> episodes = new ArrayList<>();
        long downloads = 0;
        int ratingCount = 0;
        double ratingSum = 0;
        for (Map<String, Object> book : store.books) {
            if (seriesId.equals(book.get("series_id"))) {
                episodes.add(episode(store, book, me));
                downloads += ((Number) book.getOrDefault("dwn_cnt", 0)).longValue();
                for (Map<String, Object> rating : store.ratingsOf(((Number) book.get("ebook_id")).longValue())) {
                    ratingCount++;
                    ratingSum += ((Number) rating.get("rating")).doubleValue();
                }
            }
        }
        data.put("books", episodes);
        data.put("author_id", series.getOrDefault("ebook_author_id", 0));
        data.put("series_user_id", String.valueOf(series.getOrDefault("ebook_author_id", 0)));
        data.put("total_books", String.valueOf(episodes.size()));
        data.put("total_downloads", String.valueOf(downloads));
        data.put("total_views", String.valueOf(series.getOrDefault("total_view", "0")));
        data.put("total_ratings", String.valueOf(ratingCount));
        data.put("avg_ratings", ratingCount == 0 ? "" : String.valueOf((float) (ratingSum / ratingCount)));
        data.put("is_following", store.isFavourite(me, 4, ((Number) seriesId).longValue()));
        return data;
    }
}
