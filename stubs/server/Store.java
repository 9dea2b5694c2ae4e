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
        long thread = inboxMessages.stream()
                .filter(m -> ((Long) m.get("sender_id_long") == senderId && (Long) m.get("receiver_id_long") == receiverId)
                        || ((Long) m.get("sender_id_long") == receiverId && (Long) m.get("receiver_id_long") == senderId))
                .map(m -> (Long) m.get("thread_id")).findFirst().orElseGet(() -> nextThreadId++);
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
        carousel.put("sort_id", carousels.size() + 1);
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
     * Bites by epost_id: epost_id, user_id, epost_content, epost_createddate, epost_type, post_attachement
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
        bite.put("epost_type", fileType == null ? "text" : fileType);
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

    /** Each user's library (objects/MyLibrary's Gson names), the books they bought, by user id. */
    public final Map<Long, List<Map<String, Object>>> library = new LinkedHashMap<>();
    public long nextLibraryId = 1;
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
}
