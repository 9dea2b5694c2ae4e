/*
 * Builds and posts the single media notification for the playing audio book from the session's
 * metadata and playback state, and moves the owning service in and out of the foreground to match.
 * The constructor creates the low-importance channel on Android O and later, and that channel must
 * exist before anything is posted to it; updateNotification is then called on each state change.
 * Its buttons send media-button intents through MediaButtonReceiver, so the media session's
 * callbacks act on them, not this class.
 */
package com.bralevia.matrubharti.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.bralevia.matrubharti.R;

/**
 * The audio book player's notification: title and author of the playing book, play/pause,
 * previous and next. While playing, the service runs in the foreground; otherwise the notification
 * stays and can be swiped away.
 */
class MediaNotifier {
    /**
     * The channel and notification id are fixed, so each call replaces the one notification rather
     * than adding another.
     */
    private static final String CHANNEL_ID = "matrubharti_audio";
    private static final int NOTIFICATION_ID = 412;

    private final Service service;
    private final NotificationManager manager;

    MediaNotifier(Service service) {
        this.service = service;
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one again with the same id updates it, so
        // building a second notifier does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    void updateNotification(MediaMetadataCompat metadata, PlaybackStateCompat state, MediaSessionCompat.Token token) {
        int playbackState = state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
        // No book, no state or a stopped player removes the notification entirely; a null state
        // counts as STATE_NONE through the line above.
        if (metadata == null || playbackState == PlaybackStateCompat.STATE_NONE || playbackState == PlaybackStateCompat.STATE_STOPPED) {
            service.stopForeground(true);
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // Only STATE_PLAYING counts as playing: paused, buffering or any other state gets the Play
        // button and a notification that can be removed.
        boolean playing = playbackState == PlaybackStateCompat.STATE_PLAYING;
        // Actions are added in the order previous, play/pause, next, which is why the compact view
        // shows indices 0, 1 and 2; the delete intent sends ACTION_STOP when the user swipes the
        // notification away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(metadata.getDescription().getTitle())
                .setContentText(metadata.getDescription().getSubtitle())
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_STOP))
                .addAction(new NotificationCompat.Action(android.R.drawable.ic_media_previous, "Previous",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)))
                .addAction(playing
                        ? new NotificationCompat.Action(R.drawable.exo_icon_pause, "Pause",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_PAUSE))
                        : new NotificationCompat.Action(R.drawable.exo_icon_play, "Play",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_PLAY)))
                .addAction(new NotificationCompat.Action(android.R.drawable.ic_media_next, "Next",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(token)
                        .setShowActionsInCompactView(0, 1, 2));
        // A tap opens the app's launch activity; if the package has none, the notification gets no
        // content intent. FLAG_IMMUTABLE is required on recent Android versions, and
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent.
        PendingIntent content = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName()) == null ? null
                : PendingIntent.getActivity(service, 0, service.getPackageManager().getLaunchIntentForPackage(service.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(content);
        // startForeground keeps the service running during playback; on pause,
        // stopForeground(false) drops foreground status but keeps the notification, which notify
        // then refreshes so the user can swipe it away.
        if (playing) {
            service.startForeground(NOTIFICATION_ID, builder.build());
        } else {
            service.stopForeground(false);
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
