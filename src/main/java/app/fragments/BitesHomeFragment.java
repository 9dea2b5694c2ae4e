/*
 * Drives the bites home screen. It holds a swipe-to-refresh list that shows either a mixed
 * carousel feed (bites, books, shows, users, series) or a trending post list, chosen by a radio
 * group. Alongside it sit a horizontal strip of trending users, a contest banner and cards that
 * track pending video compression and upload. Each feed is first filled from cached JSON in
 * CacheHelper, then refreshed through BitesAPI calls whose responses replace or extend the list,
 * re-cache it and rebuild the adapter. The pagination fields pageStart and pageCount, and the
 * loading dialog owned by HomeActivity, are shared by both feeds. Two local broadcast receivers
 * keep the screen in step with other screens: one for like, save and comment changes, registered
 * in onCreateView and removed in onDestroy, and one for compression progress, registered in a
 * delayed task from onResume and removed in onPause.
 */
package app.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.activity.result.contract.ActivityResultContracts;

import app.feedback.BaseSearchFragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralevia.matrubharti.FullImagePreviewActivity;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.BitesCardActivity;
import com.bralevia.matrubharti.bites.BitesCommentActivity;
import com.bralevia.matrubharti.bites.BitesContestActivity;
import com.bralevia.matrubharti.bites.BitesNewPostActivity;
import com.bralevia.matrubharti.bites.BitesPostListActivity;
import com.bralevia.matrubharti.bites.BitesVideoDetailActivity;
import com.bralevia.matrubharti.bites.FollowersListActivity;
import com.bralevia.matrubharti.bites.callback.CallbackBite;
import com.bralevia.matrubharti.bites.callback.CallbackListOfPost;
import com.bralevia.matrubharti.bites.callback.CallbackListOfPostTrending;
import com.bralevia.matrubharti.bites.objects.BiteCarosuel;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.bites.objects.PostListTrending;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.bites.objects.VideoCompressionModel;
import com.bralevia.matrubharti.bites.objects.VideoDownloadModel;
import com.bralevia.matrubharti.bites.service.CompressVideoService;
import com.bralevia.matrubharti.bites.service.DownloadVideoService;
import com.bralevia.matrubharti.bites.swipeableVideosV2.BitesSwappableVideosActivity;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.bookshelf.BookListActivity;
import com.bralevia.matrubharti.bookshelf.SeriesDetailActivity;
import com.bralevia.matrubharti.bookshelf.TrendingAuthorListActivity;
import com.bralevia.matrubharti.common.FileUtils;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.ContestModel;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity;
import com.bralevia.matrubharti.vishesh.VideoDetailActivity;
import com.bralevia.matrubharti.vishesh.VideoEpisodeDetailActivity;
import com.bralevia.matrubharti.vishesh.VideoListingActivity;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.vishesh.model.VisheshCarosuelsModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.BitesAPI;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import adapters.BiteFeedAdapter;
import adapters.EmptyRecyclerAdapter;
import adapters.HomeFeedAdapter;
import adapters.TrendingUserAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.screen.BitesActions;
import app.screen.BitesMenu;
import app.share.ShareHelper;
import app.format.CacheHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Must be hosted by HomeActivity: onAttach casts the activity, and the fragment reads its
 * contestModel and loadingDialog fields directly, so any other host activity fails with a
 * ClassCastException on attach.
 */
public class BitesHomeFragment extends BaseSearchFragment {

  private static final String TAG = BitesHomeFragment.class.getSimpleName();
  /**
   * Total item count reported by the last feed response; load-more stops once pageStart reaches
   * it. Zero means no response has set it yet and blocks further pages. Both feeds share it, so
   * after a tab switch the other feed's value applies until the next response arrives.
   */
  private int pageCount = 0;
  /**
   * Set by the reward callback while the ad is on screen and read when the ad is dismissed to
   * decide whether the contest opens. It is reset after each dismissal and whenever a new ad
   * finishes loading.
   */
  private boolean contestAdWatched = false;

  //<editor-fold desc="UI">
  private SwipeRefreshLayout refreshLayout;
  private Toolbar toolbar;
  private RecyclerView homeRecycler, trendingRecycler;
  /**
   * Kept as a field so compressReceiver can trigger the same reload as a pull gesture after an
   * upload succeeds. It is null until onCreateView assigns it.
   */
  private SwipeRefreshLayout.OnRefreshListener refreshListener = null;
  private ProgressBar progressBar;
  private EmptyRecyclerAdapter videosAdapter;
  private TextView contestText;
  private ImageView forwardIcon1, forwardIcon2, forwardIcon3;
  /**
   * Popup of the last post menu opened by showPostMenu; a finished feed load dismisses it so it
   * does not hang over rebuilt rows.
   */
  private PopupWindow popupWindow;
  /**
   * Offline panel built in refreshHome and added to or removed from contentContainer by
   * onRetryClicked.
   */
  private View noInternetView;
  private RadioGroup filterGroup;
  private RadioButton newRadio, trendingRadio, videosRadio;
  //</editor-fold>

  //<editor-fold desc="ANDROID">
  private LayoutInflater layoutInflater;
  private View rootView;
  private LinearLayout compressContainer, contestLayout;
  //</editor-fold>

  //<editor-fold desc="uTIL & DATA">
  private UserPrefs session;
  private CacheHelper prefs;
  /**
   * Sync marker from the last full carousel load. It is sent with page requests and replaced by an
   * empty string on pull-to-refresh; trendingSyncTime plays the same role for the trending feed.
   */
  private String syncTime = "";
  private String trendingSyncTime = "";
  private RelativeLayout contentContainer, secondChildLayout;
  //</editor-fold>

  //<editor-fold desc="ADAPTER">
  private HomeFeedAdapter carouselAdapter;
  private TrendingUserAdapter trendingCarouselAdapter;
  private BiteFeedAdapter trendingAdapter;
  //</editor-fold>

  //<editor-fold desc="LIST, ARRAY & OTHERS">
  private List<PostList> postList = new ArrayList<>();
  /**
   * Fallback source for openPostDetail and sharePost when the menu passes no post. It is also the
   * list a delete edits while the videos tab is checked.
   */
  private List<PostList> postListBackup = new ArrayList<>();
  /**
   * Backs carouselAdapter, with the same null placeholder rule as postList during page loads.
   * Several fetch paths reassign it to a new list, after which the adapter must be rebuilt.
   */
  private List<BiteCarosuel> carouselList = new ArrayList<>();
  /**
   * Users shown in the trending strip. fetchTrendingCarousels replaces it, while
   * loadTrendingCarousels appends cached entries to it.
   */
  private List<PostListTrending> trendingList = new ArrayList<>();
  //</editor-fold>

  //<editor-fold desc="PAGINATION">
  private int pageStart = 0;
  /**
   * Items requested per page, sent as the limit in both feed calls.
   */
  private int pageLimit = 10;
  //</editor-fold>

  private HomeActivity homeActivity;
  private View noBitesView;
  /**
   * Ready rewarded ad, or null while one is loading or after one was shown. openContest only
   * offers the ad dialog when this is non-null.
   */
  private RewardedAd rewardedAd;
  private RecyclerView.LayoutManager trendingLayoutManager;
  private BroadcastReceiver compressReceiver;
  private BroadcastReceiver epostReceiver;

  /**
   * Both receivers are created here so that onResume, onPause and onDestroy register and
   * unregister the same instances. The activity-result launcher is registered in the constructor
   * because registration must happen before the fragment reaches the created state.
   */
  public BitesHomeFragment() {
    registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> result.getResultCode());

    // Shows compression and upload progress of pending videos
    compressReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Progress is keyed by actionID, which becomes the view id of that video's card.
        // Broadcasts with a positive wordID are ignored here, as are any that arrive while the
        // fragment is detached, because compressContainer and requireContext need an attached
        // fragment.
        int actionId = intent.getIntExtra("actionID", -1);
        long wordId = intent.getLongExtra("wordID", -1L);
        if (isAdded() && wordId <= 0L) {
          compressContainer.setVisibility(View.VISIBLE);
          // Reuses the card whose id equals actionID if one exists, so repeated broadcasts for one
          // video update a single card instead of stacking new ones.
          View itemView = compressContainer.findViewById(actionId);
          if (itemView == null) {
            getLayoutInflater();
            itemView = LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_compression, compressContainer, false);
            itemView.setId(actionId);
            compressContainer.addView(itemView);
          }
          compressContainer.requestLayout();
          CardView cardView = (CardView) itemView;
          TextView tvProcessStatus = itemView.findViewById(R.id.tvProcessStatus);
          ProgressBar progressBarCompress = itemView.findViewById(R.id.progressBarCompress);
          ImageView ivThumb = itemView.findViewById(R.id.ivThumb);
          // The flags are tested in this order and only the first true one is applied. A start
          // broadcast makes the card visible, clears its status and progress, and shows a frame of
          // the input video as the thumbnail.
          if (intent.getBooleanExtra("isCompressionStart", false)) {
            cardView.setVisibility(View.VISIBLE);
            tvProcessStatus.setText("");
            progressBarCompress.setProgress(0);
            String inputVideoPath = intent.getStringExtra("currentInputVideoPath");
            // A path is required for the thumbnail. setDataSource and frame extraction can throw
            // on files they cannot read, and the catch then only leaves the thumbnail empty.
            if (inputVideoPath.length() > 0) {
              try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(inputVideoPath);
                Bitmap frameAtTime = retriever.getFrameAtTime();
                if (frameAtTime != null) {
                  ivThumb.setImageBitmap(frameAtTime);
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          } else if (intent.getBooleanExtra("isCompressionSuccess", false)) {
            tvProcessStatus.setText("Compressed Success");
          } else if (intent.getBooleanExtra("isCompressionFailed", false)) {
            tvProcessStatus.setText("Compression Failed");
            cardView.setVisibility(View.GONE);
          } else if (intent.getBooleanExtra("isCompressing", false)) {
            tvProcessStatus.setText("Compressing...");
            progressBarCompress.setProgress(intent.getIntExtra("compressingProgress", 0));
          } else if (intent.getBooleanExtra("isUploading", false)) {
            cardView.setVisibility(View.VISIBLE);
            tvProcessStatus.setText("Uploading...");
            progressBarCompress.setProgress(intent.getIntExtra("uploadingProgress", 0));
          } else if (intent.getBooleanExtra("isUploadSuccess", false)) {
            tvProcessStatus.setText("Upload Success");
            progressBarCompress.setProgress(0);
            cardView.setVisibility(View.GONE);
            refreshListener.onRefresh();
          } else if (intent.getBooleanExtra("isUploadFailed", false)) {
            tvProcessStatus.setText("Upload Failed");
            progressBarCompress.setProgress(0);
            cardView.setVisibility(View.GONE);
          }
        }
      }
    };

    // Applies like, save and comment changes made on other screens
    epostReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // When the fragment is not resumed, updates go to the list of the checked tab; while
        // resumed they go to postList. Each loop stops at the first post whose id matches EPOST_ID
        // and returns after updating that row, so at most one row changes per broadcast.
        if (!isResumed()) {
          intent.getStringExtra("message");
          long postId = intent.getExtras().getLong("EPOST_ID", -1L);
          int action = intent.getExtras().getInt("action");
          String subAction = intent.getStringExtra("subAction");
          if (filterGroup.getCheckedRadioButtonId() == R.id.rbNew) {
            if (carouselList != null) {
              for (int i = 0; i < carouselList.size(); i++) {
                PostList post = carouselList.get(i).getPostList();
                if (post != null) {
                  // Action 101 flips the like flag and moves totalLike by one in the same
                  // direction; for example, a liked post with 5 likes becomes unliked with 4.
                  // Action 102 flips the saved flag, and 103 changes the comment count.
                  if (action == 101) {
                    if (post.getPostId() == postId) {
                      if (post.isUserLiked()) {
                        post.setIsUserLiked(false);
                        post.setTotalLike(post.getTotalLike() - 1);
                      } else {
                        post.setIsUserLiked(true);
                        post.setTotalLike(post.getTotalLike() + 1);
                      }
                      carouselAdapter.notifyItemChanged(i);
                      return;
                    }
                  } else if (action == 102) {
                    if (post.getPostId() == postId) {
                      if (post.isUserSaved()) {
                        post.setIsUserSaved(false);
                      } else {
                        post.setIsUserSaved(true);
                      }
                      carouselAdapter.notifyItemChanged(i);
                      return;
                    }
                  } else if (action == 103 && post.getPostId() == postId) {
                    // A subAction of "add" adds one comment; any other value, or a missing
                    // subAction, removes one.
                    post.setTotalComment(subAction != null && subAction.equals("add")
                        ? post.getTotalComment() + 1 : post.getTotalComment() - 1);
                    carouselAdapter.notifyItemChanged(i);
                    return;
                  }
                }
              }
            }
          } else if (filterGroup.getCheckedRadioButtonId() == R.id.rbNew) {
            for (int i = 0; i < carouselList.size(); i++) {
              PostList post = carouselList.get(i).getPostList();
              if (post != null) {
                if (action == 101) {
                  if (post.getPostId() == postId) {
                    if (post.isUserLiked()) {
                      post.setIsUserLiked(false);
                      post.setTotalLike(post.getTotalLike() - 1);
                    } else {
                      post.setIsUserLiked(true);
                      post.setTotalLike(post.getTotalLike() + 1);
                    }
                    carouselAdapter.notifyItemChanged(i);
                    return;
                  }
                } else if (action == 102) {
                  if (post.getPostId() == postId) {
                    if (post.isUserSaved()) {
                      post.setIsUserSaved(false);
                    } else {
                      post.setIsUserSaved(true);
                    }
                    carouselAdapter.notifyItemChanged(i);
                    return;
                  }
                } else if (action == 103 && post.getPostId() == postId) {
                  post.setTotalComment(subAction != null && subAction.equals("add")
                      ? post.getTotalComment() + 1 : post.getTotalComment() - 1);
                  carouselAdapter.notifyItemChanged(i);
                  return;
                }
              }
            }
          } else {
            // With any other tab checked, the matching row in postList is updated and redrawn
            // through trendingAdapter.
            for (int i = 0; i < postList.size(); i++) {
              PostList post = postList.get(i);
              if (post != null) {
                if (action == 101) {
                  if (post.getPostId() == postId) {
                    if (post.isUserLiked()) {
                      post.setIsUserLiked(false);
                      post.setTotalLike(post.getTotalLike() - 1);
                    } else {
                      post.setIsUserLiked(true);
                      post.setTotalLike(post.getTotalLike() + 1);
                    }
                    trendingAdapter.notifyItemChanged(i);
                    return;
                  }
                } else if (action == 102) {
                  if (post.getPostId() == postId) {
                    if (post.isUserSaved()) {
                      post.setIsUserSaved(false);
                    } else {
                      post.setIsUserSaved(true);
                    }
                    trendingAdapter.notifyItemChanged(i);
                    return;
                  }
                } else if (action == 103 && post.getPostId() == postId) {
                  post.setTotalComment(subAction.equals("add") ? post.getTotalComment() + 1
                      : post.getTotalComment() - 1);
                  trendingAdapter.notifyItemChanged(i);
                  return;
                }
              }
            }
          }
        } else {
          // While resumed, action 103 always adds one comment; subAction is read but not used in
          // this branch.
          intent.getStringExtra("message");
          intent.getStringExtra("subAction");
          long postId = intent.getExtras().getLong("EPOST_ID", -1L);
          int action = intent.getExtras().getInt("action");
          for (int i = 0; i < postList.size(); i++) {
            PostList post = postList.get(i);
            if (post != null) {
              if (action == 101) {
                if (post.getPostId() == postId) {
                  if (post.isUserLiked()) {
                    post.setIsUserLiked(false);
                    post.setTotalLike(post.getTotalLike() - 1);
                  } else {
                    post.setIsUserLiked(true);
                    post.setTotalLike(post.getTotalLike() + 1);
                  }
                  trendingAdapter.notifyItemChanged(i);
                  return;
                }
              } else if (action == 102) {
                if (post.getPostId() == postId) {
                  if (post.isUserSaved()) {
                    post.setIsUserSaved(false);
                  } else {
                    post.setIsUserSaved(true);
                  }
                  trendingAdapter.notifyItemChanged(i);
                  return;
                }
              } else if (action == 103 && post.getPostId() == postId) {
                post.setTotalComment(post.getTotalComment() + 1);
                trendingAdapter.notifyItemChanged(i);
                return;
              }
            }
          }
        }
      }
    };
  }

  /**
   * Retry handler of the offline panel. When the network is back, it drops the panel, empties the
   * carousel, rebuilds its adapter and reloads page 0 of the checked tab with the loading dialog.
   * Otherwise it re-adds the panel, removing it first so it is not added twice.
   */
  private void onRetryClicked(View view) {
    if (Utils.isNetworkAvailable(requireContext())) {
      contentContainer.removeView(noInternetView);
      refreshLayout.setVisibility(View.VISIBLE);
      carouselList.clear();
      pageStart = 0;
      setupCarouselAdapter();
      if (newRadio.isChecked()) {
        fetchCarouselPosts(pageStart, pageLimit, true, true);
      } else if (trendingRadio.isChecked()) {
        fetchTrendingPosts(pageStart, pageLimit, true, true);
      }
    } else {
      refreshLayout.setRefreshing(false);
      if (noInternetView != null) {
        contentContainer.removeView(noInternetView);
      }
      contentContainer.addView(noInternetView);
    }
  }

  /**
   * Pull-to-refresh handler. It reloads the trending users strip without the progress bar, then
   * page 0 of the checked feed as a full refresh, which clears the sync marker and replaces the
   * list. With the videos tab checked, no feed call is made.
   */
  private void refreshHome() {
    if (Utils.isNetworkAvailable(requireContext())) {
      pageStart = 0;
      fetchTrendingCarousels(true);
      if (newRadio.isChecked()) {
        fetchCarouselPosts(pageStart, pageLimit, true, false);
      } else if (trendingRadio.isChecked()) {
        fetchTrendingPosts(pageStart, pageLimit, true, false);
      }
    } else {
      ToastUtils.showToast(requireContext(),
          getString(R.string.msg_no_internet));
      refreshLayout.setRefreshing(false);
      ViewGroup viewGroup = rootView.findViewById(R.id.ll_no_internet);
      // inflate with a non-null root attaches the layout to ll_no_internet and returns that group,
      // so noInternetView holds the container and the retry button is looked up inside it.
      noInternetView = layoutInflater.inflate(R.layout.layout_no_internet_found, viewGroup);
      Button btnTryAgain = noInternetView.findViewById(R.id.btn_try_again);
      btnTryAgain.setOnClickListener(v -> {
        onRetryClicked(v);
      });
    }
  }

  private void scrollToTop() {
    homeRecycler.scrollToPosition(0);
  }

  /**
   * A tab switch shows cached data first, then refreshes it from the network. Choosing videos
   * opens the video activity and re-checks the new tab, which re-enters this listener and loads
   * the carousel behind it.
   */
  private void onFilterChanged(RadioGroup group, int checkedId) {
    if (checkedId == R.id.rbNew) {
      loadCarouselFromCache();
    } else if (checkedId == R.id.rbTrending) {
      loadTrendingFromCache();
    } else if (checkedId == R.id.rbVideos) {
      openVideoList();
    }
    // The scroll is posted so it runs after the swapped adapter has been laid out, so the new list
    // starts at its first row.
    homeRecycler.post(this::scrollToTop);
  }

  private void onRewardEarned(RewardItem rewardItem) {
    contestAdWatched = true;
  }

  /**
   * Shows the rewarded ad. The contest itself opens later from the ad's dismiss callback, and only
   * if onRewardEarned ran. If the ad is gone by the time the user agrees, the contest opens
   * directly.
   */
  private void onContestDialogYes(DialogInterface dialog, int which) {
    if (rewardedAd != null) {
      rewardedAd.show(getActivity(), rewardItem -> onRewardEarned(rewardItem));
    } else {
      Log.e(BitesHomeFragment.TAG, "Ads is not Loaded.");
      Intent intent = new Intent(requireContext(), BitesContestActivity.class);
      intent.putExtra("ContestModel", homeActivity.contestModel);
      startActivity(intent);
    }
  }

  private static void onContestDialogNo(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Edit entry from the post menu. Post types "9" and "10" open BitesCardActivity and all others
   * open BitesNewPostActivity, both with the post under post_data. With no post, the item at
   * position in postListBackup is used, and nothing happens when the backup is empty or position
   * is past its end.
   */
  private void openPostDetail(PostList postData, int position) {
    if (postData != null) {
      if (postData.getPostType().equalsIgnoreCase("9") || postData.getPostType().equalsIgnoreCase("10")) {
        Intent intent = new Intent(requireContext(), BitesCardActivity.class);
        intent.putExtra("post_data", postData);
        startActivity(intent);
      } else {
        Intent intent = new Intent(requireContext(), BitesNewPostActivity.class);
        intent.putExtra("post_data", postData);
        startActivity(intent);
      }
    } else {
      if (postListBackup != null && postListBackup.size() > 0 && position < postListBackup.size()) {
        PostList postDataTemp = postListBackup.get(position);

        if (postDataTemp.getPostType().equalsIgnoreCase("9") || postDataTemp.getPostType().equalsIgnoreCase("10")) {
          Intent intent1 = new Intent(requireContext(), BitesCardActivity.class);
          intent1.putExtra("post_data", postDataTemp);
          startActivity(intent1);
        } else {
          Intent intent1 = new Intent(requireContext(), BitesNewPostActivity.class);
          intent1.putExtra("post_data", postDataTemp);
          startActivity(intent1);
        }
      }
    }
  }

  /**
   * Copy-link entry from the post menu. The link comes from the given post or, when that is null,
   * from postListBackup at position under the same bounds check as openPostDetail.
   */
  private void sharePost(PostList feedItem, int position) {
    if (feedItem != null) {
      ShareHelper shareHelper = new ShareHelper(getActivity(), feedItem);
      shareHelper.copyToClipboard();
    } else {
      if (postListBackup != null && postListBackup.size() > 0 && position < postListBackup.size()) {
        PostList postDataTemp = postListBackup.get(position);
        ShareHelper shareHelper = new ShareHelper(getActivity(),
            postDataTemp);
        shareHelper.copyToClipboard();
      }
    }
  }

  /**
   * Shows the cached carousel response stored under json_dashboar0 when CacheHelper returns it for
   * the limit 24, then refreshes page 0 without the loading dialog. With no cache, the visible
   * list is cleared and page 0 is fetched with the dialog. Offline, only a toast is shown.
   */
  private void loadCarouselFromCache() {
    String cachedJson = prefs.getTextWithin("json_dashboar0", 24);
    if (StringUtils.isNotEmpty(cachedJson)) {
      CallbackBite carouselCallback = new Gson().fromJson(cachedJson, CallbackBite.class);

      if (requireContext() != null && carouselCallback.isSuccess()) {
        // The cached list replaces carouselList as a new reference, which is why the adapter is
        // rebuilt right after.
        carouselList = carouselCallback.getData();
        pageStart = 0;
        setupCarouselAdapter();
        if (Utils.isNetworkAvailable(requireContext())) {
          fetchCarouselPosts(pageStart, pageLimit, true, false);
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }
    } else {
      if (null != carouselList) {
        carouselList.clear();
        if (carouselAdapter != null) {
          carouselAdapter.notifyDataSetChanged();
        }
      }
      if (Utils.isNetworkAvailable(requireContext())) {
        pageStart = 0;
        fetchCarouselPosts(pageStart, pageLimit, true, true);
      } else {
        if (getActivity() != null) {
          ToastUtils.showToast(requireContext(),
              getActivity().getResources().getString(R.string.msg_no_internet));
        }
      }
    }
  }

  /**
   * Re-checking the new tab after starting the activity keeps the videos tab from staying selected
   * when the user returns.
   */
  private void openVideoList() {
    Intent intent = new Intent(requireContext(), BitesSwappableVideosActivity.class);
    startActivity(intent);
    newRadio.setChecked(true);
  }

  /**
   * Trending counterpart of loadCarouselFromCache, using the json_trendingList0 cache key,
   * postList and setupTrendingAdapter.
   */
  private void loadTrendingFromCache() {
    String cachedJson = prefs.getTextWithin("json_trendingList0", 24);
    if (StringUtils.isNotEmpty(cachedJson)) {
      CallbackListOfPost carouselCallback = new Gson().fromJson(cachedJson, CallbackListOfPost.class);
      if (requireContext() != null && carouselCallback.isSuccess()) {
        postList = carouselCallback.getData();
        MessageHelper.doNothingWith(requireContext(), carouselCallback.getData());
        pageStart = 0;
        setupTrendingAdapter();
        if (Utils.isNetworkAvailable(requireContext())) {
          fetchTrendingPosts(pageStart, pageLimit, true, false);
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }
    } else {
      if (postList != null) {
        postList.clear();
        if (trendingAdapter != null) {
          trendingAdapter.notifyDataSetChanged();
        }
      }
      if (Utils.isNetworkAvailable(requireContext())) {
        pageStart = 0;
        fetchTrendingPosts(pageStart, pageLimit, true, true);
      } else {
        if (getActivity() != null) {
          ToastUtils.showToast(requireContext(),
              getActivity().getResources().getString(R.string.msg_no_internet));
        }
      }
    }
  }

  /**
   * Fills the users strip from the list that fetchTrendingCarousels saved under
   * json_trendingList11, if readObjectIfRecent returns it; otherwise it fetches the list when
   * online. Cached entries are appended to trendingList rather than replacing it.
   */
  private void loadTrendingCarousels() {
    String cachedJson = prefs.readObjectIfRecent(requireContext(), "json_trendingList11");
    if (StringUtils.isNotEmpty(cachedJson)) {
      Type listType = new TypeToken<List<PostListTrending>>() {
      }.getType();
      List<PostListTrending> carouselCallback = new Gson().fromJson(cachedJson, listType);
      trendingList.addAll(carouselCallback);
      showTrendingCarousel(trendingList);
    } else {
      if (null != trendingList) {
        trendingList.clear();
      }
      if (Utils.isNetworkAvailable(requireContext())) {
        fetchTrendingCarousels(false);
      } else {
        ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
      }
    }
  }

  /**
   * Passes the poster's name, photo, description, id and languages to ProfileNewActivity. The last
   * extra is keyed by String.valueOf(true), so its key is the text "true". Offline, only a toast
   * is shown.
   */
  private void openUserProfile(View v, PostList postData) {
    if (Utils.isNetworkAvailable(requireContext())) {
      Intent intent = new Intent(requireContext(), ProfileNewActivity.class);
      intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
      intent.putExtra("UNAME", postData.getUserInfo().getUserName());
      intent.putExtra("PHOTO_LINK", postData.getUserInfo().getUser_photo());
      intent.putExtra("USER_USERNAME", postData.getUserInfo().getUser_desc());
      intent.putExtra("UID", postData.getUserInfo().getUserId());
      intent.putExtra("LANGUAGES", postData.getUserInfo().getLanguages());
      intent.putExtra(String.valueOf(true), true);
      startActivity(intent);
    } else {
      ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
    }
  }

  /**
   * Users with an active plan, when an ad is loaded, must agree to watch it before the contest
   * opens. Everyone else goes straight to BitesContestActivity with HomeActivity's contestModel.
   */
  private void openContest() {
    if (rewardedAd != null && session.isPlanActive()) {
      AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
          .setCancelable(false)
          .setMessage(R.string.msg_mandatory_ads_participate)
          .setPositiveButton(R.string.msg_mandatory_ads_yes, (dialog, which) -> onContestDialogYes(dialog, which))
          .setNegativeButton(R.string.msg_mandatory_ads_no, (dialog, which) -> onContestDialogNo(dialog, which))
          .create();
      alertDialog.show();
    } else {
      Intent intent = new Intent(requireContext(), BitesContestActivity.class);
      intent.putExtra("ContestModel", homeActivity.contestModel);
      startActivity(intent);
    }
  }

  /**
   * Opens the post's popup menu and wires its callbacks back to this fragment. The menu's popup is
   * kept in popupWindow so later feed loads can dismiss it.
   */
  private void showPostMenu(View anchorView, int position, PostList postData) {
    long userId = postData.getUserInfo().getUserId();
    boolean isSaved = postData.isUserSaved();
    BitesMenu biteHelper = new BitesMenu(requireContext());
    biteHelper.showMenu(anchorView, postData.getPostId(), position,
        userId, isSaved, postData.getWordId());
    popupWindow = biteHelper.popupWindow;

    biteHelper.setSaveListener(new BitesMenu.OnSaveListener() {
      @Override
      public void onSaveResult(boolean isSaved) {
        try {
          postData.setIsUserSaved(isSaved);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onSaveFailed() {
      }
    });
    biteHelper.setDeleteListener(new BitesMenu.OnDeleteListener() {
      @Override
      public void onDeleteSuccess(int position) {
        if (newRadio.isChecked()) {
          if (carouselList != null && carouselList.size() > 0) {
            carouselList.remove(position);
          }

          if (carouselAdapter != null) {
            carouselAdapter.notifyItemRemoved(position);
          }

          if (carouselList == null || carouselList.size() == 0) {
            showEmptyState();
          }
        } else if (trendingRadio.isChecked()) {
          if (postList != null && postList.size() > 0) {
            postList.remove(position);
          }

          if (trendingAdapter != null) {
            trendingAdapter.notifyItemRemoved(position);
          }

          if (postList == null || postList.size() == 0) {
            showEmptyState();
          }
        } else if (videosRadio.isChecked()) {
          if (postListBackup != null && postListBackup.size() > 0) {
            postListBackup.remove(position);
          }

          if (postListBackup == null || postListBackup.size() == 0) {
            showEmptyState();
          }
        }

        homeRecycler.requestLayout();
        if (getActivity() != null &&
            !getActivity().isFinishing()
            && homeActivity.loadingDialog != null &&
            homeActivity.loadingDialog.isShowing()) {
          homeActivity.loadingDialog.dismiss();
        }
      }

      @Override
      public void onDelete() {
      }
    });

    // Edit and copy-link both act on the post the menu was opened for, with the menu's position as
    // the fallback index.
    biteHelper.setEditListener(position1 -> {
      openPostDetail(postData, position1);
    });

    biteHelper.setCopyUrlListener(position1 -> {
      sharePost(postData, position1);
    });
  }

  /**
   * Each non-empty list builds a new TrendingUserAdapter, and taps open the profile of the tapped
   * user. An empty list leaves the strip as it was, and the progress bar is hidden either way.
   */
  private void showTrendingCarousel(List<PostListTrending> trendingList) {
    if (trendingList.size() > 0) {
      secondChildLayout.setVisibility(View.VISIBLE);
      secondChildLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      trendingCarouselAdapter = new TrendingUserAdapter(trendingList, getContext());
      trendingRecycler.setAdapter(trendingCarouselAdapter);
      trendingCarouselAdapter.setOnItemClickListener((view, position) -> {
        openTrendingUserProfile(trendingList, view, position);
      });
    }
    progressBar.setVisibility(View.GONE);
  }

  /**
   * Called by the adapter near the end of the list. A page is requested only when the server count
   * is known, not yet reached and no refresh is running; with pageCount 25 and pageStart 20 one
   * more page is fetched, while with pageStart 30 the adapter's loading state is just reset. The
   * null row appended first is the placeholder that the response removes.
   */
  private void loadMoreCarousel() {
    try {
      if (Utils.isNetworkAvailable(requireContext())) {
        if (pageCount != 0 && pageStart < pageCount && !refreshLayout.isRefreshing()) {
          carouselList.add(null);
          carouselAdapter.notifyItemInserted(carouselList.size() - 1);
          fetchCarouselPosts(pageStart, pageLimit, false, false);
        } else {
          if (carouselAdapter != null) {
            carouselAdapter.resetLoading();
          }
        }
      } else {
        if (carouselAdapter != null) {
          carouselAdapter.resetLoading();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Trending counterpart of loadMoreCarousel. It appends the placeholder to postList and shares
   * the same pageStart and pageCount checks.
   */
  private void loadMorePosts() {
    try {
      if (Utils.isNetworkAvailable(requireContext())) {
        if (pageCount != 0 && pageStart < pageCount && !refreshLayout.isRefreshing()) {
          postList.add(null);
          trendingAdapter.notifyItemInserted(postList.size() - 1);
          fetchTrendingPosts(pageStart, pageLimit, false, false);
        } else {
          if (trendingAdapter != null) {
            trendingAdapter.resetLoading();
          }
        }
      } else {
        if (trendingAdapter != null) {
          trendingAdapter.resetLoading();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Ignores a position past the end of the list, so a tap on a stale row opens nothing.
   */
  private void openTrendingUserProfile(List<PostListTrending> trendingList, View v, int position) {
    if (Utils.isNetworkAvailable(requireContext())) {
      if (position < trendingList.size()) {
        PostListTrending userData = trendingList.get(position);
        Intent intent = new Intent(requireContext(), ProfileNewActivity.class);
        intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
        intent.putExtra("UNAME", userData.getUser_info().getUserName());
        intent.putExtra("PHOTO_LINK", userData.getUser_info().getUser_photo());
        intent.putExtra("USER_USERNAME", userData.getUser_info().getUser_desc());
        intent.putExtra("UID", userData.getUser_info().getUserId());
        intent.putExtra("LANGUAGES", userData.getUser_info().getLanguages());
        intent.putExtra(String.valueOf(true), true);
        startActivity(intent);
      }
    } else {
      ToastUtils.showToast(requireContext(),
          getString(R.string.check_internet));
    }
  }

  private void openNewPostScreen(View view) {
    Intent intent = new Intent(requireContext(), BitesNewPostActivity.class);
    startActivity(intent);
  }

  /**
   * Replaces everything in contentContainer, the feed included, with the no-bites layout; its
   * button opens the new-post screen. It needs the fragment's view to exist, since it copies that
   * view's layout params onto the panel.
   */
  public void showEmptyState() {
    noBitesView = layoutInflater.inflate(R.layout.layout_bites_no_bites_found, null);
    RelativeLayout rlNoDataFound = noBitesView.findViewById(R.id.rl_no_data_found);
    AppCompatButton btnStartPost = noBitesView.findViewById(R.id.btn_start_post);
    rlNoDataFound.setLayoutParams(getView().getLayoutParams());
    contentContainer.removeAllViews();
    contentContainer.addView(noBitesView);
    btnStartPost.setOnClickListener(view -> {
      openNewPostScreen(view);
    });
  }

  /**
   * Null hides the banner. Otherwise the text is the contest's home title prefixed with # when
   * isVisibleOnHome is set, or a generic prompt. The arrow animation is then started, and taps on
   * the banner go to openContest.
   */
  public void updateContestBanner(ContestModel contestModel) {
    if (contestModel == null) {
      contestLayout.setVisibility(View.GONE);
    } else {
      if (contestModel.isVisibleOnHome()) {
        contestText.setText(Utils.whiteTranslucentText("#" + contestModel.getWordTitleHome()));
      } else {
        contestText.setText(R.string.msg_click_here_to_see);
      }
      Utils.startStaggeredAnimations(forwardIcon1, forwardIcon2, forwardIcon3);
      contestLayout.setVisibility(View.VISIBLE);
      contestLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openContest();
        }
      });
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    homeActivity = (HomeActivity) getActivity();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Each newly created fragment starts paging from offset 0.
    pageStart = 0;
  }

  /**
   * Binds the views, then sets up refresh, both recyclers and the tab listener before calling
   * openTrendingRadio. Because the listener is attached first, the tab checked there runs
   * onFilterChanged and so starts the first feed load. The toolbar belongs to the activity, and
   * fetch responses look up the notification badge inside it.
   */
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_bites_home, container, false);
    session = new UserPrefs(requireContext());
    prefs = new CacheHelper(getActivity());
    refreshLayout = rootView.findViewById(R.id.refresh_layout_home);
    trendingRecycler = rootView.findViewById(R.id.recycle_home_trending_post);
    secondChildLayout = rootView.findViewById(R.id.rl_second_child_home);
    progressBar = rootView.findViewById(R.id.progress_home);
    contentContainer = rootView.findViewById(R.id.main_ll_home);
    toolbar = getActivity().findViewById(R.id.appBar);
    contestLayout = rootView.findViewById(R.id.llContest);
    contestText = rootView.findViewById(R.id.tvContestText);
    forwardIcon1 = rootView.findViewById(R.id.ivForward1);
    forwardIcon2 = rootView.findViewById(R.id.ivForward2);
    forwardIcon3 = rootView.findViewById(R.id.ivForward3);
    filterGroup = rootView.findViewById(R.id.radioGroup);
    newRadio = rootView.findViewById(R.id.rbNew);
    trendingRadio = rootView.findViewById(R.id.rbTrending);
    videosRadio = rootView.findViewById(R.id.rbVideos);
    compressContainer = rootView.findViewById(R.id.llCompressParent);

    session.setCurrMod(2);
    // The system inflater kept here is used by refreshHome and showEmptyState for the offline and
    // empty panels.
    layoutInflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshLayout_colorScheme));
    refreshListener = () -> {
      refreshHome();
    };
    refreshLayout.setOnRefreshListener(refreshListener);

    homeRecycler = rootView.findViewById(R.id.recycle_home);

    // The users strip scrolls horizontally and the feed vertically, and only the feed gets the
    // divider decoration.
    trendingLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
    trendingRecycler.setLayoutManager(trendingLayoutManager);
    homeRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));

    DividerItemDecoration itemDecorator = new DividerItemDecoration(homeRecycler.getContext(),
        DividerItemDecoration.VERTICAL);
    Drawable dividerHorizontal = ContextCompat.getDrawable(requireContext(), R.drawable.divider_ebite_home);
    itemDecorator.setDrawable(dividerHorizontal);
    homeRecycler.addItemDecoration(itemDecorator);

    filterGroup.setOnCheckedChangeListener((group, checkedId) -> {
      onFilterChanged(group, checkedId);
    });

    openTrendingRadio();

    // Registered here and removed in onDestroy, so updates also arrive while the fragment is
    // paused behind another screen.
    LocalBroadcastManager.getInstance(requireContext()).registerReceiver(epostReceiver, new IntentFilter("epostUpdate"));

    updateContestBanner(homeActivity.contestModel);

    // The rewarded ad is only preloaded for active plans, matching the plan check in openContest.
    if (session.isPlanActive()) {
      loadRewardedAd();
    }
    return rootView;
  }

  // Opens the trending tab once a day, otherwise the new tab
  private void openTrendingRadio() {
    Calendar calendar = Calendar.getInstance();
    UserPrefs session = new UserPrefs(requireContext());
    long seenMiliSeconds = session.getLastTrendingSeen();

    long currentMillis = calendar.getTimeInMillis();
    if (currentMillis > seenMiliSeconds) {
      calendar.add(Calendar.DAY_OF_YEAR, 1);
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      session.setLastTrendingSeen(calendar.getTimeInMillis());
      trendingRadio.setChecked(true);
    } else {
      newRadio.setChecked(true);
    }
  }

  /**
   * Unregisters the receiver that onCreateView registered; any exception raised here is only
   * logged so the superclass still runs.
   */
  @Override
  public void onDestroy() {
    try {
      if (epostReceiver != null) {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(epostReceiver);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }


  /**
   * Drops the progress receiver on each pause; onResume registers it again after its delay when
   * compression jobs are pending.
   */
  @Override
  public void onPause() {
    try {
      if (compressReceiver != null) {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(compressReceiver);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onPause();
  }

  /**
   * Handles request code 1111, which the download and share actions use. On denial, when neither
   * the read permission nor WRITE_EXTERNAL_STORAGE should show a rationale, ToastUtils shows its
   * permission toast for Storage. A grant needs no action here, and the user repeats the tap.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    String storagePermission = "";
    // From API level 33 the read permission checked is READ_MEDIA_IMAGES; below that it is
    // READ_EXTERNAL_STORAGE.
    if (Build.VERSION.SDK_INT >= 33) {
      storagePermission = Manifest.permission.READ_MEDIA_IMAGES;
    } else {
      storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
    }
    if (requestCode == 1111) {
      if (!(grantResults.length > 0) || !(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), storagePermission) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          ToastUtils.showPermissionToast(getActivity(), "Storage");
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // The work waits 3000 ms and then rechecks isAdded, so a fragment left within that time does
    // nothing. Pending compression jobs come from AppPrefs as a JSON list of
    // VideoCompressionModel; an empty string skips the cards entirely.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (isAdded() && requireContext() != null) {
          String modelJson = AppPrefs.getVideoCompressionModels(requireContext());
          if (modelJson.length() > 0) {
            // The receiver listens on the same action string used by the start intents sent below,
            // so those intents create the cards through its isCompressionStart branch.
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(compressReceiver, new IntentFilter(
                ""));
            Gson gson = new Gson();
            List<VideoCompressionModel> videoCompressionModels = gson.fromJson(modelJson, new TypeToken<List<VideoCompressionModel>>() {
            }.getType());
            if (videoCompressionModels != null && videoCompressionModels.size() > 0) {
              for (int i = 0; i < videoCompressionModels.size(); i++) {
                VideoCompressionModel model = videoCompressionModels.get(i);
                Intent intent = new Intent("");
                intent.putExtra("isCompressionStart", true);
                intent.putExtra("actionID", model.getActionID());
                intent.putExtra("wordID", model.getWord_id());
                intent.putExtra("currentInputVideoPath", model.getCurrentInputVideoPath());
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
                // The service is started for a model only while CompressVideoService.uploadActive
                // is false.
                if (!CompressVideoService.uploadActive) {
                  Intent intent1 = new Intent(requireContext(), CompressVideoService.class);
                  intent1.putExtra("VideoCompressionModel", model);
                  getActivity().startService(intent1);
                }
              }
              compressContainer.setVisibility(View.VISIBLE);
            } else {
              compressContainer.setVisibility(View.GONE);
            }
          }
          //fb analytics
          FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
          Bundle bundle = new Bundle();
          bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME,
              "Bites Home");
          bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS,
              BitesHomeFragment.class.getSimpleName());
          firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
      }
    }, 3000);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The strip load runs after onCreateView returns, because it touches progressBar,
    // secondChildLayout and trendingRecycler, which are bound there.
    loadTrendingCarousels();
  }

  /**
   * Loads a rewarded ad and, once it arrives, attaches the callback that decides what happens
   * after it is shown. Each dismissal clears the ad and loads a new one, so one is ready for the
   * next contest entry.
   */
  public void loadRewardedAd() {
    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
      @Override
      public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        Log.e(TAG, "onRewardedAdClosed = " + contestAdWatched);
        // The contest opens only when the reward callback fired before dismissal; closing the ad
        // early shows the mandatory-ads toast instead.
        if (contestAdWatched) {
          Intent intent = new Intent(requireContext(), BitesContestActivity.class);
          intent.putExtra("ContestModel", homeActivity.contestModel);
          startActivity(intent);
        } else {
          ToastUtils.showToastRes(requireActivity(), R.string.msg_mandatory_rewarded_ads);
        }
        rewardedAd = null;
        loadRewardedAd();
        contestAdWatched = false;
      }

      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        Log.e(TAG, "onRewardedAdFailedToShow = " + adError.getMessage());
        Intent intent = new Intent(requireContext(), BitesContestActivity.class);
        intent.putExtra("ContestModel", homeActivity.contestModel);
        startActivity(intent);
      }

      @Override
      public void onAdImpression() {
        super.onAdImpression();
      }

      @Override
      public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
      }
    };
    AdRequest adRequest = new AdRequest.Builder().build();

    RewardedAd.load(requireContext(), getString(R.string.banner_ad_RewardedId),
        adRequest, new RewardedAdLoadCallback() {
          @Override
          public void onAdLoaded(@NonNull RewardedAd ad) {
            contestAdWatched = false;
            rewardedAd = ad;
            rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
          }
        });
  }

  /**
   * Requests a page of the mixed carousel feed. start and limit select the page;
   * isFromPullToRefresh sends an empty syncTime and makes the response replace the list;
   * isShowLoader shows HomeActivity's loading dialog, but only for the first page. Offline,
   * nothing happens, so callers check the network and show the toast themselves.
   */
  public void fetchCarouselPosts(int start, int limit, boolean isFromPullToRefresh, boolean isShowLoader) {
    if (Utils.isNetworkAvailable((requireContext()))) {
      if (isShowLoader && start == 0) {
        if (homeActivity.loadingDialog != null && !homeActivity.loadingDialog.isShowing()) {
          if (!getActivity().isFinishing()) {
            homeActivity.loadingDialog.show();
          }
        }
      }

      BitesAPI bitesAPI = ApiFactory.createBitesApi();
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("login_user_id", session.getUserId());
        jsonObject.put("languages", session.getLang());
        jsonObject.put("start", start);
        jsonObject.put("limit", limit);
        // The data_type list asks for every kind of item the carousel adapter can render.
        jsonObject.put("data_type", "bites,book,show,user,series");
        jsonObject.put("device_type", "android");
        if (isFromPullToRefresh) {
          jsonObject.put("syncTime", "");
        } else {
          jsonObject.put("syncTime", syncTime);
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }

      // The JSON object is sent as text, so a JSONException while filling it still sends whatever
      // fields were put before the failure.
      RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
          String.valueOf(jsonObject));

      String token = "YOUR_API_KEY";
      String languageKey = session.getEffectiveLocale();
      // Token and effective locale travel as separate arguments next to the JSON body.
      Call<ResponseBody> call = bitesAPI.getHomePostList(token, languageKey, body);
      call.enqueue(new Callback<ResponseBody>() {
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
          t.printStackTrace();
          // UI is touched only while the fragment has an activity, since the call can finish after
          // the user has left.
          if (getActivity() != null) {
            refreshLayout.setEnabled(true);
            if (getActivity() != null &&
                !getActivity().isFinishing() &&
                homeActivity.loadingDialog != null && homeActivity.loadingDialog.isShowing()) {
              homeActivity.loadingDialog.dismiss();
            }
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast(requireContext(), getString(R.string.msg_something_wrong));
          }

        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          try {
            if (response.isSuccessful()) {
              String json = response.body().string();
              CallbackBite callbackBite = new Gson().fromJson(json, CallbackBite.class);
              // Results are applied only when the fragment is visible, the new tab is still
              // checked and the server reports success. Otherwise they are dropped, though the
              // finally block still closes the dialog and the refresh spinner.
              if (isVisible() && newRadio.isChecked() && callbackBite.isSuccess()) {
                AppCompatTextView tvNotificationCount = toolbar.findViewById(R.id.tvNotificationCount);
                LinearLayoutCompat llToolbarCustom = toolbar.findViewById(R.id.ll_toolbar_custom);

                int unSeenCount = callbackBite.getUnreadCount();
                // A positive unread count shows the toolbar badge and is saved to AppPrefs. Above
                // 9, the badge shows the txt_count_toolbar string instead of the number, so 12
                // shows that string and 7 shows "7". A count of zero or less clears the saved
                // value and hides the badge.
                if (unSeenCount > 0) {
                  llToolbarCustom.setVisibility(View.VISIBLE);
                  AppPrefs.setNotiBitesCount(newRadio.getContext(),
                      String.valueOf(callbackBite.getUnreadCount()));

                  if (callbackBite.getUnreadCount() > 9) {
                    tvNotificationCount.setText(getString(R.string.txt_count_toolbar));
                  } else {
                    tvNotificationCount.setText(
                        Utils.isFilled(String.valueOf(callbackBite.getUnreadCount())) ?
                            String.valueOf(callbackBite.getUnreadCount()) : "");
                  }
                } else {
                  AppPrefs.setNotiBitesCount(newRadio.getContext(),
                      "");
                  llToolbarCustom.setVisibility(View.GONE);
                }

                // There are three cases. A pull-to-refresh replaces the list, stores the new
                // syncTime and count, and caches the raw JSON. A non-empty list means a page load,
                // which appends. An empty list is treated as a first load and replaced in the same
                // way as a refresh.
                if (isFromPullToRefresh) {
                  syncTime = callbackBite.getSyncTime();
                  pageCount = callbackBite.getCount();
                  if (null != carouselList) {
                    carouselList.clear();
                  }
                  carouselList = callbackBite.getData();
                  MessageHelper.doNothingWith(requireContext(), callbackBite.getData());
                  prefs.saveCachedText("json_dashboar0", json);
                  if (carouselAdapter != null) {
                    carouselAdapter.resetLoading();
                    carouselAdapter = null;
                  }
                  // pageStart is set to the size of the new first page, so the next load-more asks
                  // for the items after it.
                  pageStart = carouselList.size();
                  setupCarouselAdapter();
                } else if (carouselList != null && carouselList.size() > 0) {
                  // The list ends with the null placeholder added by loadMoreCarousel, and
                  // removing it before appending keeps adapter positions aligned. With 10 posts
                  // plus the placeholder, sSize is 11 and one row at 10 is removed; a page of 10
                  // is then inserted at 10, giving pageStart 20.
                  int sSize = carouselList.size();
                  // Remove loading item
                  carouselList.remove(carouselList.size() - 1);
                  int scrollPosition = carouselList.size();
                  carouselAdapter.notifyItemRangeRemoved(scrollPosition, sSize - scrollPosition);
                  pageCount = callbackBite.getCount();
                  List<BiteCarosuel> result = callbackBite.getData();

                  MessageHelper.doNothingWith(requireContext(), callbackBite.getData());
                  carouselList.addAll(result);
                  carouselAdapter.notifyItemRangeInserted(scrollPosition,
                      result.size());
                  carouselAdapter.resetLoading();
                  pageStart = carouselList.size();
                } else {
                  pageCount = callbackBite.getCount();
                  syncTime = callbackBite.getSyncTime();
                  pageStart = 0;
                  if (null != carouselList) {
                    carouselList.clear();
                  }
                  carouselList = callbackBite.getData();
                  MessageHelper.doNothingWith(requireContext(), callbackBite.getData());
                  prefs.saveCachedText("json_dashboar0", json);
                  if (carouselAdapter != null) {
                    carouselAdapter.resetLoading();
                    carouselAdapter = null;
                  }
                  setupCarouselAdapter();
                  pageStart = carouselList.size();
                }

                // A reload invalidates row positions, so an open post menu is closed, either this
                // fragment's popup or one that BitesActions tracks.
                if (popupWindow != null && popupWindow.isShowing()) {
                  popupWindow.dismiss();
                } else {
                  BitesActions.dismissPopup(requireContext());
                }

                if (carouselAdapter != null) {
                  carouselAdapter.resetLoading();
                }
                refreshLayout.setEnabled(true);
              }
            } else {
              ToastUtils.showToastRes(requireContext(), R.string.msg_something_wrong);
              refreshLayout.setEnabled(true);
            }
          } catch (Exception e) {
            e.printStackTrace();
            refreshLayout.setEnabled(true);
          } finally {
            // Runs on every outcome, including dropped results and parse errors, so the dialog and
            // the spinner cannot stay on screen.
            if (getActivity() != null &&
                !getActivity().isFinishing() &&
                homeActivity.loadingDialog != null && homeActivity.loadingDialog.isShowing()) {
              homeActivity.loadingDialog.dismiss();
            }
            refreshLayout.setRefreshing(false);
          }
        }
      });
    }
  }

  /**
   * Trending counterpart of fetchCarouselPosts. Parameters go as call arguments rather than a JSON
   * body, and pull-to-refresh passes an empty sync time instead of trendingSyncTime. Unlike the
   * carousel call, the unread count is shown but not saved to AppPrefs.
   */
  public void fetchTrendingPosts(int start, int limit, boolean isFromPullToRefresh, boolean isShowLoader) {
    if (Utils.isNetworkAvailable((requireContext()))) {

      if (isShowLoader && start == 0) {
        if (homeActivity.loadingDialog != null && !homeActivity.loadingDialog.isShowing()) {
          if (!getActivity().isFinishing()) {
            homeActivity.loadingDialog.show();
          }
        }
      }

      BitesAPI bitesAPI = ApiFactory.createBitesApi();
      Call<ResponseBody> call;
      if (isFromPullToRefresh) {
        call = bitesAPI.getTrendingListPosts(session.getUserId(), session.getLang(), "",
            start, limit, "android", "YOUR_API_KEY",
            session.getEffectiveLocale());
      } else {
        call = bitesAPI.getTrendingListPosts(session.getUserId(), session.getLang(), trendingSyncTime,
            start, limit, "android", "YOUR_API_KEY",
            session.getEffectiveLocale());
      }

      call.enqueue(new Callback<ResponseBody>() {
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
          t.printStackTrace();
          if (getActivity() != null) {
            refreshLayout.setEnabled(true);
            if (getActivity() != null &&
                !getActivity().isFinishing() &&
                homeActivity.loadingDialog != null && homeActivity.loadingDialog.isShowing()) {
              homeActivity.loadingDialog.dismiss();
            }
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast(requireContext(), getString(R.string.msg_something_wrong));
          }
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          try {
            if (response.isSuccessful()) {
              String json = response.body().string();
              // The spinner is stopped before parsing; the finally block stops it again for the
              // other outcomes.
              refreshLayout.setRefreshing(false);
              CallbackListOfPost callbackListOfPost = new Gson().fromJson(json,
                  CallbackListOfPost.class);
              // Results apply only while the fragment is visible, the trending tab is checked and
              // the server reports success.
              if (isVisible() && trendingRadio.isChecked() && callbackListOfPost.isSuccess()) {
                AppCompatTextView tvNotificationCount = toolbar.findViewById(R.id.tvNotificationCount);
                LinearLayoutCompat llToolbarCustom = toolbar.findViewById(R.id.ll_toolbar_custom);

                if (callbackListOfPost.getUnreadCount() > 0) {
                  llToolbarCustom.setVisibility(View.VISIBLE);
                  if (callbackListOfPost.getUnreadCount() > 9) {
                    tvNotificationCount.setText(getString(R.string.txt_count_toolbar));
                  } else {
                    tvNotificationCount.setText(
                        Utils.isFilled(String.valueOf(callbackListOfPost.getUnreadCount())) ?
                            String.valueOf(callbackListOfPost.getUnreadCount()) : "");
                  }
                } else {
                  llToolbarCustom.setVisibility(View.GONE);
                }

                // These are the same three cases as the carousel feed, caching full loads under
                // json_trendingList0 for loadTrendingFromCache.
                if (isFromPullToRefresh) {
                  trendingSyncTime = callbackListOfPost.getSyncTime();
                  pageCount = callbackListOfPost.getCount();
                  if (null != postList) {
                    postList.clear();
                  }
                  postList = callbackListOfPost.getData();
                  MessageHelper.doNothingWith(requireContext(), callbackListOfPost.getData());
                  prefs.saveCachedText("json_trendingList0", json);
                  if (trendingAdapter != null) {
                    trendingAdapter.resetLoading();
                    trendingAdapter = null;
                  }
                  pageStart = postList.size();
                  setupTrendingAdapter();
                } else if (postList != null && postList.size() > 0) {
                  // Removes the placeholder from loadMorePosts and appends the new page at its
                  // slot, for example inserting 10 items at position 10 when 10 posts were loaded
                  // before.
                  int sSize = postList.size();
                  // Remove loading item
                  postList.remove(postList.size() - 1);

                  int scrollPosition = postList.size();
                  trendingAdapter.notifyItemRangeRemoved(scrollPosition, sSize - scrollPosition);
                  pageCount = callbackListOfPost.getCount();
                  List<PostList> mModelList = callbackListOfPost.getData();

                  postList.addAll(mModelList);
                  MessageHelper.doNothingWith(requireContext(), callbackListOfPost.getData());
                  trendingAdapter.notifyItemRangeInserted(scrollPosition,
                      mModelList.size());
                  trendingAdapter.resetLoading();
                  pageStart = postList.size();
                } else {
                  pageCount = callbackListOfPost.getCount();
                  trendingSyncTime = callbackListOfPost.getSyncTime();
                  pageStart = 0;
                  if (null != postList) {
                    postList.clear();
                  }
                  postList = callbackListOfPost.getData();
                  MessageHelper.doNothingWith(requireContext(), callbackListOfPost.getData());
                  prefs.saveCachedText("json_trendingList0", json);
                  if (trendingAdapter != null) {
                    trendingAdapter.resetLoading();
                    trendingAdapter = null;
                  }
                  setupTrendingAdapter();
                  pageStart = postList.size();
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                  popupWindow.dismiss();
                } else {
                  BitesActions.dismissPopup(requireContext());
                }

                if (trendingAdapter != null) {
                  trendingAdapter.resetLoading();
                }
                refreshLayout.setEnabled(true);
              }
            } else {
              ToastUtils.showToastRes(requireContext(), R.string.msg_something_wrong);
              refreshLayout.setEnabled(true);
            }
          } catch (Exception e) {
            e.printStackTrace();
            refreshLayout.setEnabled(true);
          } finally {
            if (getActivity() != null &&
                !getActivity().isFinishing() &&
                homeActivity.loadingDialog != null && homeActivity.loadingDialog.isShowing()) {
              homeActivity.loadingDialog.dismiss();
            }
            refreshLayout.setRefreshing(false);
          }
        }
      });
    }
  }

  /**
   * Loads the trending users strip, showing the progress bar unless the load comes from
   * pull-to-refresh. On success, the list replaces trendingList, is saved under
   * json_trendingList11 for loadTrendingCarousels, and is rendered. An unsuccessful response hides
   * the strip, while a network failure leaves it as it was and shows a toast.
   */
  public void fetchTrendingCarousels(boolean isFromPullToRefresh) {
    if (!isFromPullToRefresh) {
      progressBar.setVisibility(View.VISIBLE);
    }
    // setMinimumHeight takes pixels and keeps room for the strip while the request runs; each
    // outcome resets the layout height to WRAP_CONTENT.
    secondChildLayout.setMinimumHeight(195);
    BitesAPI bitesAPI = ApiFactory.createBitesApi();
    Call<ResponseBody> call = bitesAPI.getTrendingPost1(session.getUserId(), session.getLang(),
        "android", "YOUR_API_KEY",
        session.getEffectiveLocale());
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        if (getActivity() != null) {
          secondChildLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
          refreshLayout.setEnabled(true);
          refreshLayout.setRefreshing(false);
          progressBar.setVisibility(View.GONE);
          ToastUtils.showToast(requireContext(), getString(R.string.msg_something_wrong));
        }
      }

      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
          refreshLayout.setEnabled(true);
          String json = null;
          try {
            json = response.body().string();
          } catch (IOException e) {
            e.printStackTrace();
          }
          CallbackListOfPostTrending callbackListOfPost = new Gson().fromJson(json,
              CallbackListOfPostTrending.class);
          if (callbackListOfPost.isSuccess()) {
            if (null != trendingList) {
              trendingList.clear();
            }
            trendingList = callbackListOfPost.getDataTrending();
            CacheHelper.saveTrendingList(getContext(), "json_trendingList11", trendingList);
            showTrendingCarousel(trendingList);
          } else {
            secondChildLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            secondChildLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
          }
        } else {
          secondChildLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
          secondChildLayout.setVisibility(View.GONE);
          progressBar.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      Log.e(TAG, "animate here");
    } else {
      Log.e(TAG, "fragment is no longer visible");
    }
  }

  /**
   * Builds a new HomeFeedAdapter over the current carouselList and sets it on homeRecycler,
   * replacing whichever adapter was there. Fetch code calls it after reassigning carouselList so
   * the new list reaches the screen. The read permission chosen here is captured by the download
   * and share callbacks.
   */
  public void setupCarouselAdapter() {
    String storagePermission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
        : Manifest.permission.READ_EXTERNAL_STORAGE;
    carouselAdapter = new HomeFeedAdapter(carouselList, requireContext(), homeRecycler);
    carouselAdapter.setLoadMoreListener(this::loadMoreCarousel);
    carouselAdapter.setItemListener(new HomeFeedAdapter.OnItemActionListener() {
      @Override
      public void onItemClick(View view, int position) {
        Intent intent = new Intent(view.getContext(), UpgradePlanActivity.class);
        startActivity(intent);
      }

      @Override
      public void onSeeMoreClick(View view, int position) {
        if (Utils.isNetworkAvailable(requireContext())) {
          // Opens the comments of the item's post with the keyboard raised; a null row, such as
          // the loading placeholder, is skipped.
          if (carouselList.size() > 0 && carouselList.get(position) != null) {
            BiteCarosuel biteFeedPostHeader = carouselList.get(position);
            Intent intent = new Intent(requireContext(), BitesCommentActivity.class);
            intent.putExtra("PostList", biteFeedPostHeader.getPostList());
            intent.putExtra("showKeyBoard", true);
            startActivity(intent);
          }
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onSeriesSelected(BooksSeries bookSeries,
                                   ArrayList<BooksSeries> seriesArrayList, int extraPosition) {
        if (Utils.isNetworkAvailable(requireContext())) {
          Intent intent = new Intent(requireContext(), SeriesDetailActivity.class);
          intent.putExtra("ebook_id", bookSeries.ebook_id);
          intent.putExtra("extraPosition", extraPosition);
          intent.putExtra("extraBookList", Utils.pickSeriesAt(seriesArrayList, extraPosition));
          intent.putExtra("sort_by", 1);
          requireContext().startActivity(intent);
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onBookSelected(eBook ebook, ArrayList<eBook> bookArrayList, int extraPosition) {
        if (Utils.isNetworkAvailable(requireContext())) {
          Intent intent = new Intent(requireContext(), BookDetailActivity.class);
          intent.putExtra("ebook_id", ebook.getId());
          intent.putExtra("extraPosition", extraPosition);
          intent.putExtra("extraBookList", bookArrayList);
          intent.putExtra("sort_by", 6);
          requireContext().startActivity(intent);
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onMentionClick(View v, int position, String mention) {
        if (Utils.isNetworkAvailable(requireContext())) {
          // Drops the first character of the mention, so "#poetry" opens the post list for
          // "poetry" under category id 0.
          String hashTag = mention.substring(1, mention.length());
          Intent intent = new Intent(requireContext(), BitesPostListActivity.class);
          intent.putExtra("CAT_ID", 0);
          intent.putExtra("CAT_TITLE", hashTag);
          intent.putExtra("HASHTAG", hashTag);
          startActivity(intent);
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onReportClick(View v, int position) {
        BiteCarosuel biteFeedPostHeader = carouselList.get(position);
        showPostMenu(v, position, biteFeedPostHeader.getPostList());
      }

      @Override
      public void onCommentsCountClick(View view, int position) {
        if (Utils.isNetworkAvailable(requireContext())) {
          if (carouselList.size() > 0 && carouselList.get(position) != null) {
            BiteCarosuel biteCarosuel = carouselList.get(position);
            Intent intent = new Intent(requireContext(), BitesCommentActivity.class);
            intent.putExtra("PostList", biteCarosuel.getPostList());
            startActivity(intent);
          }
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onVideoClick(View view, int position) {
        if (Utils.isNetworkAvailable(requireContext())) {
          BiteCarosuel biteCarosuel = carouselList.get(position);
          Intent intent = new Intent(requireContext(), BitesVideoDetailActivity.class);
          intent.putExtra("PostList", biteCarosuel.getPostList());
          startActivity(intent);
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onShowSelected(ShowModel showModel) {
        Intent intent = null;
        // Show type "1" opens VideoDetailActivity and any other type opens
        // VideoEpisodeDetailActivity; both receive only the show id under the ShowModel key.
        if (showModel.getType().equalsIgnoreCase("1")) {
          intent = new Intent(requireContext(), VideoDetailActivity.class);
        } else {
          intent = new Intent(requireContext(), VideoEpisodeDetailActivity.class);
        }
        intent.putExtra("ShowModel", showModel.getId());
        startActivity(intent);
      }

      @Override
      public void onLikesCountClick(View view, int position) {
        if (Utils.isNetworkAvailable(requireContext())) {
          BiteCarosuel biteCarosuel = carouselList.get(position);
          // The likers list opens only when the post has at least one like.
          if (biteCarosuel.getPostList().getTotalLike() != 0) {
            Intent intent = new Intent(requireContext(), FollowersListActivity.class);
            intent.putExtra("LIST_TYPE", "LIKE_LIST");
            intent.putExtra("UID", session.getUserId());
            intent.putExtra("POST_ID", biteCarosuel.getPostList().getPostId());
            startActivity(intent);
          }
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onDownloadClick(View view, int position) {
        // Permission is requested only when both the read and the write permission are missing; if
        // either one is granted, the download goes ahead. The first attached file decides the
        // route: a MIME type containing "video", looked up from the file extension, goes to
        // DownloadVideoService as a foreground service. Anything else, including unknown
        // extensions, goes to MediaDownloadTask on the thread pool.
        if (ContextCompat.checkSelfPermission(getActivity(),
            storagePermission) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          requestPermissions(new String[]{storagePermission, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
        } else {
          BiteCarosuel biteCarosuel = carouselList.get(position);
          PostList postData = biteCarosuel.getPostList();
          String extension = MimeTypeMap.getFileExtensionFromUrl(postData.getPostImages().get(0).getFile());
          MimeTypeMap mime = MimeTypeMap.getSingleton();
          String type = mime.getMimeTypeFromExtension(extension);
          if (type != null && type.contains("video")) {
            Intent intent = new Intent(view.getContext(), DownloadVideoService.class);
            VideoDownloadModel model = new VideoDownloadModel();
            model.setFileUrl(postData.getPostImages().get(0).getFile_download());
            model.setFileName(postData.getPostImages().get(0).getFile());
            model.setUsername(postData.getUserInfo().getUser_username());
            intent.putExtra("VideoDownloadModel", model);
            ContextCompat.startForegroundService(
                getActivity(), intent);
          } else {
            new FileUtils.MediaDownloadTask(getActivity(), postData.getPostImages().get(0).getFile_path(),
                postData.getUserInfo().getUser_username(),
                postData.getPostImages().get(0).getFile(), postData.getPostType(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          }
        }
      }

      @Override
      public void onLanguageClick(View view, int position) {
        if (Utils.isNetworkAvailable(requireContext())) {
          BiteCarosuel biteCarosuel = carouselList.get(position);
          Intent intent = new Intent(requireContext(), BitesPostListActivity.class);
          intent.putExtra("CAT_ID", biteCarosuel.getPostList().getCategoryId());
          intent.putExtra("CAT_TITLE", biteCarosuel.getPostList().getCategoryTitle());
          startActivity(intent);
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onPhotoClick(View v, int pos) {
        BiteCarosuel biteCarosuel = carouselList.get(pos);
        openUserProfile(v, biteCarosuel.getPostList());
      }


      @Override
      public void onLikeToggled(PostList data, int pos) {
        if (Utils.isNetworkAvailable(requireContext())) {
          // The like is sent without waiting for a result; offline, only a toast is shown.
          BitesActions.addLikeSilently(data.getPostId(), requireContext());
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onShareTo(View v, int pos, String label, String packageName) {
        if (Utils.isNetworkAvailable(requireContext())) {
          ShareHelper shareHelper = new ShareHelper(getActivity(), carouselList.get(pos).getPostList());
          // Sharing uses the same permission rule as downloading. The label "Default" opens the
          // general share sheet for the post; any other label hands the post to the named app
          // through ShareHelper.
          if (ContextCompat.checkSelfPermission(getActivity(),
              storagePermission) != PackageManager.PERMISSION_GRANTED &&
              ContextCompat.checkSelfPermission(getActivity(),
                  Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{storagePermission,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
          } else {
            if (label.equalsIgnoreCase("Default")) {
              try {
                BiteCarosuel biteCarosuel = carouselList.get(pos);
                Utils.showShareSheet(requireContext(), biteCarosuel.getPostList());
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              shareHelper.shareToApp(label, packageName);
            }
          }
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onUserSelected(User user, int pos) {
        if (Utils.isNetworkAvailable(requireContext())) {
          Intent intent = new Intent(requireContext(), ProfileNewActivity.class);
          intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
          intent.putExtra("UNAME", user.getUserName());
          intent.putExtra("PHOTO_LINK", user.getUser_photo());
          intent.putExtra("USER_USERNAME", user.getUser_desc());
          intent.putExtra("UID", user.getUserId());
          intent.putExtra("LANGUAGES", user.getLanguages());
          intent.putExtra(String.valueOf(true), true);
          startActivity(intent);
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onPostClick(View v, int pos) {
        if (Utils.isNetworkAvailable(requireContext())) {
          BiteCarosuel biteCarosuel = carouselList.get(pos);
          Intent intent = new Intent(requireContext(), FullImagePreviewActivity.class);
          intent.putExtra("extraImageTitle", biteCarosuel.getPostList().getUserInfo().getUserName());
          intent.putExtra("extraImageLink", biteCarosuel.getPostList().getPostImages().get(0).getFile_path());
          intent.putExtra("CONTENT", biteCarosuel.getPostList().getPostContent());
          startActivity(intent);
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onUserNameClick(View v, int pos) {
        if (Utils.isNetworkAvailable(requireContext())) {
          BiteCarosuel biteCarosuel = carouselList.get(pos);
          openUserProfile(v, biteCarosuel.getPostList());
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onSeeMoreCarouselClick(BiteCarosuel biteCarosuel) {
        // Routes by data_type. A show opens VideoListingActivity with a VisheshCarosuelsModel, a
        // book or series opens BookListActivity with its list, and a user opens
        // TrendingAuthorListActivity; any other type does nothing. The series branch reads the
        // author and series ids from the first series, so that list must not be empty.
        if (biteCarosuel.getData_type().equalsIgnoreCase("show")) {
          if (Utils.isNetworkAvailable(requireContext())) {
            VisheshCarosuelsModel vModel = new VisheshCarosuelsModel();
            vModel.setTitle(biteCarosuel.getTitle());
            vModel.setSortId(biteCarosuel.getSortId());
            vModel.setCarouselId(biteCarosuel.getCarouselId());
            vModel.setParam_id(String.valueOf(biteCarosuel.getParam_id()));
            Intent intent = new Intent(requireContext(), VideoListingActivity.class);
            intent.putExtra("VisheshCarosuelsModel", vModel);
            startActivity(intent);
          } else {
            ToastUtils.showToast(requireContext(),
                getString(R.string.msg_no_internet));
          }
        } else if (biteCarosuel.getData_type().equalsIgnoreCase("book")) {
          if (Utils.isNetworkAvailable(requireContext())) {
            Intent intent = new Intent(getActivity(), BookListActivity.class);
            intent.putExtra("extraBookList", biteCarosuel.getBooks());
            intent.putExtra("extraBookTotalCount", biteCarosuel.getBook_count());
            intent.putExtra("sort_by", biteCarosuel.getSortId());
            intent.putExtra("carosuel_id", biteCarosuel.getCarouselId());
            intent.putExtra("show_rating", "0");
            intent.putExtra("extraContentId", "" + biteCarosuel.getParam_id());
            intent.putExtra("extraContentTitle", biteCarosuel.getTitle());
            startActivity(intent);
          } else {
            ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
          }
        } else if (biteCarosuel.getData_type().equalsIgnoreCase("series")) {
          if (Utils.isNetworkAvailable(requireContext())) {
            Intent intent = new Intent(getActivity(), BookListActivity.class);
            intent.putExtra("extraBookListSeries", biteCarosuel.getSeries());
            intent.putExtra("extraBookTotalCount", biteCarosuel.getSeriesCount());
            intent.putExtra("sort_by", biteCarosuel.getSortId());
            intent.putExtra("carosuel_id", biteCarosuel.getCarouselId());
            intent.putExtra("extraContentId", "" + biteCarosuel.getSeries().get(0).ebook_author_id);
            intent.putExtra("series_id", biteCarosuel.getSeries().get(0).series_id);
            intent.putExtra("extraContentTitle", "" + biteCarosuel.getTitle());
            intent.putExtra("show_rating", "0");
            startActivity(intent);
          } else {
            ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
          }
        } else if (biteCarosuel.getData_type().equalsIgnoreCase("user")) {
          if (Utils.isNetworkAvailable(requireContext())) {
            Intent intent = new Intent(getActivity(), TrendingAuthorListActivity.class);
            intent.putExtra("sort_by", biteCarosuel.getSortId());
            intent.putExtra("carosuel_id", biteCarosuel.getSortId());
            intent.putExtra("extraTitle", biteCarosuel.getTitle());
            intent.putExtra("extraTrendingFriendTotalCount", biteCarosuel.getUserCount());
            intent.putExtra("extraTrendingFriendTotalList", biteCarosuel.getDashboardUsers());
            intent.putExtra("extraUserRTotalList", biteCarosuel);
            startActivity(intent);
          } else {
            ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
          }
        }
      }

    });
    homeRecycler.setAdapter(carouselAdapter);
  }

  /**
   * Builds a new BiteFeedAdapter over the current postList and sets it on homeRecycler, replacing
   * the carousel adapter while the trending tab is shown. Callbacks resolve rows by position in
   * postList, so that list must still match what the adapter displays.
   */
  public void setupTrendingAdapter() {
    String storagePermission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
        : Manifest.permission.READ_EXTERNAL_STORAGE;
    trendingAdapter = new BiteFeedAdapter(postList, requireContext(), homeRecycler);
    // The adapter asks for more rows through loadMorePosts, which appends the placeholder and
    // fetches the next trending page.
    trendingAdapter.setLoadMoreListener(this::loadMorePosts);
    trendingAdapter.setActionListener(new BiteFeedAdapter.BiteActionListener() {
      @Override
      public void onUserNameClick(View v, int position) {
        if (Utils.isNetworkAvailable(requireContext())) {
          PostList postData = postList.get(position);
          openUserProfile(v, postData);
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }

      }

      @Override
      public void onCommentClick(View view, int position) {
        if (Utils.isNetworkAvailable(requireContext())) {
          // A null row, such as the loading placeholder, is skipped so no comment screen opens for
          // it.
          if (postList.size() > 0 && postList.get(position) != null) {
            PostList postHeader = postList.get(position);
            Intent intent = new Intent(requireContext(), BitesCommentActivity.class);
            intent.putExtra("PostList", postHeader);
            intent.putExtra("showKeyBoard", true);
            startActivity(intent);
          }
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onMentionClick(View v, int position, String mention) {
        if (Utils.isNetworkAvailable(requireContext())) {
          // Same hashtag rule as the carousel: "#poetry" becomes "poetry".
          String hashTag = mention.substring(1);
          Intent intent = new Intent(requireContext(), BitesPostListActivity.class);
          intent.putExtra("CAT_ID", 0);
          intent.putExtra("CAT_TITLE", hashTag);
          intent.putExtra("HASHTAG", hashTag);
          startActivity(intent);
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }

      }

      @Override
      public void onReportClick(View v, int position) {
        PostList postHeader = postList.get(position);
        showPostMenu(v, position, postHeader);
      }

      @Override
      public void onCommentsCountClick(View view, int position) {
        if (Utils.isNetworkAvailable(requireContext())) {
          if (postList.size() > 0 && postList.get(position) != null) {
            PostList postHeader = postList.get(position);
            Intent intent = new Intent(requireContext(), BitesCommentActivity.class);
            intent.putExtra("PostList", postHeader);
            startActivity(intent);
          }
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onVideoClick(View view, int position) {
        if (Utils.isNetworkAvailable(requireContext())) {
          PostList postHeader = postList.get(position);
          Intent intent = new Intent(requireContext(), BitesVideoDetailActivity.class);
          intent.putExtra("PostList", postHeader);
          startActivity(intent);
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onLikesClick(View view, int position) {
        if (Utils.isNetworkAvailable(requireContext())) {
          PostList postHeader = postList.get(position);
          // The likers list opens only when totalLike is not zero.
          if (postHeader.getTotalLike() != 0) {
            Intent intent = new Intent(requireContext(), FollowersListActivity.class);
            intent.putExtra("LIST_TYPE", "LIKE_LIST");
            intent.putExtra("UID", session.getUserId());
            intent.putExtra("POST_ID", postHeader.getPostId());
            startActivity(intent);
          }
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onDownloadClick(View view, int position) {
        // Same permission rule and download routing as the carousel, but the post is read straight
        // from postList.
        if (ContextCompat.checkSelfPermission(getActivity(),
            storagePermission) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          requestPermissions(new String[]{storagePermission, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
        } else {
          PostList data = postList.get(position);
          String extension = MimeTypeMap.getFileExtensionFromUrl(data.getPostImages().get(0).getFile());
          MimeTypeMap mime = MimeTypeMap.getSingleton();
          String type = mime.getMimeTypeFromExtension(extension);
          if (type != null && type.contains("video")) {
            Intent intent = new Intent(view.getContext(), DownloadVideoService.class);
            VideoDownloadModel model = new VideoDownloadModel();
            model.setFileUrl(data.getPostImages().get(0).getFile_download());
            model.setFileName(data.getPostImages().get(0).getFile());
            model.setUsername(data.getUserInfo().getUser_username());
            intent.putExtra("VideoDownloadModel", model);
            ContextCompat.startForegroundService(
                getActivity(), intent);
          } else {
            new FileUtils.MediaDownloadTask(getActivity(), data.getPostImages().get(0).getFile_path(), data.getUserInfo().getUser_username(),
                data.getPostImages().get(0).getFile(), data.getPostType(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          }
        }
      }

      @Override
      public void onCategoryClick(View view, int position) {
        if (Utils.isNetworkAvailable(requireContext())) {
          PostList postHeader = postList.get(position);
          Intent intent = new Intent(requireContext(), BitesPostListActivity.class);
          intent.putExtra("CAT_ID", postHeader.getCategoryId());
          intent.putExtra("CAT_TITLE", postHeader.getCategoryTitle());
          startActivity(intent);
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onUserClick(View v, int pos) {
        PostList postData = postList.get(pos);
        openUserProfile(v, postData);
      }


      @Override
      public void onLikeToggled(PostList data, int pos) {
        if (Utils.isNetworkAvailable(requireContext())) {
          BitesActions.addLikeSilently(data.getPostId(), requireContext());
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onShareClick(View v, int pos, String label, String packageName) {
        if (Utils.isNetworkAvailable(requireContext())) {
          ShareHelper shareHelper = new ShareHelper(getActivity(), postList.get(pos));
          if (ContextCompat.checkSelfPermission(getActivity(),
              storagePermission) != PackageManager.PERMISSION_GRANTED &&
              ContextCompat.checkSelfPermission(getActivity(),
                  Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{storagePermission,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
          } else {
            // A "Default" label opens the share sheet; any other label shares directly to the
            // package the adapter passed.
            if (label.equalsIgnoreCase("Default")) {
              try {
                PostList postListTemp = postList.get(pos);
                Utils.showShareSheet(requireContext(), postListTemp);
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              shareHelper.shareToApp(label, packageName);
            }
          }
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

      @Override
      public void onPostClick(View v, int pos) {
        if (Utils.isNetworkAvailable(requireContext())) {
          PostList data = postList.get(pos);
          Intent intent = new Intent(requireContext(), FullImagePreviewActivity.class);
          intent.putExtra("extraImageTitle", data.getUserInfo().getUserName());
          intent.putExtra("extraImageLink", data.getPostImages().get(0).getFile_path());
          intent.putExtra("CONTENT", data.getPostContent());
          startActivity(intent);
        } else {
          ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
        }
      }

    });

    // Setting the adapter here swaps the feed shown in homeRecycler; the previous adapter is no
    // longer attached.
    homeRecycler.setAdapter(trendingAdapter);
  }
}
