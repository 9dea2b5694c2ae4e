package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The state that the stand-in server keeps (see ApiServer): what the app posts is stored here and
 * comes back in later answers. The fields that no app call can set (maintenance, the latest
 * version) are the server operator's settings, which tests set directly.
 */
public class Store {

    /** The server operator's switch: while true, the app is told that the service is down. */
    public boolean maintenance;
    public String maintenanceMessage = "We are improving the service. Please come back soon.";

    /** The newest published version of the app and whether installed older ones must update. */
    public int latestVersionCode = 1;
    public boolean forceUpdate;
    public String updateMessage = "";

    /**
     * The operator's settings that B.basic tells: the show whose intro plays after a login (its
     * show_id, or blank), and whether all content is free for now.
     */
    public String visheshIntro = "";
    public boolean freeContent;

    /** Login codes sent and not yet used, by where they went: "+91 9876543210" or an e-mail address. */
    public final Map<String, String> otps = new LinkedHashMap<>();

    /** Users by id. */
    public final Map<Long, Map<String, Object>> users = new LinkedHashMap<>();
    private long nextUserId = 1;

    public synchronized Map<String, Object> addUser(String name) {
        long id = nextUserId++;
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", id);
        user.put("user_name", name);
        users.put(id, user);
        return user;
    }

    /** Inbox messages in the order they were sent: msg_id, thread_id, sender_id, receiver_id, msg_text, msg_created_date. */
    public final List<Map<String, Object>> inboxMessages = new ArrayList<>();
    public long nextMessageId = 1;
    public long nextThreadId = 1;

    /** The videos (Vishesh) home: its carousels (title, carosuel_id, sort_id, data_type "show") and their shows. */
    public final List<Map<String, Object>> showCarousels = new ArrayList<>();
    /** Shows in vishesh/model/ShowModel's shape (show_id, show_title, show_type "1" show or else episode), each with its carosuel_id. */
    public final List<Map<String, Object>> shows = new ArrayList<>();

    public synchronized Map<String, Object> addShowCarousel(String title) {
        Map<String, Object> carousel = new LinkedHashMap<>();
        carousel.put("title", title);
        carousel.put("carosuel_id", showCarousels.size() + 1);
        carousel.put("sort_id", showCarousels.size() + 1);
        carousel.put("data_type", "show");
        showCarousels.add(carousel);
        return carousel;
    }

    public synchronized Map<String, Object> addShow(int carouselId, String title) {
        Map<String, Object> show = new LinkedHashMap<>();
        show.put("show_id", String.valueOf(shows.size() + 1));
        show.put("show_title", title);
        show.put("show_type", "1");
        show.put("carosuel_id", carouselId);
        shows.add(show);
        return show;
    }

    /** A message from one user to another, in their thread (made on their first message). */
    public synchronized Map<String, Object> addInboxMessage(long senderId, long receiverId, String text) {
        long thread = threadBetween(senderId, receiverId);
        if (thread == 0) {
            thread = nextThreadId++;
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("msg_id", String.valueOf(nextMessageId++));
        msg.put("thread_id", thread);
        msg.put("sender_id_long", senderId);
        msg.put("receiver_id_long", receiverId);
        msg.put("msg_text", text);
        msg.put("msg_created_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
        inboxMessages.add(msg);
        return msg;
    }

    /** The thread of the two users' messages, or 0 before their first. */
    public synchronized long threadBetween(long one, long other) {
        return inboxMessages.stream()
                .filter(m -> ((Long) m.get("sender_id_long") == one && (Long) m.get("receiver_id_long") == other)
                        || ((Long) m.get("sender_id_long") == other && (Long) m.get("receiver_id_long") == one))
                .map(m -> (Long) m.get("thread_id")).findFirst().orElse(0L);
    }

    /** Orders (Vishesh plans, gifts) in the shape of vishesh/model/OrderModel, each with its buyer's login_user_id. */
    public final List<Map<String, Object>> orders = new ArrayList<>();

    /** The server operator's gift plans in the shape of vishesh/model/PlanModel (plan_id, plan_name, plan_price, features). */
    public final List<Map<String, Object>> giftPlans = new ArrayList<>();
    public long nextOrderId = 1;

    /** The home carousels (title, carosuel_id, sort_id, data_type), the books and the series. */
    public final java.util.List<Map<String, Object>> carousels = new java.util.ArrayList<>();
    public final java.util.List<Map<String, Object>> books = new java.util.ArrayList<>();
    public final java.util.List<Map<String, Object>> series = new java.util.ArrayList<>();
    private long nextBookId = 1;

    public synchronized Map<String, Object> addCarousel(String title, String dataType) {
        Map<String, Object> carousel = new LinkedHashMap<>();
        carousel.put("title", title);
        carousel.put("carosuel_id", carousels.size() + 1);
        // No sort of its own: the lists ask with sort_by 3 or 5 for a category's or an author's books
        // (HomeEndpoints), so a carousel's sort_id must not be one of those.
        carousel.put("sort_id", 0);
        carousel.put("data_type", dataType);
        carousel.put("show_rating", "1");
        carousels.add(carousel);
        return carousel;
    }

    /** A published book (or, for a series carousel, a series) shown in the given carousel. */
    public synchronized Map<String, Object> addBook(int carouselId, String title, String author) {
        Map<String, Object> book = new LinkedHashMap<>();
        book.put("ebook_id", nextBookId++);
        book.put("ebook_title", title);
        book.put("title", title);
        book.put("user_name", author);
        book.put("author_name", author);
        book.put("carosuel_id", carouselId);
        boolean isSeries = carousels.stream().anyMatch(c -> c.get("carosuel_id").equals(carouselId) && "series".equals(c.get("data_type")));
        if (isSeries) {
            book.put("series_id", book.get("ebook_id"));
            series.add(book);
        } else {
            books.add(book);
        }
        return book;
    }

    /**
     * Bites by epost_id: epost_id, user_id, epost_content, epost_createddate, epost_type ("7" a video,
     * "9" a card, else text or the picture's type), post_attachement
     * (list of file, file_path, file_type), and the counts totalLike, totalCmnt, totalViews, total_share.
     */
    public final Map<Long, Map<String, Object>> bites = new LinkedHashMap<>();
    private long nextBiteId = 1;

    public synchronized Map<String, Object> addBite(long userId, String content, String filePath, String fileType) {
        Map<String, Object> bite = new LinkedHashMap<>();
        long id = nextBiteId++;
        bite.put("epost_id", id);
        bite.put("user_id", userId);
        bite.put("epost_content", content);
        bite.put("epost_createddate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
        bite.put("epost_type", fileType == null ? "text" : fileType.startsWith("video") ? "7" : fileType);
        java.util.List<Map<String, Object>> files = new java.util.ArrayList<>();
        if (filePath != null) {
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("file", filePath.substring(filePath.lastIndexOf('/') + 1));
            file.put("file_path", filePath);
            file.put("file_type", fileType);
            files.add(file);
        }
        bite.put("post_attachement", files);
        bite.put("totalLike", 0);
        bite.put("totalCmnt", 0);
        bite.put("totalViews", 0);
        bite.put("total_share", 0);
        bites.put(id, bite);
        return bite;
    }

    /** Who liked each bite, by epost_id, in the order they liked it (the bite's totalLike follows it). */
    public final Map<Long, List<Long>> biteLikes = new LinkedHashMap<>();
    /** The bites each user saved, by user id, in the order saved. */
    public final Map<Long, List<Long>> savedBites = new LinkedHashMap<>();
    /** The users each user follows, by the follower's id, in the order followed. */
    public final Map<Long, List<Long>> follows = new LinkedHashMap<>();
    /** Reports of bites: user_id, post_id, ereport_cate_id, reason. */
    public final List<Map<String, Object>> biteReports = new ArrayList<>();
    /**
     * Comments on bites in the order written, in bites/objects/Comments' shape less the writer:
     * ecmnt_id, epost_id, user_id, comment, sticker_id, ecmnt_createddate, and likes (the user ids
     * that liked it). The bite's totalCmnt follows them.
     */
    public final List<Map<String, Object>> biteComments = new ArrayList<>();
    public long nextCommentId = 1;
    /** Each user's bite notifications (a like, comment or follow of theirs): enoti_id, user_id (to whom), from_user_id, type, post_id, is_read, enoti_createddate. */
    public final List<Map<String, Object>> biteNotifications = new ArrayList<>();
    public long nextNotificationId = 1;
    /**
     * The server operator's bite categories (bites/objects/Category: ecat_id, ecat_title), stickers
     * (Sticker: sticker_id, sticker_image) and card backgrounds (CardBackground: bg_id, bg_file,
     * bg_file_path, bg_text_color).
     */
    public final List<Map<String, Object>> biteCategories = new ArrayList<>();
    public final List<Map<String, Object>> stickers = new ArrayList<>();
    public final List<Map<String, Object>> cardBackgrounds = new ArrayList<>();
    /** The server operator's bite contests in objects/ContestModel's shape (word_id, word_title …); the last one runs now. */
    public final List<Map<String, Object>> contests = new ArrayList<>();

    /** A notification to a user about another user's act on their bite or on them. */
    public synchronized void notifyBite(long toUser, long fromUser, String type, long postId) {
        if (toUser == fromUser) {
            return;
        }
        Map<String, Object> note = new LinkedHashMap<>();
        note.put("enoti_id", nextNotificationId++);
        note.put("user_id", toUser);
        note.put("from_user_id", fromUser);
        note.put("type", type);
        note.put("post_id", postId);
        note.put("is_read", false);
        note.put("enoti_createddate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
        biteNotifications.add(note);
    }

    /** Each user's library (objects/MyLibrary's Gson names), the books they bought, by user id. */
    public final Map<Long, List<Map<String, Object>>> library = new LinkedHashMap<>();
    public long nextLibraryId = 1;

    /**
     * Book ratings, oldest first, each in objects/BookDetail.Ratings' shape (rating_id, user_id,
     * rating, rating_title, rating_desc, rating_created_date, user_name, user_photo,
     * user_is_verified, and replies: a list in BookDetail.RatingReply's shape) plus the rated
     * book's book_id. A user has one rating per book: rating it again replaces the text and stars.
     */
    public final List<Map<String, Object>> ratings = new ArrayList<>();
    public long nextRatingId = 1;

    public synchronized Map<String, Object> rate(long bookId, long userId, float stars, String title, String description) {
        Map<String, Object> rating = ratings.stream().filter(r -> r.get("book_id").equals(bookId)
                && r.get("user_id").equals(String.valueOf(userId))).findFirst().orElse(null);
        if (rating == null) {
            rating = new LinkedHashMap<>();
            rating.put("rating_id", String.valueOf(nextRatingId++));
            rating.put("book_id", bookId);
            rating.put("user_id", String.valueOf(userId));
            rating.put("replies", new ArrayList<Map<String, Object>>());
            ratings.add(rating);
        }
        Map<String, Object> user = users.getOrDefault(userId, Map.of());
        rating.put("rating", stars);
        rating.put("rating_title", title);
        rating.put("rating_desc", description);
        rating.put("rating_created_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
        rating.put("user_name", user.getOrDefault("user_name", ""));
        rating.put("user_photo", user.getOrDefault("user_photo", ""));
        rating.put("user_is_verified", 0);
        return rating;
    }

    /** The ratings of one book, newest first. */
    public synchronized List<Map<String, Object>> ratingsOf(long bookId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> rating : ratings) {
            if (rating.get("book_id").equals(bookId)) list.add(0, rating);
        }
        return list;
    }

    /** What users marked as favourite (or follow), in the order marked: user_id, fav_type (1 book, 2 category, 3 author, 4 series), content_id. */
    public final List<Map<String, Object>> favourites = new ArrayList<>();

    /** Whether the user has marked this book (1), category (2), author (3) or series (4). */
    public synchronized boolean isFavourite(long userId, int type, long contentId) {
        return favourites.stream().anyMatch(f -> f.get("user_id").equals(userId) && f.get("fav_type").equals(type)
                && f.get("content_id").equals(contentId));
    }

    /**
     * Coin movements, oldest first, in objects/WalletStatement's shape (trans_id, user_id, msg, type,
     * coins_credit, coins_debit, balance, trans_created_date); a user's balance is their user_coins.
     */
    public final List<Map<String, Object>> walletStatements = new ArrayList<>();

    /** Credits (or, negative, debits) the user's coins and keeps the movement; answers it. */
    public synchronized Map<String, Object> addCoins(long userId, float coins, String why) {
        Map<String, Object> user = users.get(userId);
        float balance = ((Number) user.getOrDefault("user_coins", 0f)).floatValue() + coins;
        user.put("user_coins", balance);
        Map<String, Object> statement = new LinkedHashMap<>();
        statement.put("trans_id", String.valueOf(walletStatements.size() + 1));
        statement.put("user_id", userId);
        statement.put("msg", why);
        statement.put("type", coins >= 0 ? "credit" : "debit");
        statement.put("coins_credit", Math.max(coins, 0f));
        statement.put("coins_debit", Math.max(-coins, 0f));
        statement.put("balance", balance);
        statement.put("trans_created_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
        walletStatements.add(statement);
        return statement;
    }

    /**
     * The server operator's reasons to report a book (objects/Report: report_cat_id,
     * report_cat_title, isReport_cat_messge_required), and the reports users sent: login_user_id,
     * book_id, report_cat_id, report_message.
     */
    public final List<Map<String, Object>> reportCategories = new ArrayList<>();
    public final List<Map<String, Object>> reports = new ArrayList<>();

    /**
     * Book notifications, oldest first, in objects/Notification_Ebook's shape (eb_noti_id,
     * eb_noti_type: 1 a favourite author's birthday, 2 a favourite author's new book, 3 a new book
     * in a favourite category, 4 a friend joined; notification, eb_noti_createddate,
     * eb_noti_read_status, book, author) for their user_id.
     */
    public final List<Map<String, Object>> bookNotifications = new ArrayList<>();
    public long nextBookNotificationId = 1;

    /** Tells the user about a book (type "2" or "3") or its author (type "1"), unread. */
    public synchronized Map<String, Object> notifyBook(long userId, String type, Map<String, Object> book, String text) {
        Map<String, Object> notification = new LinkedHashMap<>();
        notification.put("eb_noti_id", String.valueOf(nextBookNotificationId++));
        notification.put("user_id", userId);
        notification.put("eb_noti_type", type);
        notification.put("notification", text);
        notification.put("eb_noti_createddate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
        notification.put("eb_noti_read_status", 0);
        notification.put("book", book);
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("author_id", book.getOrDefault("ebook_author_id", 0));
        author.put("author_name", book.get("user_name"));
        notification.put("author", author);
        bookNotifications.add(notification);
        return notification;
    }

    /**
     * The stories authors write, by story_content_id, in the shape of objects/DraftStory
     * (ebook_story_content_id, ebook_series_id, ebook_id, ebook_title, ebook_title_eng,
     * ebook_revision_status draft/submitted/approved/rejected, ebook_cat_id, ebook_lang_id,
     * ebook_created_date, ebook_published_date, story_reject_reason, cover_page), plus the writer's
     * user_id and the text (story_content).
     */
    public final Map<String, Map<String, Object>> stories = new LinkedHashMap<>();
    public long nextStoryId = 1;

    /** The server operator's categories (objects/MyCategory: cat_id, cat_title) and languages (lang_id, lang_name, lang_disp_name) an author picks from. */
    public final List<Map<String, Object>> categories = new ArrayList<>();
    public final List<Map<String, Object>> languages = new ArrayList<>();

    /**
     * Authors' published work; the editors publish, so the server operator (a test) adds it. Each
     * entry has the Gson names of objects/PublishedStory and objects/EbookSeries plus its author's
     * login_user_id: a story has type "story", a novel type "Series" with its series_id, title,
     * title_eng, description, series_tags; a novel's episode has type "episode" and the novel's
     * series_id. Stories and episodes keep ebook_long_desc, ebook_tags and their text (story_content), and what the author
     * edits on the update screen is written back here.
     */
    public final List<Map<String, Object>> publishedContent = new ArrayList<>();

    /** The users each user has blocked, by the blocker's id, in the order blocked. */
    public final Map<Long, List<Long>> blocked = new LinkedHashMap<>();

    public synchronized void block(long userId, long blockedUserId) {
        blocked.computeIfAbsent(userId, id -> new ArrayList<>()).add(blockedUserId);
    }

    /** The files the app uploaded (profile pictures), by their path on the server. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();

    /** The server operator's limit on a writer's unpublished stories (drafts and in review); 0 for none. */
    public int unpublishedLimit;

    /**
     * The author FAQ: the operator's categories (cat_id, cat_title, cat_image), their questions
     * (faq_id, cat_id, faq_title, faq_description) and the support contact shown beside them
     * (email, emailSubject, emailBody, callNO, whatsappNo, whatsappText).
     */
    public final List<Map<String, Object>> faqCategories = new ArrayList<>();
    public final List<Map<String, Object>> faqs = new ArrayList<>();
    public final Map<String, Object> supportContact = new LinkedHashMap<>();
    /**
     * Support: the operator's help topics (objects/FbCategoriesModel: cat_id, cat_content and its
     * _hi/_gu/_mr forms), the users' tickets (objects/ViewTicketModel: ticket_id, user_id, cat_id,
     * cat_content, ticket_status "open" or "resolved", ticket_updated_date) and their messages
     * (objects/FeedbackChatModel: msg_id, ticket_id, user_id, admin_id, msg_text, msg_sender "user"
     * or "admin", msg_created_on, msg_file_name, plus read, whether the user has seen it).
     */
    public final List<Map<String, Object>> feedbackCategories = new ArrayList<>();
    public final List<Map<String, Object>> tickets = new ArrayList<>();
    public final List<Map<String, Object>> ticketMessages = new ArrayList<>();
    public long nextTicketMessageId = 1;

    /** A message on a ticket; from support staff (adminId not 0) it waits unread by the user. */
    public synchronized Map<String, Object> addTicketMessage(Map<String, Object> ticket, long adminId, String text) {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("msg_id", String.valueOf(nextTicketMessageId++));
        msg.put("ticket_id", ticket.get("ticket_id"));
        msg.put("user_id", ticket.get("user_id"));
        msg.put("admin_id", String.valueOf(adminId));
        msg.put("msg_text", text);
        msg.put("msg_sender", adminId == 0 ? "user" : "admin");
        msg.put("msg_created_on", now);
        msg.put("msg_file_name", "");
        msg.put("read", adminId == 0);
        ticket.put("ticket_updated_date", now);
        ticketMessages.add(msg);
        return msg;
    }

    // --- Vishesh: the shows' videos, the plans on sale, and what each user does with them ---

    /**
     * Each show's videos by show_id, in vishesh/model/VideoModel's shape: video_id, video_title,
     * video_name (the address that is played), video_download, video_thumb, video_duration, video_price and
     * is_vishesh (members only).
     */
    public final Map<String, List<Map<String, Object>>> showVideos = new LinkedHashMap<>();
    /** By user id: the shows on the watchlist, the favourite shows, the shows watched (library), the videos downloaded and bought. */
    public final Map<Long, List<String>> watchlist = new LinkedHashMap<>();
    public final Map<Long, List<String>> favouriteShows = new LinkedHashMap<>();
    public final Map<Long, List<String>> watchedShows = new LinkedHashMap<>();
    public final Map<Long, List<String>> downloadedVideos = new LinkedHashMap<>();
    public final Map<Long, List<String>> boughtVideos = new LinkedHashMap<>();
    /** By user id, then video_id: the second a user left the video at. */
    public final Map<Long, Map<String, Long>> lastPositions = new LinkedHashMap<>();
    /** The server operator's video ad shown before videos to users whose plan has ads (ad_id, ad_title, ad_link), or null; its views by ad_id. */
    public Map<String, Object> videoAd;
    public final Map<String, Integer> adViews = new LinkedHashMap<>();
    /**
     * The server operator's Vishesh plans (vishesh/model/PlanModel's shape) and coupons (coupon_id,
     * coupon_code, discount_price). A plan a user buys is kept on the user as "membership": the
     * plan with plan_purchased_on and plan_expiring_on.
     */
    public final List<Map<String, Object>> plans = new ArrayList<>();
    public final List<Map<String, Object>> coupons = new ArrayList<>();

    public synchronized Map<String, Object> addVideo(String showId, String title, String address, String price, boolean vishesh) {
        return addVideo(showId, title, address, price, vishesh, "server", "");
    }

    /** A video on its medium: "server" plays from its address, "youtube" by its YouTube id. */
    public synchronized Map<String, Object> addVideo(String showId, String title, String address, String price, boolean vishesh,
                                                     String medium, String youtubeId) {
        List<Map<String, Object>> videos = showVideos.computeIfAbsent(showId, id -> new ArrayList<>());
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("video_id", showId + "-" + (videos.size() + 1));
        video.put("video_title", title);
        video.put("video_name", address);
        video.put("video_download", address);
        video.put("video_duration", "10:00");
        video.put("video_price", price);
        video.put("is_vishesh", vishesh);
        video.put("video_medium", medium);
        video.put("video_youtube_id", youtubeId);
        video.put("video_thumb", "");
        videos.add(video);
        return video;
    }

    public synchronized Map<String, Object> addPlan(String name, String price, int days) {
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("plan_id", String.valueOf(plans.size() + 1));
        plan.put("plan_name", name);
        plan.put("plan_desc", name + " for " + days + " days");
        plan.put("total_days", String.valueOf(days));
        plan.put("plan_price", price);
        plan.put("android_plan_price", price);
        plan.put("android_plan_original_price", price);
        plan.put("plan_bg_color", "#FFC107");
        plan.put("plan_colors", "");
        plan.put("features", new ArrayList<>(List.of("Vishesh videos", "No ads")));
        plan.put("is_allow_pay_paytm", true);
        plans.add(plan);
        return plan;
    }

    public synchronized Map<String, Object> addCoupon(String code, String discount) {
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("coupon_id", String.valueOf(coupons.size() + 1));
        coupon.put("coupon_code", code);
        coupon.put("discount_price", discount);
        coupons.add(coupon);
        return coupon;
    }

    /**
     * Users' ratings of the app, one each, by user id: exp_id, exp_rating (1-5), device_info,
     * app_info, and the follow-up's comment and is_store_rate (sent to the app store to review).
     */
    public final Map<Long, Map<String, Object>> appRatings = new LinkedHashMap<>();

    /** Each keyword searched for (lower case), with the users who searched for it, newest last. */
    public final Map<String, java.util.Set<Long>> searches = new LinkedHashMap<>();
}
