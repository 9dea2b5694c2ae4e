/*
 * Turns Firebase Cloud Messaging data pushes into system notifications that open a chosen app
 * screen when tapped. When the matching screen is already on top, it sends a local broadcast to
 * that screen instead. onMessageReceived reads string fields from the data map and picks one
 * branch by testing subject and section in a fixed order. Each branch parses JSON, builds an
 * Intent with extras, wraps it in a PendingIntent with a random request code, and passes it to
 * NotificationHelper with a numeric id. onNewToken subscribes to two topics and stores the token
 * through registerToken. Static counters shared by all messages number the book and bites intents
 * and give ids to chat and generic notifications.
 */
package com.bralevia.matrubharti.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralevia.matrubharti.FeedbackActivity;
import com.bralevia.matrubharti.FeedbackInboxActivity;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.InboxDetailActivity;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.SplashActivity;
import com.bralevia.matrubharti.author.AuthorAnalyticsActivity;
import com.bralevia.matrubharti.author.AuthorHomeActivity;
import com.bralevia.matrubharti.author.AuthorPublishedActivity;
import com.bralevia.matrubharti.author.AuthorScheduleBookActivity;
import com.bralevia.matrubharti.author.AuthorSubmittedBookActivity;
import com.bralevia.matrubharti.bites.BitesDetailActivity;
import com.bralevia.matrubharti.bites.objects.FriendObjects;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.common.NotificationHelper;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.objects.FeedbackChatModel;
import com.bralevia.matrubharti.objects.InboxChatPayload;
import com.bralevia.matrubharti.objects.Notification_Ebook;
import com.bralevia.matrubharti.objects.PushNotificationMessage;

import app.bites.db.EbookDatabase;

import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Process-wide counter that starts at 0. incrementAndGet gives 1, 2, 3 and so on, used as
     * notification ids in the chat and generic branches. Being static and in memory, it starts
     * again from 0 whenever the process is recreated.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Pre-incremented and sent as the "COUNT" extra in the bites and profile-follow intents, so
     * the first such intent carries 1. It is shared, unsynchronised static state.
     */
    public static int bitesCount = 0;
    /**
     * Pre-incremented and sent as the "COUNT" extra in the book-detail intents built for ebook
     * types "2" and "3".
     */
    public static int ebookCount = 0;
    /**
     * FLAG_IMMUTABLE stops the receiving side from changing the wrapped Intent, and Android 12+
     * requires a mutability flag. FLAG_UPDATE_CURRENT replaces the extras when an equal
     * PendingIntent already exists.
     */
    public static int pendingIntentFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;


    /**
     * FCM calls this when a registration token is first issued or later rotated. Each new token
     * triggers the two topic subscriptions again, then registerToken.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("onNewToken", s);
        FirebaseMessaging.getInstance().subscribeToTopic("AppJockey");
        FirebaseMessaging.getInstance().subscribeToTopic("ContestOfDay");
        // The flag is written right after the subscribe calls are issued; the Tasks they return
        // are not awaited, so it is set whether or not the subscriptions succeed.
        AppPrefs.setTopicsSubscribed(this, true);
        registerToken(s);
    }


    /**
     * FCM calls this on a background thread. Only the data map is read, so a message with an empty
     * data map produces no notification and nothing is saved.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            String nBody;

            // Used as a notification id in the favorites and fallback-bites branches, where it
            // goes through Long.parseLong, so it has to be a decimal number there.
            final String cat_id = remoteMessage.getData().get("msg_id");
            final String got_section = remoteMessage.getData().get("section");

            // Starts as "" so the subject comparisons below have a non-null value when the message
            // has no subject key.
            String got_subject = "";

            final String got_url = remoteMessage.getData().get("url");

            if (remoteMessage.getData().containsKey("subject")) {
                got_subject = remoteMessage.getData().get("subject");
            }

            // The notification text for every branch; several branches check it with isFilled
            // before showing anything.
            nBody = remoteMessage.getData().get("message");

            // A JSON string in most branches. Its shape depends on the subject or section that
            // selects the branch.
            String messageData = remoteMessage.getData().get("message_data");

            // This inbox check stands apart from the if/else chain below, so the same message is
            // still matched against the later branches. It shows nothing while the app is in the
            // foreground.
            if (Utils.isFilled(got_subject) && got_subject.equalsIgnoreCase("inbox") && !Utils.isAppInForeground(this)) {

                showInboxNotification(this, nBody, messageData);
            }

            // Five ebook-related subjects share this handler. The eb_noti_type field inside
            // message_data then picks the screen: "2" and "3" book detail, "1" author profile, "4"
            // author analytics; any other type shows nothing.
            if (Utils.isFilled(got_subject) && got_subject.equalsIgnoreCase("aut_fav_ebook_notification") || got_subject.equalsIgnoreCase("cat_fav_ebook_notification")
                    || got_subject.equalsIgnoreCase("author_birthday_notification") || got_subject.equalsIgnoreCase("1000+ readers in last week")
                    || got_subject.equalsIgnoreCase("100+_readers_yesterday")) {

                // org.json reads raw string fields here, and Gson builds the typed model below. If
                // this parse fails, eBookObject stays null and the first getJSONObject call
                // throws; the outer catch swallows that, so no notification appears.
                JSONObject eBookObject = null;
                try {
                    eBookObject = new JSONObject(messageData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {

                    // A null type from the model makes equalsIgnoreCase throw. The outer catch
                    // handles it the same way.
                    Notification_Ebook notification_ebook = new Gson().fromJson(messageData, Notification_Ebook.class);

                    //Book
                    if (notification_ebook.getEb_noti_type().equalsIgnoreCase("2")) {

                        PendingIntent pendingIntent;
                        String largeImage = "";

                        // getString throws JSONException when "book" or "ebook_id" is missing,
                        // which ends in the outer catch. A present but empty id falls back to the
                        // splash screen.
                        if (Utils.isFilled(eBookObject.getJSONObject("book").getString("ebook_id"))) {
                            Intent intent = new Intent(this, BookDetailActivity.class);
                            intent.putExtra("ebook_id", notification_ebook.getBook().getId());
                            intent.putExtra("extraPosition", 0);
                            intent.putExtra("extraBookListText", messageData);
                            // Pre-increment, so the first book notification since the process
                            // started carries COUNT 1.
                            intent.putExtra("COUNT", ++ebookCount);
                            intent.putExtra("eb_noti_id", eBookObject.getString("eb_noti_id"));
                            intent.putExtra("sort_by", 6);
                            // optString gives "" when the book has no image URL, and that empty
                            // string is passed on as the large image.
                            largeImage = eBookObject.getJSONObject("book").optString("ebook_image_url","");

                            // A random request code keeps each PendingIntent distinct. Intents
                            // that differ only in extras count as equal, so a shared code plus
                            // FLAG_UPDATE_CURRENT would overwrite the extras of an earlier pending
                            // notification.
                            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);
                        } else {
                            Intent intent = new Intent(this, SplashActivity.class);
                            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);
                        }

                        try {
                            // eb_noti_id becomes the notification id. A non-numeric value raises
                            // NumberFormatException, which this JSONException catch misses, so the
                            // outer catch at the end of the block takes it.
                            NotificationHelper.showNotification(this, nBody, Long.parseLong(eBookObject.getString("eb_noti_id")), pendingIntent,largeImage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    //eBook
                    else if (notification_ebook.getEb_noti_type().equalsIgnoreCase("3")) {
                        // Builds the same book-detail intent and notification as type "2".
                        PendingIntent pendingIntent;
                        String largeImage = "";

                        if (Utils.isFilled(eBookObject.getJSONObject("book").getString("ebook_id"))) {
                            Intent intent = new Intent(this, BookDetailActivity.class);
                            intent.putExtra("ebook_id", notification_ebook.getBook().getId());
                            intent.putExtra("extraPosition", 0);
                            intent.putExtra("extraBookListText", messageData);
                            intent.putExtra("COUNT", ++ebookCount);
                            intent.putExtra("eb_noti_id", eBookObject.getString("eb_noti_id"));
                            intent.putExtra("sort_by", 6);
                            largeImage = eBookObject.getJSONObject("book").optString("ebook_image_url","");
                            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);
                        } else {
                            Intent intent = new Intent(this, SplashActivity.class);
                            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);
                        }

                        try {
                            NotificationHelper.showNotification(this, nBody, Long.parseLong(eBookObject.getString("eb_noti_id")), pendingIntent,largeImage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    //Author
                    else if (notification_ebook.getEb_noti_type().equalsIgnoreCase("1")) {

                        PendingIntent pendingIntent;
                        // author_id only has to be non-empty here. It is then parsed to a long, so
                        // a non-numeric id throws into the outer catch before any notification is
                        // shown.
                        if (Utils.isFilled(eBookObject.getJSONObject("author").getString("author_id"))) {
                            Intent intent = new Intent(this.getBaseContext(), ProfileNewActivity.class);
                            intent.putExtra("page", 92);
                            intent.putExtra("author_id", Long.parseLong(eBookObject.getJSONObject("author").getString("author_id")));
                            intent.putExtra("eb_noti_id", eBookObject.getString("eb_noti_id"));
                            // The extra key is the literal string "true", here with the value
                            // false.
                            intent.putExtra(String.valueOf(true), false);
                            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);
                            try {
                                // Resets the current mode in UserPrefs when the notification
                                // arrives, not when it is tapped.
                                UserPrefs userPrefs = new UserPrefs(this.getBaseContext());
                                userPrefs.setCurrMod(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(this, SplashActivity.class);
                            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);
                        }

                        try {
                            NotificationHelper.showNotification(this, nBody, Long.parseLong(eBookObject.getString("eb_noti_id")), pendingIntent,"");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    //Author analytics
                    else if (notification_ebook.getEb_noti_type().equalsIgnoreCase("4")) {
                        // author_id is only checked for presence; the analytics intent carries no
                        // extras.
                        PendingIntent pendingIntent;
                        if (Utils.isFilled(eBookObject.getJSONObject("author").getString("author_id"))) {

                            Intent intent = new Intent(this.getBaseContext(), AuthorAnalyticsActivity.class);
                            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);

                        } else {
                            Intent intent = new Intent(this, SplashActivity.class);
                            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);
                        }

                        try {
                            NotificationHelper.showNotification(this, nBody, Long.parseLong(eBookObject.getString("eb_noti_id")), pendingIntent,"");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception exc) {
                    exc.printStackTrace();
                }

            }

            //section friend
            else if (Utils.isFilled(got_subject) && got_subject.equalsIgnoreCase("register")) {
                // Stays null if message_data is not valid JSON. The getJSONObject calls further
                // down then throw inside their own try blocks.
                JSONObject registerObject = null;
                try {
                    registerObject = new JSONObject(messageData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The nested subject decides the path: "register" goes to showFriendNotification,
                // and any other value builds a profile notification for the user in user_info.
                FriendObjects objects = new Gson().fromJson(messageData,
                        new TypeToken<FriendObjects>() {
                        }.getType());

                String subject = Utils.isFilled(objects.subject) ? objects.subject : "";
                if (subject.equalsIgnoreCase("register")) {
                    showFriendNotification(this, nBody, messageData);
                } else {
                    PendingIntent pendingIntent = null;
                    try {
                        // A non-empty user_name opens that user's profile. user_id must parse as a
                        // long, and a JSONException there only drops the remaining extras.
                        if (Utils.isFilled(registerObject.getJSONObject("user_info").getString("user_name"))) {
                            Intent intent = new Intent(this, ProfileNewActivity.class);
                            intent.putExtra("LIST_DATA", "FROM_NEW_FRIEND");
                            try {
                                intent.putExtra("UID", Long.parseLong(registerObject.getJSONObject("user_info").getString("user_id")));
                                intent.putExtra("UNAME", registerObject.getJSONObject("user_info").getString("user_name"));
                                intent.putExtra("LANGUAGES", registerObject.getJSONObject("user_info").getString("languages"));
                                intent.putExtra(String.valueOf(true), true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // If user_info is missing entirely, pendingIntent stays null and is
                            // passed to the helper as null.
                            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);
                        } else {
                            Intent intent = new Intent(this, SplashActivity.class);
                            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // The top-level "id" field becomes the notification id.
                        NotificationHelper.showNotification(this, nBody, Long.parseLong(registerObject.getString("id")), pendingIntent,"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //section favorites
            } else if (Utils.isFilled(got_subject) && got_subject.equalsIgnoreCase("favorites")) {

                // Opens the splash screen with extraSection 0.
                Intent intent = new Intent(this, SplashActivity.class);
                intent.putExtra("extraSection", 0);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);

                String largeImageUrl = "";
                try {
                    // A numeric msg_id becomes the notification id. Without one, the helper's
                    // intent-only variant is used; an empty body shows nothing.
                    if (Utils.isFilled(cat_id) && Utils.isFilled(nBody)) {
                        NotificationHelper.showNotification(this, nBody, Long.parseLong(cat_id), pendingIntent,largeImageUrl);
                    } else if (Utils.isFilled(nBody)) {
                        NotificationHelper.showNotificationWithIntent(this, nBody, pendingIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                //section bites
            } else if (Utils.isFilled(got_section) && got_section.equalsIgnoreCase("ebite") ) {
                // The inner JSON "type" routes JSON payloads. Non-JSON payloads are routed by the
                // outer subject in the branches after this if.
                boolean isJSON = StringUtils.isJson(messageData);

                if (isJSON) {
                    try {
                        JSONObject notJS = new JSONObject(messageData);
                        String bite_type = notJS.optString("type");

                        if (bite_type.equalsIgnoreCase("like")) {

                            Intent intent = new Intent(this, BitesDetailActivity.class);
                            intent.putExtra("LIST_DATA", "FROM_NOTIFICATION_DIRECT");
                            // TYPE carries the outer subject in this branch, but the inner type in
                            // the comment branch below.
                            intent.putExtra("TYPE", got_subject);
                            intent.putExtra("notType", bite_type);
                            intent.putExtra("COUNT", ++bitesCount);
                            intent.putExtra("extraSection", 2);
                            intent.putExtra("MSG_DATA", messageData);
                            PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);

                            String largeImageUrl = "";
                            // The id comes from post.enoti_id. A missing post or id throws and is
                            // caught below, so no notification appears.
                            NotificationHelper.showNotification(this, nBody, notJS.getJSONObject("post").getLong("enoti_id"), pendingIntent,largeImageUrl);

                        } else if (bite_type.contains("follow")) {
                            // Follow notifications show nothing here
                        } else if (bite_type.contains("comment")) {

                            // Matches any inner type containing "comment", for example
                            // "reply_comment" as well as "comment".
                            PendingIntent pendingIntent;
                            Intent intent = new Intent(this, BitesDetailActivity.class);
                            intent.putExtra("LIST_DATA", "FROM_NOTIFICATION_DIRECT");
                            intent.putExtra("TYPE", bite_type);
                            intent.putExtra("notType", bite_type);
                            intent.putExtra("COUNT", ++bitesCount);
                            intent.putExtra("extraSection", 2);
                            intent.putExtra("MSG_DATA", messageData);
                            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);

                            String largeImageUrl = "";
                            NotificationHelper.showNotification(this, nBody, notJS.getJSONObject("post").getLong("enoti_id"), pendingIntent,largeImageUrl);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (got_subject.contains("follow")) {
                    try {
                    PushNotificationMessage.PostLike objects = new Gson().fromJson(messageData,
                            new TypeToken<PushNotificationMessage.PostLike>() {
                            }.getType());

                    Intent intent = new Intent(this, ProfileNewActivity.class);
                    intent.putExtra("LIST_DATA", "FROM_FOLLOWER_LIST");
                    intent.putExtra("UID", objects.friend_id);
                    intent.putExtra("UNAME", "");

                    intent.putExtra(String.valueOf(true), true);

                    PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);

                    String largeImageUrl = "";
                    // The id is the nested post's epost_id when a post object is present,
                    // otherwise the flat post_id.
                    NotificationHelper.showNotification(this, nBody, objects.post != null ? objects.post.epost_id : objects.post_id, pendingIntent,largeImageUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (got_subject.equalsIgnoreCase("aj_live")) {
                    // Reads a separate post_data key instead of message_data; without that key
                    // nothing is shown.
                    if (remoteMessage.getData().containsKey("post_data")) {
                        try {
                            String postJson = remoteMessage.getData().get("post_data");
                            JSONObject postBody = new JSONObject(postJson);
                            JSONObject post = postBody.getJSONObject("post");
                            Intent intent = new Intent(this, BitesDetailActivity.class);
                            // Only the inner "post" object is passed to the detail screen, and its
                            // file_path gives the large image.
                            intent.putExtra("extraText", post.toString());
                            PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);

                            String largeImageUrl = post.optString("file_path", "");
                            // The current time in milliseconds gives each live notification its
                            // own id.
                            NotificationHelper.showNotification(this, nBody, System.currentTimeMillis(), pendingIntent,largeImageUrl);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (got_subject.equalsIgnoreCase("bite_of_friend")) {
                    if (remoteMessage.getData().containsKey("post_data")) {
                        try {
                            String postJson = remoteMessage.getData().get("post_data");
                            JSONObject postBody = new JSONObject(postJson);

                            Intent intent = new Intent(this, BitesDetailActivity.class);
                            // Unlike aj_live, the whole post_data object is passed, and file_path
                            // is read from its top level.
                            intent.putExtra("extraText", postBody.toString());
                            PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);

                            String largeImageUrl = postBody.optString("file_path", "");
                            NotificationHelper.showNotification(this, nBody, System.currentTimeMillis(), pendingIntent,largeImageUrl);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (got_subject.equalsIgnoreCase("contest_of_day")) {
                    // The payload for this subject arrives under the "data" key, and word_bg gives
                    // the large image.
                    if (remoteMessage.getData().containsKey("data")) {
                        try {
                            String postJson = remoteMessage.getData().get("data");
                            JSONObject postBody = new JSONObject(postJson);
                            Intent intent = new Intent(this, HomeActivity.class);
                            intent.putExtra("extraSection", 2);
                            intent.putExtra("data", postBody.toString());
                            // CLEAR_TASK together with NEW_TASK replaces the app's existing task,
                            // so the home screen opens as the only activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);

                            String largeImageUrl = postBody.optString("word_bg", "");
                            NotificationHelper.showNotification(this, nBody, System.currentTimeMillis(), pendingIntent,largeImageUrl);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // For others section redirect on bites Section [Start]

                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.putExtra("extraSection", 2);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);

                    String largeImageUrl = "";
                    // Same id rule as favorites, but this parse sits outside any try, so a
                    // non-numeric msg_id propagates out of onMessageReceived.
                    if (Utils.isFilled(cat_id) && Utils.isFilled(nBody)) {
                        NotificationHelper.showNotification(this, nBody, Long.parseLong(cat_id), pendingIntent,largeImageUrl);
                    } else if (Utils.isFilled(nBody)) {
                        NotificationHelper.showNotificationWithIntent(this, nBody, pendingIntent);
                    }

                    // For others section redirect on bites Section [End]

                }
            } else if (Utils.isFilled(got_section) && got_section.equalsIgnoreCase("Profile")) {

                // Within the Profile section only "follow" and "birthday_of_friend" subjects
                // produce a notification.
                if (Utils.isFilled(got_subject) && got_subject.equalsIgnoreCase("follow")) {
                    boolean isJSON = StringUtils.isJson(messageData);

                    if (isJSON) {

                        try {
                            JSONObject notJS = new JSONObject(messageData);
                            String bite_type = notJS.optString("type");


                            // The inner type must also contain "follow"; payloads that fail the
                            // JSON check are ignored.
                            if (bite_type.contains("follow")) {

                                PushNotificationMessage.PostLike objects = new Gson().fromJson(messageData,
                                        new TypeToken<PushNotificationMessage.PostLike>() {
                                        }.getType());

                                Intent intent = new Intent(this, ProfileNewActivity.class);
                                intent.putExtra("LIST_DATA", "FROM_FOLLOWER_LIST");
                                // Unlike the bites follow path, UID here is the payload's user_id,
                                // and the profile photo becomes the large image.
                                intent.putExtra("UID", objects.user_id);
                                intent.putExtra("UNAME", objects.user_name);
                                intent.putExtra("NOTI_ID", objects.enoti_id);
                                intent.putExtra("notType", bite_type);
                                intent.putExtra("COUNT", ++bitesCount);

                                intent.putExtra(String.valueOf(true), true);

                                PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);
                                String largeImage =objects.getProfile_photo();
                                NotificationHelper.showNotification(this, nBody, objects.post != null ? objects.post.epost_id : objects.post_id, pendingIntent,largeImage);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                else if (Utils.isFilled(got_subject) && got_subject.equalsIgnoreCase("birthday_of_friend")) {
                    // Same payload shape and intent as the ebook author branch (type "1"), with
                    // profile_photo as the large image.
                    JSONObject authorObject = null;
                    try {
                        authorObject = new JSONObject(messageData);
                        PendingIntent pendingIntent;
                        if (Utils.isFilled(authorObject.getJSONObject("author").getString("author_id"))) {
                            Intent intent = new Intent(this.getBaseContext(), ProfileNewActivity.class);
                            intent.putExtra("page", 92);
                            intent.putExtra("author_id", Long.parseLong(authorObject.getJSONObject("author").getString("author_id")));
                            intent.putExtra("eb_noti_id", authorObject.getString("eb_noti_id"));
                            intent.putExtra(String.valueOf(true), false);
                            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);
                            try {
                                UserPrefs userPrefs = new UserPrefs(this.getBaseContext());
                                // Resets the current mode when the notification arrives, as in the
                                // author branch.
                                userPrefs.setCurrMod(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(this, SplashActivity.class);
                            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);
                        }

                        try {
                            String profile_photo = authorObject.optString("profile_photo", "");
                            NotificationHelper.showNotification(this, nBody, Long.parseLong(authorObject.getString("eb_noti_id")), pendingIntent,profile_photo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            } else if (Utils.isFilled(got_section) && got_section.equalsIgnoreCase("book_publish")) {
                if (Utils.isFilled(got_subject)) {
                    // Five publish states go through this handler, and the book data comes from
                    // the separate book_data key.
                    if (got_subject.equalsIgnoreCase("book_publish_set_datetime") ||
                            got_subject.equalsIgnoreCase("book_publish_status_rejected") ||
                            got_subject.equalsIgnoreCase("book_publish_status_editor_approve") ||
                            got_subject.equalsIgnoreCase("book_publish_status_approved_published")
                            || got_subject.equalsIgnoreCase("book_publish_status_approved")) // book publish states
                    {
                        String bookData = remoteMessage.getData().get("book_data");
                        boolean isJSON = StringUtils.isJson(bookData);

                        if (isJSON) {
                            try {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(bookData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                PendingIntent pendingIntent = null;
                                // An empty or missing ebook_id leaves pendingIntent null, and the
                                // notification is still shown with that null intent.
                                if (Utils.isFilled(jsonObject.optString("ebook_id", ""))) {
                                    Intent intent = new Intent(this, AuthorHomeActivity.class);
                                    // set_datetime and approved open the scheduled list,
                                    // approved_published opens the published list, and rejected
                                    // and editor_approve open the submitted list.
                                    if (got_subject.equalsIgnoreCase("book_publish_set_datetime") || got_subject.equalsIgnoreCase("book_publish_status_approved")) // book publish states
                                    {
                                        intent = new Intent(this, AuthorScheduleBookActivity.class);
                                    } else if (got_subject.equalsIgnoreCase("book_publish_status_approved_published")) {
                                        intent = new Intent(this, AuthorPublishedActivity.class);
                                    } else if (got_subject.equalsIgnoreCase("book_publish_status_rejected") ||
                                            got_subject.equalsIgnoreCase("book_publish_status_editor_approve")) // book publish states
                                    {
                                        intent = new Intent(this, AuthorSubmittedBookActivity.class);
                                    }
                                    pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);
                                }

                                String largeImage = jsonObject.optString("ebook_image_url", "");
                                // The current time in milliseconds gives each publish notification
                                // its own id.
                                NotificationHelper.showNotification(this, nBody, System.currentTimeMillis(), pendingIntent, largeImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
            else if (Utils.isFilled(got_section) && got_section.equalsIgnoreCase("Support")) {
                if (Utils.isFilled(got_subject) && (got_subject.equalsIgnoreCase("feedback_reply"))) {
                    // Support replies carry their JSON under msg_data, not message_data.
                    String data = remoteMessage.getData().get("msg_data");
                    boolean isJSON = StringUtils.isJson(data);
                    if (isJSON) {
                        try {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            PendingIntent pendingIntent = null;
                            // If the feedback inbox is the top activity, the reply goes to it by
                            // local broadcast and no notification is shown.
                            if (Utils.isActivityTop(MyFirebaseMessagingService.this, FeedbackInboxActivity.class.getSimpleName()))
                            {
                                FeedbackChatModel feedbackChatModel = (FeedbackChatModel) new Gson().fromJson(data, FeedbackChatModel.class);
                                Intent broadCast = new Intent("Support");
                                // putExtra with a model object compiles only if FeedbackChatModel
                                // is Serializable or Parcelable.
                                broadCast.putExtra("feedbackChatModel", feedbackChatModel);
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
                            }
                            else {
                                // Without a ticket_id the notification is shown with a null
                                // intent.
                                if (Utils.isFilled(jsonObject.optString("ticket_id", ""))) {
                                    Intent intent = new Intent(MyFirebaseMessagingService.this, FeedbackActivity.class);
                                    // CLEAR_TOP drops any activities above an existing
                                    // FeedbackActivity in the task when the notification is
                                    // tapped.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("index", 1);
                                    pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, new Random().nextInt(), intent, pendingIntentFlags);
                                }
                                String largeImage = jsonObject.optString("msg_file_name", "");
                                NotificationHelper.showNotification(MyFirebaseMessagingService.this, nBody, System.currentTimeMillis(), pendingIntent, largeImage);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
            //chat
            else if(Utils.isFilled((String) remoteMessage.getData().get("subject")) && Objects.requireNonNull(remoteMessage.getData().get("subject")).equalsIgnoreCase("inbox_chat") )
            {
                // inbox chat
                if(Utils.isActivityTop(MyFirebaseMessagingService.this, InboxDetailActivity.class.getSimpleName()))
                {
                    // Runs only while the chat detail screen is on top; the fields are sent to it
                    // by local broadcast under the "inbox_chat" action.
                    final InboxChatPayload inboxChatPayload = new Gson().fromJson(messageData,
                            new TypeToken<InboxChatPayload>() {
                            }.getType());

                    Intent i = new Intent("inbox_chat");
                    i.putExtra("MSG_ID", inboxChatPayload.msg_id);
                    i.putExtra("MSG_TEXT", inboxChatPayload.msg_text);
                    i.putExtra("receiver_id", inboxChatPayload.user_id);
                    i.putExtra("thread_id", inboxChatPayload.thread_id);
                    i.putExtra("msg_created_date", inboxChatPayload.msg_created_date);
                    i.putExtra("PHOTO_LINK", inboxChatPayload.user_photo);
                    i.putExtra("msg_file_name", inboxChatPayload.msg_file_name);
                    i.putExtra("action", 104);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                } else {
                    Intent intent = new Intent(this, HomeActivity.class);
                    // Passes the raw message_data string through as the redirect extra for the
                    // home screen to read.
                    intent.putExtra("extraRedirectTo", messageData);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setAction(Intent.ACTION_MAIN);
                    // ACTION_MAIN with CATEGORY_LAUNCHER makes the intent look like a launcher
                    // start of the home screen.
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);

                    PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, pendingIntentFlags);
                    String largeImageUrl = "";
                    // The counter supplies the id. For example, the third chat or generic
                    // notification since the process started gets id 3, after a round trip through
                    // String that leaves the value unchanged.
                    int id = requestCounter.incrementAndGet();

                    NotificationHelper.showNotification(this, nBody, Long.parseLong(String.valueOf(id)), pendingIntent,largeImageUrl);

                }
            }
            else {
                try {

                    // msg_id only decides which helper is called; the id itself comes from the
                    // counter, not from msg_id.
                    if (Utils.isFilled(cat_id) && Utils.isFilled(nBody)) {
                        int id = requestCounter.incrementAndGet();
                        NotificationHelper.showNotificationWithId(this, nBody, Long.parseLong(String.valueOf(id)));
                    } else if (Utils.isFilled(nBody)) {
                        NotificationHelper.showBasicNotification(this, nBody);
                    }

                    //SAVE DATA
                    AppPrefs.saveNotification(getApplicationContext(), got_subject, nBody, got_url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Hands the token to the Facebook SDK for push campaigns, then stores it in AppPrefs.
     */
    private void registerToken(String refreshedToken) {
        AppEventsLogger.setPushNotificationsRegistrationId(refreshedToken);

        AppPrefs.saveFcmToken(this, refreshedToken);
    }

    /**
     * Missing fields keep the defaults set here: "" for strings and 0 for the two ids. A parse
     * failure leaves every field at its default, and the notification is still shown.
     */
    private static void showInboxNotification(Context context, String message, String data) {
        String user_photo = "";
        String commentId = "";
        String userId = "";
        long authorId = 0;
        long threadId = 0;

        String authorName = "";
        String authorImage = "";

        try {
            JSONObject jsonObject = new JSONObject(data);
            commentId = jsonObject.optString("cmnt_id");
            userId = jsonObject.optString("user_id");
            authorName = jsonObject.optString("author_name");
            authorImage = jsonObject.optString("author_image");
            user_photo = jsonObject.optString("user_photo");
            authorId = jsonObject.optLong("author_id",0);
            threadId = jsonObject.optLong("thread_id",0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Intent actionIntent = new Intent(context, SplashActivity.class);
        actionIntent.putExtra("extraSection", 0);
        // redirect code 103 goes as an int extra here, while the chat branch sends the same key as
        // a String.
        actionIntent.putExtra("extraRedirectTo", 103);
        actionIntent.putExtra("author_id", authorId);
        actionIntent.putExtra("author_Name", "" + authorName);
        actionIntent.putExtra("Author_img", "" + authorImage);
        actionIntent.putExtra("extraUserPhoto", "" + user_photo);
        actionIntent.putExtra("thread_id", threadId);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), actionIntent, pendingIntentFlags);

        UserPrefs userPrefs = new UserPrefs(context);

        // authorId becomes the notification id only when both cmnt_id and user_id are present and
        // user_id equals the signed-in user's id. For example, user_id "57" with stored id 57
        // gives "57" equal to "57". Otherwise the id is 0.
        if (Utils.isFilled(commentId) && Utils.isFilled(userId) &&
                String.valueOf(userPrefs.getUserId()).equalsIgnoreCase(userId)) {
            NotificationHelper.showNotification(context, message, authorId, pendingIntent,"");
        } else {
            NotificationHelper.showNotification(context, message, 0L, pendingIntent,"");
        }
    }

    /**
     * Shows a notification only when the payload's "visible" flag is true. optBoolean returns
     * false when the flag is missing, so a missing flag or a parse failure shows nothing.
     */
    private static void showFriendNotification(Context context, String message, String data) {
        String contactId = "";
        String uid = "";
        String friendId = "";
        boolean isShow = false;

        // The database helper is created before the visibility check, even when no notification
        // follows.
        EbookDatabase ebookDatabase = new EbookDatabase(context);

        try {
            JSONObject jsonObject = new JSONObject(data);
            contactId = jsonObject.optString("id");
            uid = jsonObject.optString("user_id");
            friendId = jsonObject.optString("contact_id");
            isShow = jsonObject.optBoolean("visible");

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isShow) {
            Intent actionIntent = new Intent(context, SplashActivity.class);
            actionIntent.putExtra("extraSection", 0);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), actionIntent, pendingIntentFlags);

            UserPrefs userPrefs = new UserPrefs(context);

            // The contact is saved locally only when id, user_id and contact_id are all present
            // and user_id matches the signed-in user. In that case id also becomes the
            // notification id, so it must parse as a long; otherwise id 0 is used and nothing is
            // saved.
            if (Utils.isFilled(contactId) && Utils.isFilled(uid) && Utils.isFilled(friendId) &&
                    String.valueOf(userPrefs.getUserId()).equalsIgnoreCase(uid)) {
                ebookDatabase.saveContact(contactId, friendId, userPrefs.getUserId());
                NotificationHelper.showNotification(context, message, Long.parseLong(contactId), pendingIntent,"");
            } else {
                NotificationHelper.showNotification(context, message, 0L, pendingIntent,"");
            }


        }
    }
}
