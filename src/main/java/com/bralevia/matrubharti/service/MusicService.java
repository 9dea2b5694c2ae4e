/*
 * A browsable media service that owns the media session and one MediaPlayback. Session transport
 * callbacks map onto MediaPlayback calls, and play, next and previous all go through
 * onPlayFromMediaId, which looks up metadata in MediaItemCache. MediaPlayback's state is posted to
 * a Handler, then set on the session and passed to a MediaNotifier with the current metadata.
 * Browsing returns MediaItemCache's root and item list.
 */
package com.bralevia.matrubharti.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.List;

import media.MediaItemCache;

@SuppressWarnings("WeakerAccess")
public class MusicService extends MediaBrowserServiceCompat {
    private MediaSessionCompat session;
    private MediaPlayback playback;
    private boolean destroyed;

    final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {

        public void onPause() {
            playback.pause();
        }

        // Replays the loaded item through onPlayFromMediaId, which resumes without reloading;
        // after stop() no id remains and nothing happens.
        public void onPlay() {
            if (playback.getCurrentMediaId() != null) {
                onPlayFromMediaId(playback.getCurrentMediaId(), null);
            }
        }

        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            session.setActive(true);
            MediaMetadataCompat item = MediaItemCache.getMetadata(mediaId);
            session.setMetadata(item);
            playback.play(item);
        }

        public void onSeekTo(long position) {
            playback.seekTo(position);
        }

        // Skips happen only when the cache reports a neighbour; otherwise the request is ignored.
        public void onSkipToNext() {
            if (MediaItemCache.hasNext(playback.getCurrentMediaId())) {
                onPlayFromMediaId(MediaItemCache.getNextId(playback.getCurrentMediaId()), null);
            }
        }

        public void onSkipToPrevious() {
            if (MediaItemCache.hasPrevious(playback.getCurrentMediaId())) {
                onPlayFromMediaId(MediaItemCache.getPreviousId(playback.getCurrentMediaId()), null);
            }
        }

        // Stopping ends the service, and onDestroy then stops playback.
        public void onStop() {
            stopSelf();
        }
    };

    /**
     * The destroyed check keeps states posted after onDestroy off the released session.
     */
    private void publishState(PlaybackStateCompat state, MediaNotifier notifier) {
        if (!destroyed) {
            session.setPlaybackState(state);
        }
        notifier.updateNotification(playback.getCurrentMetadata(), state, this.getSessionToken());
    }

    /**
     * The Handler takes the calling thread's Looper, so the update runs later on that thread
     * instead of inside the MediaPlayback call.
     */
    private void postStateUpdate(final MediaNotifier notifier, final PlaybackStateCompat state) {
        Handler handler = new Handler();
        handler.post(() -> publishState(state, notifier));
    }

    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root with no extras.
        return new MediaBrowserServiceCompat.BrowserRoot(MediaItemCache.getRoot(), null);
    }

    @Override
    public void onLoadChildren(String id, final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        // The parent id is ignored, and the whole item list is returned for any parent.
        result.sendResult(MediaItemCache.getMediaItems());
    }

    public void onCreate() {
        super.onCreate();

        session = new MediaSessionCompat(this, "MusicService");
        session.setCallback(sessionCallback);
        // The session token is published so that browser clients can connect to this session.
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
        this.setSessionToken(session.getSessionToken());

        MediaNotifier notifier = new MediaNotifier(this);
        // The listener lambda holds the notifier, so each state MediaPlayback publishes reaches
        // the same notification.
        playback = new MediaPlayback(this, session, compat -> postStateUpdate(notifier, compat));
    }

    /**
     * Playback stops first; the STOPPED state it posts still removes the notification, but is not
     * set on the released session.
     */
    public void onDestroy() {
        playback.stop();
        destroyed = true;
        session.release();
    }

    /**
     * Removing the app's task stops the service, which leads to onDestroy.
     */
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }
}
