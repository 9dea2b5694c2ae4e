package com.bralevia.matrubharti.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;

/**
 * Posts the app's push and reminder notifications on one channel. The badge number counts the
 * notifications posted since it was last cleared.
 */
public class NotificationHelper {

    /**
     * Android keeps the user's channel settings per id. A new id makes a new channel, and settings
     * made for the old one do not carry over.
     */
    private static final String CHANNEL_ID = "matrubharti_general";

    private static NotificationManager manager;
    /**
     * Lives only as long as the process, so it starts again at 0 after a restart.
     */
    private static int badgeCount;

    private NotificationHelper() {
    }

    /**
     * Shows message under the app name with the id given, so a later notification with the same id
     * replaces it. A filled largeImageUrl is loaded (this blocks, so call it off the main thread)
     * and shown as the large icon and the expanded picture.
     */
    public static void showNotification(Context context, String message, long id, PendingIntent intent, String largeImageUrl) {
        NotificationCompat.Builder builder = builder(context, message, intent);
        if (StringUtils.isFilled(largeImageUrl)) {
            try {
                // Waits for the download. Any failure is caught below, and the notification is
                // still posted with text only.
                Bitmap picture = Glide.with(context.getApplicationContext()).asBitmap().load(largeImageUrl).submit().get();
                // A null big large icon hides the icon while expanded, so the picture is not shown
                // twice.
                builder.setLargeIcon(picture)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).bigLargeIcon((Bitmap) null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the low 32 bits of the id are kept. Two long ids that differ only above those bits
        // replace each other.
        notify(context, (int) id, builder);
    }

    public static void showNotification(Context context, String message, PendingIntent intent) {
        // The truncated clock gives each call its own id, and the id may be negative. Two calls in
        // the same millisecond share an id, and the later one replaces the earlier one.
        notify(context, (int) System.currentTimeMillis(), builder(context, message, intent));
    }

    public static void showNotificationWithIntent(Context context, String message, PendingIntent intent) {
        showNotification(context, message, intent);
    }

    /** Opens the app when tapped. */
    public static void showNotificationWithId(Context context, String message, long id) {
        notify(context, (int) id, builder(context, message, launchIntent(context)));
    }

    public static void showBasicNotification(Context context, String message) {
        showNotification(context, message, launchIntent(context));
    }

    /** Removes the app's notifications and resets the badge. */
    public static void clear() {
        if (manager != null) manager.cancelAll();
        // Unlike clearBadge(), this also removes the notifications on screen.
        badgeCount = 0;
    }

    public static void clearBadge() {
        badgeCount = 0;
    }

    /** Drops the notification service this class holds; the next notification gets it again. */
    public static void release() {
        manager = null;
    }

    private static NotificationCompat.Builder builder(Context context, String message, PendingIntent intent) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
    }

    private static void notify(Context context, int id, NotificationCompat.Builder builder) {
        // Looked up again on every post, so release() only costs this lookup. The application
        // context keeps no activity alive.
        manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every post. For an existing channel, Android updates only its name and keeps
            // its importance and the user's settings.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notifications), NotificationManager.IMPORTANCE_HIGH));
        }
        // Incremented before building, so the first post after a clear shows 1.
        builder.setNumber(++badgeCount);
        manager.notify(id, builder.build());
    }

    private static PendingIntent launchIntent(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the package has no launcher activity; the notification then opens nothing when
        // tapped.
        if (launch == null) return null;
        // Request code 0 on every call, so all launch notifications share one PendingIntent.
        // FLAG_IMMUTABLE is required from Android 12 on.
        return PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
