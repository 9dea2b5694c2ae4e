/*
 * Shows short video posts from the static list in BitesReelsActivity as full-screen reels, with a
 * single ExoPlayer shared by all items. onCreateViewHolder must run before any bind, because it
 * sets the context, prefs, cookie handler, data source factory and track-selector parameters that
 * the holder reads. The first bind, while no player exists, creates the player through
 * startPlayer. After that, onViewAttachedToWindow hands the player to each reel that comes into
 * view. Like and follow taps change the PostList objects in the shared list and call the server,
 * and download and share check the network and storage permissions first.
 */
package com.bralevia.matrubharti.bites.swippableVideosV1;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.BitesCommentActivity;
import com.bralevia.matrubharti.bites.BitesPostListActivity;
import com.bralevia.matrubharti.bites.FollowersListActivity;
import com.bralevia.matrubharti.bites.callback.CallbackFollowUser;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.bites.objects.VideoDownloadModel;
import com.bralevia.matrubharti.bites.service.DownloadVideoService;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.widget.ExpandableTextView;
import com.bralevia.matrubharti.ws.ApiFactory;

import app.format.NumberFormatter;
import app.screen.BitesActions;
import app.share.ShareHelper;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One player, one PlayerView reference and one media source are held by the adapter, not by each
 * holder. Every new holder overwrites playerView, and each reel that takes the player sets it to
 * its own view, so playback state is shared by all reels this adapter shows.
 */
public class BitesReelsAdapter extends RecyclerView.Adapter<BitesReelsAdapter.ReelViewHolder> implements PlaybackPreparer {

    /**
     * Created in onCreateViewHolder and read by the holders: startPlayer reports the view, bind
     * hides follow on the user's own posts, and openLikeList passes the user id.
     */
    private UserPrefs prefs;
    /**
     * Taken from the parent in onCreateViewHolder. downloadVideo and shareVideo cast it to
     * Activity, so those paths need the parent's context to be an Activity.
     */
    private Context context;
    /**
     * Cast to MatrubhartiApplication in onCreateViewHolder to get the data source factory, so any
     * other Application type throws ClassCastException there.
     */
    Application application;
    /**
     * Shared by all holders. Each holder constructor overwrites it, and startPlayer points it back
     * at the view of the reel that takes the player.
     */
    private PlayerView playerView;
    /**
     * Built in onCreateViewHolder and used by createMediaSource for every stream type, so it must
     * exist before startPlayer runs.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * Null until the first startPlayer that gets a media source, and null again after
     * releasePlayer. Both bind and onViewAttachedToWindow branch on it.
     */
    private SimpleExoPlayer player;
    /**
     * Holds the source last built for a reel. startPlayer replaces it and prepares the player with
     * it.
     */
    private MediaSource mediaSource;
    private DefaultTrackSelector trackSelector;
    /**
     * Rebuilt on each onCreateViewHolder and applied to the track selector only when a new player
     * is made.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * Reset to null each time a new player is created.
     */
    private TrackGroupArray lastTrackGroups;

    /**
     * Handed to each new player. Its default is false.
     */
    private boolean playWhenReady;
    /**
     * Seek target for each startPlayer call. With its default of 0, a reel taking the player
     * starts from its beginning.
     */
    private long playbackPosition;
    /**
     * Static, so one manager is shared by every adapter instance. It is installed as the
     * process-wide default CookieHandler, which java.net HTTP requests consult.
     */
    private static final CookieManager cookieManager = new CookieManager();


    /**
     * Declares no methods.
     */
    public interface ReelsListener {

    }

    /**
     * Stores only the application. Everything that needs a Context waits for the first
     * onCreateViewHolder.
     */
    public BitesReelsAdapter(Application application) {
        this.application = application;
    }

    @Override
    public void onBindViewHolder(ReelViewHolder viewHolder, int pos) {
        // Reads straight from the static list that getItemCount counts, so pos must still be a
        // valid index in it when binding happens.
        viewHolder.bind(BitesReelsActivity.bitesList.get(pos), pos);
    }

    @Override
    public ReelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaced on every create, so all holders use the context of the latest parent.
        this.context = parent.getContext();

        prefs = new UserPrefs(parent.getContext());
        new MessageHelper(parent.getContext());

        // Only cookies whose domain matches the server that sent them are accepted.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        dataSourceFactory = ((MatrubhartiApplication) application).createDataSourceFactory();
        // The default is replaced only when another handler is installed, so repeated creates
        // leave an already-installed manager in place.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        // Default parameters built from the current context. They reach the player only when
        // startPlayer creates it.
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder( /* context= */ context).build();

        // attachToRoot is false because RecyclerView adds the item view itself.
        return new ReelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bites_reels, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(ReelViewHolder viewHolder) {
        // Once the first bind has made the player, each reel that comes into view takes it over
        // with its own video. This runs on attach, not bind, because a reel can be bound before
        // it is shown.
        if (player != null) {
            // Uses the holder's current adapter position, not the position it was bound with.
            viewHolder.startPlayer(BitesReelsActivity.bitesList.get(viewHolder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports no items, so the adapter can exist before the activity fills the
        // list.
        return BitesReelsActivity.bitesList == null ? 0 : BitesReelsActivity.bitesList.size();
    }

    @Override
    public void preparePlayback() {
        // Retries a player that has failed or stopped. With no player this does nothing.
        if (player != null) {
            player.retry();
        }
    }

    /**
     * Frees the player's codecs and resources. Clearing the field makes the next bind create a
     * fresh player.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setReelsListener(ReelsListener listener) {
    }

    /**
     * An inner class, so it reads and writes the adapter's shared player, playerView, context and
     * prefs instead of holding its own.
     */
    class ReelViewHolder extends RecyclerView.ViewHolder {

        ExpandableTextView description;
        AppCompatTextView userName, category, likesCount, commentCount, shareCount, viewsCount;
        AppCompatImageView userPicture, commentButton, shareButton, downloadButton, pauseIcon;
        AppCompatCheckBox likeCheckBox, followCheckBox;
        RelativeLayout blurLayer;


        public ReelViewHolder(View view) {
            super(view);
            // Overwrites the adapter-wide view. Until startPlayer runs again, the most recently
            // created holder's view is the one that is held.
            playerView = view.findViewById(R.id.videoView);
            ProgressBar progressBar = view.findViewById(R.id.progressBar);

            userPicture = view.findViewById(R.id.iv_userPicture);
            userName = view.findViewById(R.id.tvUserName);
            category = view.findViewById(R.id.tvCategory);
            description = view.findViewById(R.id.eTVDesc);
            likeCheckBox = view.findViewById(R.id.cbBtnLikeReel);
            likesCount = view.findViewById(R.id.tv_AuthorLikes);
            commentButton = view.findViewById(R.id.iv_comment);
            commentCount = view.findViewById(R.id.tv_AuthorCommentCount);
            shareButton = view.findViewById(R.id.iv_share);
            shareCount = view.findViewById(R.id.tv_share);
            downloadButton = view.findViewById(R.id.iv_download);
            blurLayer = view.findViewById(R.id.rlLayerBlurVideo);
            AppCompatTextView tvFollowersCount = view.findViewById(R.id.tvFollowersCount);
            viewsCount = view.findViewById(R.id.reelViewsCount);
            pauseIcon = view.findViewById(R.id.icReelsPause);
            followCheckBox = view.findViewById(R.id.tvFollowTest);
            AppCompatTextView tvBullet = view.findViewById(R.id.tvBullet);


        }

        /**
         * Sets the follow state on every list item by the same author, then sends one follow
         * request. The same call is made whether b is true or false. For example, if an author has
         * reels at positions 0, 3 and 7 and the user taps at 3, items 0 and 7 are redrawn and item
         * 3 is not.
         */
        private void toggleFollow(final PostList reelsData, int position, CompoundButton cb, boolean b) {
            // Keep the follow state in sync for every reel by the same user
            for (int i = 0; i < BitesReelsActivity.bitesList.size(); i++) {
                if (reelsData.getUserInfo().getUserId() == (BitesReelsActivity.bitesList.get(i).getUserInfo().getUserId())) {
                    BitesReelsActivity.bitesList.get(i).getUserInfo().setIs_followed(b);
                    // The tapped item is not redrawn, because its checkbox already shows the new
                    // state and a rebind would reset its listeners mid-callback.
                    if (i != position) notifyItemChanged(i);
                }
            }
            UserPrefs prefs = new UserPrefs(context);
            // Sends the current user's id, the author's id and the current locale.
            Call<CallbackFollowUser> callbackCall = ApiFactory.createBitesApi().follow(prefs.getUserId(), reelsData.getUserInfo().getUserId(), "android", "YOUR_API_KEY", prefs.getEffectiveLocale());
            callbackCall.enqueue(new Callback<CallbackFollowUser>() {
                @Override
                public void onFailure(Call<CallbackFollowUser> call, Throwable t) {
                    // On failure the error is only logged. The list keeps the follow state set
                    // above.
                    t.printStackTrace();
                }

                @Override
                public void onResponse(Call<CallbackFollowUser> call, Response<CallbackFollowUser> response) {
                    // Retrofit calls onResponse for any HTTP reply, including error codes, so the
                    // follower count moves by one whenever a reply arrives. The count changes only
                    // on the tapped item's user object; for example, 10 becomes 11 on follow.
                    if (!b) {
                        reelsData.getUserInfo().setTotal_followers(reelsData.getUserInfo().getTotal_followers() - 1);
                    } else {
                        reelsData.getUserInfo().setTotal_followers(reelsData.getUserInfo().getTotal_followers() + 1);
                    }
                    reelsData.getUserInfo().setIs_followed(!reelsData.getUserInfo().is_followed());
                    // Overwrites the toggle just above, so the stored state ends up equal to b.
                    reelsData.getUserInfo().setIs_followed(b);
                }
            });
        }


        /**
         * A tap on the name runs the picture's click listener, so both open the author's profile.
         */
        private void onUserNameClick(View v) {
            userPicture.performClick();
        }

        /**
         * Opens the author's profile with their name, photo, description, id and languages as
         * extras. The connectivity check uses the tapped view's context, but the activity is
         * started from the adapter context.
         */
        private void openProfile(PostList reelsData, View v) {
            if (Utils.isNetworkAvailable(v.getContext())) {
                Intent intent = new Intent(v.getContext(), ProfileNewActivity.class);
                intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
                intent.putExtra("UNAME", reelsData.getUserInfo().getUserName());
                intent.putExtra("PHOTO_LINK", reelsData.getUserInfo().getUser_photo());
                intent.putExtra("USER_USERNAME", reelsData.getUserInfo().getUser_desc());
                intent.putExtra("UID", reelsData.getUserInfo().getUserId());
                intent.putExtra("LANGUAGES", reelsData.getUserInfo().getLanguages());
                // The key here is the string "true", with the value true.
                intent.putExtra(String.valueOf(true), true);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.msg_no_internet, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * The same request is sent for liking and unliking. This method checks only the network.
         */
        private void sendLike(PostList reelsData) {
            if (Utils.isNetworkAvailable(context)) {
                BitesActions.addLikeSilently(reelsData.getPostId(), context);
            } else {
                Toast.makeText(context, R.string.msg_no_internet, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Marks [start, end) of the text as a clickable hashtag drawn in blue without an
         * underline. A tap passes the matched text, including its leading character, to
         * openHashtag.
         */
        private void addHashtagSpan(final Spannable finalStr, final int start,
                                    final int end, int position) {
            finalStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View tv) {
                    if (null != tv) {
                        if (Utils.isNetworkAvailable(tv.getContext())) {
                            // The substring comes from the span's own range. A match "#poetry"
                            // gives "#poetry", and openHashtag strips the first character.
                            openHashtag(tv, position, finalStr.subSequence(start, end).toString());
                        } else {
                            Toast.makeText(context, "No internet connection! Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(context, R.color.textColor_blue));
                    ds.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * Returns null for null or empty text. Hashtag spans are added first, then URL spans on
         * the same Spannable, so a range that both patterns match carries both spans.
         */
        private Spannable buildLinkedText(String str, int position) {
            Spannable finalStr = null;
            if (!TextUtils.isEmpty(str)) {
                finalStr = new SpannableString(str);

                String hashtag = str;
                Pattern pattern = Utils.hashtagPattern();
                Matcher matcher = pattern.matcher(hashtag);
                while (matcher.find()) {
                    addHashtagSpan(finalStr, matcher.start(), matcher.end(), position);
                }

                String link = str;
                Pattern linkPattern = Utils.urlPattern();
                Matcher linkMatcher = linkPattern.matcher(link);
                while (linkMatcher.find()) {
                    Utils.makeLinkSpan(context, finalStr, linkMatcher.start(), linkMatcher.end());
                }
            }
            return finalStr;
        }

        /**
         * Util.inferContentType picks the stream type from the URI and extension. For example,
         * "m3u8" gives HLS and "mp4" gives TYPE_OTHER, which becomes a progressive source. A type
         * outside the four cases throws IllegalStateException.
         */
        private MediaSource createMediaSource(Uri uri, String extension, DrmSessionManager drmSessionManager) {
            @C.ContentType
            int type = Util.inferContentType(uri, extension);
            switch (type) {
                case C.TYPE_DASH:
                    return new DashMediaSource.Factory(dataSourceFactory)
                            .setDrmSessionManager(drmSessionManager)
                            .createMediaSource(uri);
                case C.TYPE_SS:
                    return new SsMediaSource.Factory(dataSourceFactory)
                            .setDrmSessionManager(drmSessionManager)
                            .createMediaSource(uri);
                case C.TYPE_HLS:
                    return new HlsMediaSource.Factory(dataSourceFactory)
                            .setDrmSessionManager(drmSessionManager)
                            .createMediaSource(uri);
                case C.TYPE_OTHER:
                    return new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .setDrmSessionManager(drmSessionManager)
                            .createMediaSource(uri);
                default:
                    throw new IllegalStateException("Unsupported type: " + type);
            }
        }

        /**
         * The extension is the text after the last dot; for example, ".../clip.mp4" gives "mp4". A
         * URL with no dot yields the whole URL, since lastIndexOf returns -1. The dummy DRM
         * session manager means no DRM is used.
         */
        private MediaSource createMediaSourceFromUrl(String url) {
            DrmSessionManager drmSessionManager = DrmSessionManager.getDummyDrmSessionManager();
            return createMediaSource(Uri.parse(url), url.substring(url.lastIndexOf(".") + 1), drmSessionManager);
        }

        /**
         * Only the first entry of the post's image list is used, as the video, so an empty list
         * throws IndexOutOfBoundsException. Returns null when the cleartext check fails.
         */
        private MediaSource buildMediaSource(PostList reelsData) {
            MediaSource mediaSources = null;
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(reelsData.getPostImages().get(0).getFile_path()));
            // False for an http URI when the app does not permit cleartext traffic. In that case a
            // toast is shown and no source is built.
            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                Toast.makeText(context, "error_cleartext_not_permitted", Toast.LENGTH_SHORT).show();
            } else {
                MediaSource[] mediaSources_ = new MediaSource[1];
                for (int i = 0; i < mediaSources_.length; i++) {
                    mediaSources_[i] = createMediaSourceFromUrl(reelsData.getPostImages().get(i).getFile_path());
                }
                mediaSources = mediaSources_[0];
            }
            return mediaSources;
        }


        /**
         * The player, track selector and view listener are created only while player is null.
         * Building this reel's media source, putting the player on this holder's view, seeking and
         * preparing run on every call that has data. A null media source returns early, so when
         * no player exists yet the next bind tries again.
         */
        private void startPlayer(PostList reelsData) {
            // Null data leaves the player and view untouched.
            if (reelsData != null) {
                // Finds this holder's own view again, undoing the overwrite made by other holders'
                // constructors.
                playerView = itemView.findViewById(R.id.videoView);
                mediaSource = buildMediaSource(reelsData);
                if (mediaSource == null) {
                    return;
                }
                if (player == null) {
                    // The view report is built only inside the player-creation branch, so it is
                    // sent for the reel that creates the player. JSON errors are logged and
                    // playback setup continues.
                    try {
                        JSONObject parameterObject = new JSONObject();
                        parameterObject.put("user_local", prefs.getEffectiveLocale());
                        parameterObject.put("login_user_id", prefs.getUserId());
                        parameterObject.put("post_id", reelsData.getPostId());
                        parameterObject.put("post_type", "0");
                        Utils.sendPostView(parameterObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();


                    trackSelector = new DefaultTrackSelector( /* context= */
                            context, trackSelectionFactory);
                    trackSelector.setParameters(trackSelectorParameters);
                    lastTrackGroups = null;
                    // The player uses the adaptive track selector configured with the adapter's
                    // parameters.
                    player = new SimpleExoPlayer.Builder( /* context= */ context)
                            .setTrackSelector(trackSelector)
                            .build();
                    player.addListener(new Player.EventListener() {
                    });
                    player.setPlayWhenReady(playWhenReady);


                    // EventLogger writes player and track events to logcat.
                    player.addAnalyticsListener(new EventLogger(trackSelector));
                    // The view calls this when playback is requested while the player is idle, for
                    // example after an error. It retries the shared player.
                    playerView.setPlaybackPreparer(new PlaybackPreparer() {
                        @Override
                        public void preparePlayback() {
                            if (player != null) {
                                player.retry();
                            }
                        }
                    });
                    // Made visible only when the player is created.
                    playerView.setVisibility(View.VISIBLE);
                }
                // setPlayer does nothing for the player a view already holds, and that view may
                // have lost the video to another reel since, so the player is cleared first.
                playerView.setPlayer(null);
                playerView.setPlayer(player);

                // prepare with resetPosition false keeps this seek, and resetState false keeps the
                // current player state while the new source is loaded.
                player.seekTo(playbackPosition);
                player.prepare(mediaSource, false, false);
            }
        }


        /**
         * Downloads only when a network is available. Permissions are handled in downloadVideo.
         */
        private void onDownloadClick(PostList reelsData, View v) {
            if (Utils.isNetworkAvailable(context)) {
                downloadVideo(reelsData);
            } else {
                Toast.makeText(context, R.string.msg_no_internet, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Passes "Default", which sends shareVideo to the system share sheet.
         */
        private void onShareClick(PostList reelsData, View v) {
            if (Utils.isNetworkAvailable(context)) {
                shareVideo(reelsData, "Default", "");
            } else {
                Toast.makeText(context, R.string.msg_no_internet, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * openComments checks connectivity again before it starts the activity.
         */
        private void onCommentClick(PostList reelsData, View v) {
            if (Utils.isNetworkAvailable(context)) {
                openComments(reelsData);
            } else {
                Toast.makeText(context, R.string.msg_no_internet, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * A tap on the count runs the comment button's listener.
         */
        private void onCommentCountClick(View v) {
            commentButton.performClick();
        }

        /**
         * Decides by the stored isUserLiked, which is the state before the tap, not by b. For
         * example, a liked reel with 5 likes goes to 4, and an unliked reel with 0 likes goes to
         * 1. A count of zero or less hides the label. The decrement never goes below 0.
         */
        private void onLikeChanged(PostList reelsData, CompoundButton cb, boolean b) {
            if (reelsData.isUserLiked()) {
                sendLike(reelsData);
                if (reelsData.getTotalLike() > 0)
                    reelsData.setTotalLike(reelsData.getTotalLike() - 1);
            } else {
                sendLike(reelsData);
                reelsData.setTotalLike(reelsData.getTotalLike() + 1);
            }
            if (reelsData.getTotalLike() <= 0) {
                likesCount.setVisibility(View.INVISIBLE);
            } else {
                likesCount.setVisibility(View.VISIBLE);
                if (reelsData.getTotalLike() > 1) {
                    likesCount.setText(NumberFormatter.INSTANCE.format(reelsData.getTotalLike()));
                } else {
                    likesCount.setText(NumberFormatter.INSTANCE.format(reelsData.getTotalLike()));
                }
            }
            // Stored last, because the count above was computed from the old state.
            reelsData.setIsUserLiked(b);
        }

        /**
         * Does nothing while the like count is zero. The current user's id and the post id go to
         * the list screen.
         */
        private void openLikeList(PostList reelsData, View v) {
            if (Utils.isNetworkAvailable(v.getContext())) {
                if (reelsData.getTotalLike() != 0) {
                    Intent intent = new Intent(v.getContext(), FollowersListActivity.class);
                    intent.putExtra("LIST_TYPE", "LIKE_LIST");
                    intent.putExtra("UID", prefs.getUserId());
                    intent.putExtra("POST_ID", reelsData.getPostId());
                    context.startActivity(intent);
                }

            } else {
                Toast.makeText(context, R.string.msg_no_internet, Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * A player is started only when none exists yet. Because the player is shared, later binds
         * do not start playback for their own reel; each reel takes the player when it comes into
         * view (onViewAttachedToWindow).
         */
        public void bind(final PostList reelsData, int position) {

            // The pause icon is hidden each time a reel is bound.
            pauseIcon.setVisibility(View.GONE);
            playerView.requestFocus();
            // Only a bind with no player yet starts playback here.
            if (player == null) {
                startPlayer(reelsData);
                if (playerView != null) {
                    // Lets the view resume its surface after the player is attached.
                    playerView.onResume();
                }
            }

            // Shows the formatted view count followed by the localized word for views.
            viewsCount.setText(String.format("%s " + context.getResources().getString(R.string.views), NumberFormatter.INSTANCE.format(reelsData.getTotalViews())));
            downloadButton.setOnClickListener(v -> this.onDownloadClick(reelsData, v));
            shareButton.setOnClickListener(v -> this.onShareClick(reelsData, v));
            // INVISIBLE rather than GONE keeps the label's space in the layout. Counts of zero or
            // less are hidden.
            if (reelsData.getTotalShare() <= 0) {
                shareCount.setVisibility(View.INVISIBLE);
            } else {
                shareCount.setVisibility(View.VISIBLE);
                if (reelsData.getTotalShare() > 1) {
                    shareCount.setText(NumberFormatter.INSTANCE.format(reelsData.getTotalShare()));
                } else {
                    shareCount.setText(NumberFormatter.INSTANCE.format(reelsData.getTotalShare()));
                }
            }
            if (reelsData.getTotalComment() <= 0) {
                commentCount.setVisibility(View.INVISIBLE);
            } else {
                commentCount.setVisibility(View.VISIBLE);
                if (reelsData.getTotalComment() > 1) {
                    commentCount.setText(NumberFormatter.INSTANCE.format(reelsData.getTotalComment()));
                } else {
                    commentCount.setText(NumberFormatter.INSTANCE.format(reelsData.getTotalComment()));
                }
            }
            commentButton.setOnClickListener(v -> this.onCommentClick(reelsData, v));
            commentCount.setOnClickListener(v -> this.onCommentCountClick(v));

            if (reelsData.getTotalLike() <= 0) {
                likesCount.setVisibility(View.INVISIBLE);
            } else {
                likesCount.setVisibility(View.VISIBLE);
                if (reelsData.getTotalLike() > 1) {
                    likesCount.setText(NumberFormatter.INSTANCE.format(reelsData.getTotalLike()));
                } else {
                    likesCount.setText(NumberFormatter.INSTANCE.format(reelsData.getTotalLike()));
                }
            }

            // The listener is cleared before setChecked. Otherwise, on a recycled holder,
            // setChecked would fire the previous reel's handler and send a like.
            likeCheckBox.setOnCheckedChangeListener(null);
            likeCheckBox.setChecked(reelsData.isUserLiked());
            likeCheckBox.setOnCheckedChangeListener((cb, b) -> this.onLikeChanged(reelsData, cb, b));

            likesCount.setOnClickListener(v -> this.openLikeList(reelsData, v));

            // Cleared for the same reason as the like box, so binding does not send a follow
            // request.
            followCheckBox.setOnCheckedChangeListener(null);
            followCheckBox.setChecked(reelsData.getUserInfo().is_followed());
            followCheckBox.setOnCheckedChangeListener((cb, b) -> toggleFollow(reelsData, position, cb, b));


            userName.setText(reelsData.getUserInfo().getUserName());
            // Users cannot follow themselves, so the button is hidden on their own posts.
            if (reelsData.getUserInfo().getUserId() == prefs.getUserId()) {
                followCheckBox.setVisibility(View.GONE);
            } else {
                followCheckBox.setVisibility(View.VISIBLE);
            }
            userName.setOnClickListener(v -> this.onUserNameClick(v));


            // Loads the author's photo, or a placeholder when none is set. Either way Glide
            // replaces any image left by a recycled holder.
            if (Utils.isFilled(reelsData.getUserInfo().getUser_photo())) {
                Glide.with(userPicture.getContext())
                        .load(reelsData.getUserInfo().getUser_photo())
                        .apply(ImageOptions.options)
                        .into(userPicture);

            } else {
                Glide.with(userPicture.getContext())
                        .load(R.drawable.ic_placeholder_user_round)
                        .into(userPicture);
            }

            userPicture.setBackgroundResource(R.drawable.bg_round_rj_picture);
            userPicture.setOnClickListener(v -> this.openProfile(reelsData, v));


            CharSequence newSequence;
            if (Utils.isFilled(reelsData.getPostContent())) {
                // Newlines become <br> so Html.fromHtml keeps the line breaks instead of folding
                // them into spaces. toString then drops the HTML styling before spans are added.
                String newPostDesc = Html.fromHtml(reelsData.getPostContent().replaceAll("\n", "<br>")).toString();
                newSequence = this.buildLinkedText(newPostDesc, -1);
                description.setText(newSequence);
                description.setVisibility(View.VISIBLE);
                // Clickable hashtag and link spans only respond to taps with LinkMovementMethod
                // set.
                description.setMovementMethod(LinkMovementMethod.getInstance());
                // Hidden on bind. The collapse listener shows it again when the text has at least
                // two lines.
                blurLayer.setVisibility(View.GONE);
                setupExpandListener();
            } else {
                // Empty content hides the view. The filled branch above sets it visible again
                // for a recycled holder.
                description.setText("");
                description.setVisibility(View.GONE);
            }


            // Locale.ROOT keeps uppercasing independent of the device language, for example
            // Turkish dotted i rules.
            category.setText(reelsData.getCategoryTitle().toUpperCase(Locale.ROOT));
        }


        /**
         * Hides the blur when the description expands. Shows it on collapse only when the text has
         * two or more lines, so one-line text is never blurred.
         */
        public void setupExpandListener() {
            description.setListener(new ExpandableTextView.ExpandListener() {
                @Override
                public void onExpanded() {
                    blurLayer.setVisibility(View.GONE);
                }

                @Override
                public void onCollapsed() {
                    if (description.getLineCount() >= 2)
                        blurLayer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTrimmed() {

                }

                @Override
                public void onNotTrimmed() {

                }

            });
        }


        /**
         * Passes the whole PostList as an extra, so the comment screen gets the post without
         * another request.
         */
        public void openComments(PostList reelsData) {

            if (Utils.isNetworkAvailable(context)) {
                Intent intent = new Intent(context, BitesCommentActivity.class);
                intent.putExtra("PostList", reelsData);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.msg_no_internet, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Drops the first character of the matched text, for example "#poetry" becomes "poetry".
         * Opens the post list with category id 0 and that word as both title and hashtag.
         */
        public void openHashtag(View v, int position, String hashText) {
            if (Utils.isNetworkAvailable(v.getContext())) {
                hashText = hashText.substring(1, hashText.length());
                Intent intent = new Intent(v.getContext(), BitesPostListActivity.class);
                intent.putExtra("CAT_ID", 0);
                intent.putExtra("CAT_TITLE", hashText);
                intent.putExtra("HASHTAG", hashText);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "No internet connection! Please try again.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * The read permission depends on the API level: from 33 on it is READ_MEDIA_IMAGES.
         * Permissions are requested only when both read and write are denied, so if either is
         * granted the download starts.
         */
        public void downloadVideo(PostList reelsList) {
            String storage_permission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
            if (Build.VERSION.SDK_INT >= 33) {
                storage_permission = android.Manifest.permission.READ_MEDIA_IMAGES;
            }

            if (ContextCompat.checkSelfPermission(context, storage_permission)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        (Activity) context,
                        new String[]{storage_permission, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1111
                );
            } else {

                Intent intent = new Intent(context, DownloadVideoService.class);
                VideoDownloadModel videoDownloadModel = new VideoDownloadModel();
                // The service receives the download URL, file name and author username of the
                // first image entry.
                videoDownloadModel.setFileUrl(reelsList.getPostImages().get(0).getFile_download());
                videoDownloadModel.setFileName(reelsList.getPostImages().get(0).getFile());
                videoDownloadModel.setUsername(reelsList.getUserInfo().getUser_username());
                intent.putExtra("VideoDownloadModel", videoDownloadModel);
                // The download runs as a foreground service so it can continue after the user
                // leaves the screen. On Android O and later, the service must call startForeground
                // soon after it starts.
                ContextCompat.startForegroundService((Activity) context, intent);
            }

        }

        /**
         * Checks the network first, then uses the same permission rule as downloadVideo.
         * "Default", matched case-insensitively, opens the system share sheet and only logs its
         * errors. Any other value is passed to ShareHelper.shareToApp along with msgShare.
         */
        public void shareVideo(PostList reelsList, String appShare, String msgShare) {
            String storage_permission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
            if (Build.VERSION.SDK_INT >= 33) {
                storage_permission = android.Manifest.permission.READ_MEDIA_IMAGES;
            }
            if (Utils.isNetworkAvailable(context)) {
                ShareHelper shareHelper = new ShareHelper(context, reelsList);
                if (ContextCompat.checkSelfPermission(context, storage_permission)
                        != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            (Activity) context,
                            new String[]{storage_permission, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1111
                    );
                } else {
                    if (appShare.equalsIgnoreCase("Default")) {
                        try {
                            Utils.showShareSheet(context, reelsList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        shareHelper.shareToApp(appShare, msgShare);
                    }
                }
            } else {
                Toast.makeText(context, R.string.msg_no_internet, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
