/*
 * Plays one book's audio at a time for a media session through a single Android MediaPlayer.
 * play() takes the audio URI for a media id from MediaItemCache, prepares it asynchronously, then
 * seeks to the position stored in the item's extras and starts once audio focus is granted. Each
 * state change goes through publishPlaybackState, which builds a PlaybackStateCompat from the
 * state field and the player position and hands it to the StateListener. While audio is playing,
 * pause() and stop() save the position to MediaItemCache and post it to the server. On completion
 * the item is marked finished and the next cached item plays, or playback stops. The resumeOnFocus
 * flag connects focus requests with onAudioFocusChange, so playback that is waiting for focus
 * counts as playing and starts when focus arrives.
 */
package com.bralevia.matrubharti.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.MatrubhartiAPI;
import com.bralevia.matrubharti.ws.callback.ResBookDownload;
import com.bralevia.matrubharti.ws.request.ReqBookDownload;

import java.io.IOException;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import media.MediaItemCache;

@SuppressWarnings("WeakerAccess")
public class MediaPlayback implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener {
    private final Context context;
    private MediaSessionCompat session;
    private MediaPlayer player;
    private UserPrefs userSession;
    private MessageHelper appInfo;
    private final AudioManager audioManager;

    /**
     * One of the PlaybackStateCompat STATE_* codes. It is set by hand at each transition rather
     * than read from the player, and it is the value that publishPlaybackState reports.
     */
    private int state;
    /**
     * True while playback is wanted but audio focus is missing, either because the focus request
     * was refused or because focus was lost while playing; onAudioFocusChange starts the player
     * and clears it.
     */
    private boolean resumeOnFocus;
    /**
     * Null when nothing is loaded; play() compares it with the incoming item to decide whether the
     * player must be reset and reloaded.
     */
    private volatile MediaMetadataCompat currentMetadata;
    /**
     * May be null, in which case no state is ever published.
     */
    private final MediaPlayback.StateListener listener;


    public MediaPlayback(Context context, MediaSessionCompat session, MediaPlayback.StateListener l) {
        this.context = context;
        this.session = session;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = l;
        this.userSession = new UserPrefs(context);
        this.appInfo = new MessageHelper(context);
    }

    /**
     * Posts a download record for the current user and device to the live API. It is called once
     * the prepared audio of a newly loaded item starts. The response is ignored and a failure only
     * prints a stack trace.
     */
    private void sendDownloadRequest(long ebookId, int isAudio) {
        MatrubhartiAPI api = ApiFactory.createLiveMatrubhartiApi(context);
        api.downloadBook(new ReqBookDownload(
                        userSession.getUserId(),
                        ebookId,
                        "android",
                        Utils.getDeviceName(),
                        appInfo.getAppInfo(),
                        isAudio,
                        1)
                )
                .enqueue(new Callback<ResBookDownload>() {
                    @Override
                    public void onResponse(Call<ResBookDownload> call, Response<ResBookDownload> response) {
                    }

                    @Override
                    public void onFailure(Call<ResBookDownload> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    // Pause is only offered while playing or waiting to resume.
    private long availableActions() {
        // Play, play-from-id, play-from-search and both skip actions are offered in every state.
        long actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        return this.isPlaying()
                ? (actions | PlaybackStateCompat.ACTION_PAUSE)
                : actions;
    }

    /**
     * Stops, resets and releases the native player and drops the reference, so the next play()
     * builds a fresh player; it does nothing when no player exists.
     */
    private void releasePlayer() {
        if (this.player != null) {
            this.player.stop();
            this.player.reset();
            this.player.release();
            player = null;
        }
    }

    /**
     * When focus is refused the player is left untouched and only resumeOnFocus is set. The later
     * start in onAudioFocusChange does not seek, so it begins from wherever the player already
     * stands.
     */
    private void startPlaybackAt(int position) {
        if (this.requestAudioFocus()) {
            resumeOnFocus = false;
            player.seekTo(position);
            player.start();
            state = PlaybackStateCompat.STATE_PLAYING;
            publishPlaybackState();
        } else
            resumeOnFocus = true;
    }

    private boolean requestAudioFocus() {
        // Requests lasting focus on the music stream with this object as listener, so every later
        // focus change arrives at onAudioFocusChange.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Saves the position locally first, then posts JSON with login_user_id, ebook_id, last_status,
     * is_completed and device_type. For example, pausing book "12" at 90000 ms sends last_status
     * 90000 and is_completed 0, while completion sends 0 and 1.
     */
    private void reportPlaybackPosition(String book_id, int current_position, int is_completed) {
        MediaItemCache.savePosition(book_id,String.valueOf(current_position));
        MatrubhartiAPI api = ApiFactory.createLiveMatrubhartiApi(context);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("login_user_id", userSession.getUserId());
            jsonObject.put("ebook_id", book_id);
            jsonObject.put("last_status", current_position);
            jsonObject.put("is_completed", is_completed);
            jsonObject.put("device_type", "android");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.updateAudioPosition(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject)))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Position comes from getCurrentPosition, which is 0 without a player. Speed 1.0 and the
     * elapsedRealtime timestamp let clients such as MediaSeekBar move progress forward between
     * updates.
     */
    private void publishPlaybackState() {
        if (this.listener == null) {
            return;
        }
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(this.availableActions());

        stateBuilder.setState(state, this.getCurrentPosition(), 1.0f, SystemClock.elapsedRealtime());

        this.listener.onStateChanged(stateBuilder.build());
    }

    public MediaMetadataCompat getCurrentMetadata() {
        return currentMetadata;
    }

    public String getCurrentMediaId() {
        return (currentMetadata == null)
                ? null
                : currentMetadata.getDescription().getMediaId();
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /**
     * Deferred playback that is waiting for focus counts as playing, so pause() and play() treat
     * it as active.
     */
    public boolean isPlaying() {
        return this.resumeOnFocus || (player != null && player.isPlaying());
    }

    /**
     * The long passes through its string form into an int, so a value outside int range throws
     * NumberFormatException. The player must exist because it is used without a null check. Focus
     * is given up when nothing plays, so seeking while paused does not hold focus.
     */
    public void seekTo(long position) {
        player.seekTo(Integer.parseInt(String.valueOf(position)));
        if (!this.isPlaying())
            audioManager.abandonAudioFocus(this);
        this.publishPlaybackState();
    }

    /**
     * Only active playback is paused and reported, but PAUSED is always set and published.
     */
    public void pause() {
        if (this.isPlaying()) {
            player.pause();
            audioManager.abandonAudioFocus(this);
            this.reportPlaybackPosition(currentMetadata.getDescription().getMediaId(),player.getCurrentPosition(),0);
        }
        state = PlaybackStateCompat.STATE_PAUSED;
        publishPlaybackState();
    }

    public interface StateListener {
        void onStateChanged(PlaybackStateCompat playbackState);
    }

    public void play(MediaMetadataCompat metadata) {
        // Pausing first reports the outgoing item's position before anything is replaced.
        if (isPlaying())
            pause();
        String mediaId = metadata.getDescription().getMediaId();
        // True when nothing is loaded or the id differs; the same id skips reloading and only
        // seeks and starts again.
        boolean mediaChanged = (currentMetadata == null || !getCurrentMediaId().equals(mediaId));
        // A new player plays on the music stream and holds a partial wake lock so audio keeps
        // playing with the screen off. Its completion events come back to onCompletion. A player
        // that is being reused must be reset before it can take a new data source.
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setWakeMode(context.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setOnCompletionListener(this);
        } else if (mediaChanged)
            this.player.reset();

        if (mediaChanged) {
            currentMetadata = metadata;
            try {
                player.setDataSource(context.getApplicationContext(), Uri.parse(MediaItemCache.getMediaUri(mediaId)));
                // BUFFERING is published before the asynchronous prepare, so clients see loading
                // until the prepared listener starts playback.
                state = PlaybackStateCompat.STATE_BUFFERING;
                this.publishPlaybackState();
                player.prepareAsync();
                // The start position is read from the SEEK_TO string in the metadata bundle as
                // milliseconds; requireNonNull throws if it is absent. The media id must parse as
                // a Long for the download request.
                player.setOnPreparedListener(mediaPlayer -> {
                    String seekPosition = metadata.getBundle().getString("android.media.metadata.SEEK_TO");
                    startPlaybackAt(Integer.parseInt(Objects.requireNonNull(seekPosition)));
                    sendDownloadRequest(Long.valueOf(Objects.requireNonNull(currentMetadata.getDescription().getMediaId())), 1);
                });
            } catch (IOException e) {
                // Clearing the metadata makes the next play() of this id count as changed and try
                // loading it again.
                currentMetadata = null;
                ToastUtils.showToast(context.getApplicationContext(),"This audio file will available soon");
                e.printStackTrace();
            }

        } else {
            // The same item is already prepared, so it only seeks to the bundled position and
            // starts.
            String seekPosition = metadata.getBundle().getString("android.media.metadata.SEEK_TO");
            startPlaybackAt(Integer.parseInt(Objects.requireNonNull(seekPosition)));
        }
    }

    /**
     * STOPPED is published before the player is released because publishPlaybackState reads the
     * position from the player, which would read 0 afterwards. Clearing the metadata makes
     * getCurrentMediaId return null, so a later session onPlay does nothing.
     */
    public void stop() {
        if (this.isPlaying()) {
            this.reportPlaybackPosition(currentMetadata.getDescription().getMediaId(),player.getCurrentPosition(),0);
        }
        state = PlaybackStateCompat.STATE_STOPPED;
        this.publishPlaybackState();
        audioManager.abandonAudioFocus(this);
        this.releasePlayer();
        currentMetadata = null;
    }

    /**
     * GAIN and TRANSIENT_CAN_DUCK keep audio going: a deferred start happens, and volume is 0.2
     * while ducking and 1.0 on gain. Every other change falls to the pause branch.
     */
    public void onAudioFocusChange(int focusChange) {
        boolean gainedFocus = false;
        boolean canDuck = false;

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                gainedFocus = true;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                canDuck = true;
                break;
        }

        if (gainedFocus || canDuck) {
            if (player != null) {
                if (resumeOnFocus) {
                    resumeOnFocus = false;
                    player.start();
                    state = PlaybackStateCompat.STATE_PLAYING;
                    publishPlaybackState();
                }
                float masterVolume = canDuck ? 0.2f : 1.0f;
                player.setVolume(masterVolume, masterVolume);
            }
        } else {
            // Any other focus change pauses playback until focus returns.
            if (state == PlaybackStateCompat.STATE_PLAYING) {
                player.pause();
                state = PlaybackStateCompat.STATE_PAUSED;
                this.publishPlaybackState();
                // The flag is set after publishing, so the published actions leave out pause,
                // while later isPlaying calls return true.
                resumeOnFocus = true;
            }
        }
    }

    /**
     * pause() publishes PAUSED first. The report then saves position 0 with is_completed 1, so the
     * stored position for the finished book becomes its start. The next item in MediaItemCache
     * plays through the session, and stop() runs when there is none.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        this.pause();
        this.reportPlaybackPosition(currentMetadata.getDescription().getMediaId(),0,1);
        if (MediaItemCache.hasNext(this.getCurrentMediaId())) {
            session.setActive(true);
            MediaMetadataCompat item = MediaItemCache.getMetadata(MediaItemCache.getNextId(this.getCurrentMediaId()));
            session.setMetadata(item);
            this.play(item);
        } else {
            this.stop();
        }
    }
}
