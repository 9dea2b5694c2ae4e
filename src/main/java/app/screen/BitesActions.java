/*
 * Static helpers that send like, follow, save and report requests for a post to the bites API
 * through asynchronous Retrofit calls. Each builds a fresh UserPrefs from the given Context to
 * supply the current user id and locale, together with the same fixed client arguments. Results
 * arrive in the enqueue callbacks. A confirmed like or a successful save is announced to other
 * screens by a local "epostUpdate" broadcast carrying the post id and an action code, and save and
 * report outcomes are also shown as toasts. The Context passed in is used again inside those
 * callbacks for strings, toasts and broadcasts.
 */
package app.screen;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.callback.CallbackAddLike;
import com.bralevia.matrubharti.bites.callback.CallbackFollowUser;
import com.bralevia.matrubharti.bites.callback.CallbackPostReport;
import com.bralevia.matrubharti.bites.callback.CallbackSavePost;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.ws.ApiFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BitesActions {

    /**
     * Shared by every call on this class; dismissPopup acts on it only when it is non-null and
     * showing.
     */
    private static PopupWindow popupMenu;

    /**
     * Likes postId as the stored user. Only an HTTP success whose body also reports success sends
     * the epostUpdate broadcast, so listeners refresh just for confirmed likes. Server refusals
     * and transport errors are only logged.
     */
    public static void addLike2(long postId, Context context) {

        final UserPrefs session = new UserPrefs(context);

        Call<CallbackAddLike> call = ApiFactory.createBitesApi().addLike(session.getUserId(), postId, "android", "YOUR_CLIENT_TOKEN", session.getEffectiveLocale());

        call.enqueue(new Callback<CallbackAddLike>() {
            @Override
            public void onResponse(Call<CallbackAddLike> call, Response<CallbackAddLike> response) {
                if (response.isSuccessful()) {
                    // A 2xx status can still carry a failed result in the body, so the body flag
                    // is checked separately.
                    if (response.body().isSuccess()) {
                        Intent intent = new Intent("epostUpdate");
                        intent.putExtra("EPOST_ID", postId);
                        intent.putExtra("action", 101); //action like
                        // LocalBroadcastManager delivers within this app process only; receivers
                        // registered for "epostUpdate" read EPOST_ID and the action extra to tell
                        // a like from a save.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else {
                        Log.d("DATA", "FAIL = " + response.body().getMessage());
                    }

                } else {
                    Log.d("DATA", "FAILED TO LIKED");
                }
            }

            @Override
            public void onFailure(Call<CallbackAddLike> call, Throwable t) {
                t.printStackTrace();
                Log.d("DATA", "FAILED TO LIKED");
            }
        });
    }

    /**
     * Sends the same request as addLike2 but sends no broadcast on success, so no other screen is
     * told about the like; failures are only logged.
     */
    public static void addLikeSilently(long postId, Context context) {

        final UserPrefs session = new UserPrefs(context);

        Call<CallbackAddLike> call = ApiFactory.createBitesApi().addLike(session.getUserId(), postId, "android", "YOUR_CLIENT_TOKEN", session.getEffectiveLocale());

        call.enqueue(new Callback<CallbackAddLike>() {
            @Override
            public void onResponse(Call<CallbackAddLike> call, Response<CallbackAddLike> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {/*we dont care*/} else {
                        Log.d("DATA", "FAIL = " + response.body().getMessage());
                    }

                } else {
                    Log.d("DATA", "FAILED TO LIKED");
                }
            }

            @Override
            public void onFailure(Call<CallbackAddLike> call, Throwable t) {
                t.printStackTrace();
                Log.d("DATA", "FAILED TO LIKED");
            }
        });
    }


    //follow user
    public static void followUser(long userId, Context context) {
        final UserPrefs session = new UserPrefs(context);
        // The stored user is sent as the follower and userId as the target. onResponse runs for
        // any HTTP status and only logs; neither the status nor the body is read.
        Call<CallbackFollowUser> call = ApiFactory.createBitesApi().follow(session.getUserId(), userId, "android", "YOUR_CLIENT_TOKEN", session.getEffectiveLocale());

        call.enqueue(new Callback<CallbackFollowUser>() {
            @Override
            public void onResponse(Call<CallbackFollowUser> call, Response<CallbackFollowUser> response) {
                Log.d("FOLLOW", userId + "");
                Log.d("DATA", "Success");
            }

            @Override
            public void onFailure(Call<CallbackFollowUser> call, Throwable t) {
                Log.d("DATA", "Failed");
                t.printStackTrace();
            }
        });
    }

    /**
     * Exceptions thrown while dismissing are printed instead of being passed to the caller.
     */
    public static void dismissPopup(Context context) {
        try {
            if (popupMenu != null && popupMenu.isShowing()) {
                popupMenu.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the addPost endpoint. The response's isPost_save flag, not anything in the request,
     * decides the message: true shows the added text and false the removed text. On any HTTP
     * success the epostUpdate broadcast goes out with the post id whichever way the flag went, and
     * an error status or transport failure shows the generic error toast.
     */
    public static void savePostAction(final Context context, long epostId) {
        final UserPrefs session = new UserPrefs(context);

        Call<CallbackSavePost> call = ApiFactory.createBitesApi().addPost(session.getUserId(), epostId, "android", "YOUR_CLIENT_TOKEN", session.getEffectiveLocale());

        call.enqueue(new Callback<CallbackSavePost>() {
            @Override
            public void onResponse(Call<CallbackSavePost> call, Response<CallbackSavePost> response) {
                // Logged before the status is checked, so it appears for error responses too.
                Log.d("DATA", "Saved Successfully");
                if (response.isSuccessful()) {
                    if (response.body().getData().isPost_save()) {
                        ToastUtils.showMessage(context, context.getString(R.string.added_to_saved));
                    } else {
                        ToastUtils.showMessage(context, context.getString(R.string.removed_from_save));
                    }

                    Intent intent = new Intent("epostUpdate");
                    intent.putExtra("EPOST_ID", epostId);
                    intent.putExtra("action", 102); //save action
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                } else {
                    ToastUtils.showToast(context, R.string.msg_something_wrong);
                }

            }

            @Override
            public void onFailure(Call<CallbackSavePost> call, Throwable t) {
                t.printStackTrace();
                Log.d("DATA", "Failed to save");
                ToastUtils.showToast(context, R.string.msg_something_wrong);

            }
        });
    }

    /**
     * Submits a report with a numeric reason code (BitesMenu passes 1 to 8) and a free-text
     * reason; on success the toast shows the message from the server's body.
     */
    public static void sendReport2(final Context context, long epostId, long reason, String reportReason) {

        final UserPrefs session = new UserPrefs(context);
        Call<CallbackPostReport> call = ApiFactory.createBitesApi().sendReport(session.getUserId(), epostId, reason, reportReason, "android", "YOUR_CLIENT_TOKEN", session.getEffectiveLocale());

        call.enqueue(new Callback<CallbackPostReport>() {
            @Override
            public void onResponse(Call<CallbackPostReport> call, Response<CallbackPostReport> response) {

                // Network availability is checked only after the response has arrived; if there is
                // no network at that moment, the no-internet toast replaces the result.
                if (Utils.isNetworkAvailable(context)) {
                    if (response.isSuccessful()) {
                        ToastUtils.showMessage(context,response.body().getMessage());
                    } else {
                        ToastUtils.showToast(context, R.string.msg_something_wrong);
                    }
                } else {
                    ToastUtils.showToast(context, R.string.msg_no_internet);
                }
            }

            @Override
            public void onFailure(Call<CallbackPostReport> call, Throwable t) {
                ToastUtils.showToast(context,R.string.msg_something_wrong);
                t.printStackTrace();
            }
        });
    }

}
