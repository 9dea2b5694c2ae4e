/*
 * A seek bar that follows a MediaControllerCompat. A PlaybackCallback registered on the controller
 * sets the maximum to the track duration when metadata changes. While playing, it runs a linear
 * ValueAnimator from the current position to the end, so progress moves without regular updates. A
 * drag sets tracking, which cancels the animation, and letting go sends seekTo and saves the
 * position in MediaItemCache. Outside listeners are refused, and release() or
 * setMediaController(null) unregisters the callback.
 */
package com.bralevia.matrubharti.service;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import media.MediaItemCache;

@SuppressWarnings("WeakerAccess")
public class MediaSeekBar extends AppCompatSeekBar {

    private boolean tracking = false;
    private MediaControllerCompat controller;
    private PlaybackCallback callback;
    private ValueAnimator animator;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            MediaSeekBar.this.tracking = true;
        }

        // Progress is in the same milliseconds as the duration used for the maximum. Saving it in
        // MediaItemCache as well makes the next play of this item start there. The animation
        // restarts only when the next playback state arrives.
        public void onStopTrackingTouch(SeekBar seekBar) {
            MediaControllerCompat current = MediaSeekBar.this.controller;
            if (current != null) {
                current.getTransportControls().seekTo(MediaSeekBar.this.getProgress());
                MediaMetadataCompat metadata = current.getMetadata();
                if (metadata != null) {
                    MediaItemCache.savePosition(metadata.getDescription().getMediaId(),String.valueOf(MediaSeekBar.this.getProgress()));
                }
            }
            MediaSeekBar.this.tracking = false;
        }
    };

    public MediaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called directly because this class's own setter always throws.
        super.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Does nothing unless a controller is attached; any running animator is cancelled with it.
     */
    public void release() {
        if (controller != null) {
            controller.unregisterCallback(callback);
            callback = null;
            controller = null;

            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }
    }

    /**
     * The new callback is fed the controller's current metadata and state at once, so the bar
     * shows them without waiting for a change.
     */
    public void setMediaController(final MediaControllerCompat mediaController) {
        if (mediaController != null) {
            callback = new PlaybackCallback();
            mediaController.registerCallback(callback);

            callback.onMetadataChanged(mediaController.getMetadata());
            callback.onPlaybackStateChanged(mediaController.getPlaybackState());
        } else if (controller != null) {
            controller.unregisterCallback(callback);
            callback = null;
        }
        controller = mediaController;
    }

    /**
     * Final and throwing, so the internal listener that drives seeking cannot be replaced.
     */
    public final void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        throw new UnsupportedOperationException("Cannot add listeners to a MediaSeekBar");
    }

    private class PlaybackCallback extends MediaControllerCompat.Callback implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Cancels itself as soon as the user starts dragging, so the animation does not pull the
         * thumb away.
         */
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (tracking) {
                valueAnimator.cancel();
                return;
            }

            int newPosition = (Integer) valueAnimator.getAnimatedValue();
            setProgress(newPosition);
        }

        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);

            // The long duration is cast to int; without metadata the maximum is 0.
            int newMax = (metadata != null)
                    ? (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                    : 0;

            setProgress(0);
            setMax(newMax);
        }

        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);

            if (animator != null) {
                animator.cancel();
                animator = null;
            }

            // Example: at position 30000 with maximum 120000 and speed 1.0, timeToEnd is 90000, so
            // the animator runs from 30000 to 120000 over 90 s; at speed 2.0 it takes 45000 ms. In
            // any other state, or when already at the end, no animator starts.
            int currentPosition = (state != null) ? (int) state.getPosition() : 0;
            int timeToEnd;

            setProgress(currentPosition);

            if ((state != null) && (state.getState() == PlaybackStateCompat.STATE_PLAYING)) {
                timeToEnd = (int) ((getMax() - currentPosition) / state.getPlaybackSpeed());
                if (timeToEnd > 0) {
                    animator = ValueAnimator.ofInt(currentPosition, getMax()).setDuration(timeToEnd);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.addUpdateListener(this);
                    animator.start();
                }
            }
        }

        public void onSessionDestroyed() {
            super.onSessionDestroyed();
        }
    }
}
