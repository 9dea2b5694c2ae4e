/*
 * Asks the user for a star rating and sends it to the server. onCreate creates the preference and
 * app-info helpers. onCreateDialog inflates the view, keeps its widgets in fields, sets four-star
 * title and image defaults, fetches the earlier rating if the app was already rated, and wires the
 * listeners. Rate schedules a reminder, submits the rating and records the time. If the response
 * has a positive exp_id and the activity is still alive, it opens FeedbackDialogFragment for
 * ratings below 3 or RatingDialog otherwise, then marks the app rated. This dialog is dismissed
 * when the submit request ends.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.net.callback.ActivityCallback;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.StringUtilsKt;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.service.ReminderReceiver;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.MatrubhartiAPI;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RatingDialogFragment extends DialogFragment {

    /**
     * These widget fields are set in onCreateDialog and read by the touch listener and network
     * callbacks, so those callbacks rely on the dialog having been created.
     */
    RatingBar ratingBar;
  AppCompatTextView titleText;
   AppCompatImageView smileyImage;
    private UserPrefs session;
    private MessageHelper appInfo;

    /**
     * Requests the stored rating with exp_id fixed at 1. A failure dismisses the whole dialog. A
     * non-successful response leaves the defaults in place.
     */
    private void loadRating() {
        final MatrubhartiAPI apiFactory = ApiFactory.createLiveMatrubhartiApi(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login_user_id", session.getUserId());
            jsonObject.put("exp_id", 1);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        apiFactory.getAppRating(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                String.valueOf(jsonObject))).enqueue(
                new ActivityCallback<ResponseBody>(getActivity()) {
                    @Override
                    public void handleFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        RatingDialogFragment.this.dismiss();
                    }

                    @Override
                    public void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.isSuccessful()) {
                                String responseJson = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseJson);
                                // getInt throws if the key is missing or not numeric. The catch
                                // below then prints the error, and the defaults remain.
                                int rating = jsonObject.getInt("exp_rating");
                                ratingBar.setRating(rating);
                                // Reads back from the bar, so the label and image match the rating
                                // the bar actually shows.
                                switch ((int) ratingBar.getRating()) {
                                    case 1:
                                        titleText.setText(R.string.very_bad);
                                        smileyImage.setImageResource(R.drawable.ic_star_one);
                                        break;
                                    case 2:
                                        titleText.setText(R.string.bad);
                                        smileyImage.setImageResource(R.drawable.ic_star_two);
                                        break;
                                    case 3:
                                        titleText.setText(R.string.average);
                                        smileyImage.setImageResource(R.drawable.ic_star_three);
                                        break;
                                    case 4:
                                        titleText.setText(R.string.good);
                                        smileyImage.setImageResource(R.drawable.ic_star_four);
                                        break;
                                    case 5:
                                        titleText.setText(R.string.loved_it);
                                        smileyImage.setImageResource(R.drawable.ic_star_five);
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A touch listener runs before the bar handles the event, so this shows the rating from before
     * the current touch. During a drag the label lags one event behind. Returning false lets the
     * bar process the touch normally.
     */
    private boolean updateSmileyOnTouch(View view, MotionEvent motionEvent) {
        switch ((int) ratingBar.getRating()) {
            case 1:
                titleText.setText(R.string.very_bad);
                smileyImage.setImageResource(R.drawable.ic_star_one);
                break;
            case 2:
                titleText.setText(R.string.bad);
                smileyImage.setImageResource(R.drawable.ic_star_two);
                break;
            case 3:
                titleText.setText(R.string.average);
                smileyImage.setImageResource(R.drawable.ic_star_three);
                break;
            case 4:
                titleText.setText(R.string.good);
                smileyImage.setImageResource(R.drawable.ic_star_four);
                break;
            case 5:
                titleText.setText(R.string.loved_it);
                smileyImage.setImageResource(R.drawable.ic_star_five);
                break;
        }
        return false;
    }

    // Keeps at least one star selected
    private static void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        if (v <= 0.0) {
            ratingBar.setRating(1);
        }
    }

    private void onSkipClicked(View view) {
        // The skip time is stored in epoch milliseconds, the same form Rate uses.
        AppPrefs.setRatingTime(view.getContext(), System.currentTimeMillis());
        dismiss();
    }

    private void onRateClicked(View view) {

        // The reminder is scheduled before the request, so it is set whatever the outcome.
        new ReminderReceiver().scheduleReminder(view.getContext());

        // The dialog is not dismissed here; the request callback does that.
        submitRating(this.ratingBar.getRating());
        AppPrefs.setRatingTime(view.getContext(), System.currentTimeMillis());
    }

    /**
     * The rating is final because the response callback uses it to choose the follow-up dialog.
     */
    private void submitRating(final float rating) {

        final MatrubhartiAPI apiFactory = ApiFactory.createLiveMatrubhartiApi(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login_user_id", session.getUserId());

            jsonObject.put("rating", rating);
            jsonObject.put("device_type", "android");
            jsonObject.put("device_info", StringUtilsKt.getDeviceName());
            // The device name and app info are sent along with the rating.
            jsonObject.put("app_info", appInfo.getAppInfo());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        apiFactory.submitAppRating(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                String.valueOf(jsonObject))).enqueue(
                new ActivityCallback<ResponseBody>(getActivity()) {
                    @Override
                    public void handleFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        RatingDialogFragment.this.dismiss();
                    }

                    @Override
                    public void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.isSuccessful()) {
                                String responseJson = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseJson);
                                // A missing or non-numeric exp_id gives -1, which fails the check
                                // below, so no follow-up dialog opens.
                                long expId = jsonObject.optLong("exp_id", -1);
                                // The activity checks stop a fragment transaction from starting on
                                // a finishing or destroyed activity.
                                if (expId > 0 && RatingDialogFragment.this.getActivity() != null
                                        && !RatingDialogFragment.this.getActivity().isFinishing()
                                        && !RatingDialogFragment.this.getActivity().isDestroyed()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putFloat("rating", rating);
                                    bundle.putLong("exp_id", expId);
                                    // Below 3 goes to FeedbackDialogFragment; for example, 2.5
                                    // opens feedback while 3.0 opens RatingDialog. Both receive
                                    // the rating and exp_id in the bundle.
                                    if (rating < 3) {
                                        FeedbackDialogFragment fragment = new FeedbackDialogFragment();
                                        fragment.setArguments(bundle);
                                        fragment.show(RatingDialogFragment.this.getFragmentManager(), FeedbackDialogFragment.class.getSimpleName());
                                    } else {
                                        RatingDialog ratingDialog = new RatingDialog();
                                        ratingDialog.setArguments(bundle);
                                        ratingDialog.show(RatingDialogFragment.this.getFragmentManager(), RatingDialog.class.getSimpleName());
                                    }
                                    // The rated flag is set only when a follow-up dialog was
                                    // shown; on a later open it makes loadRatingIfAllowed fetch
                                    // the saved rating.
                                    AppPrefs.setAppRated(RatingDialogFragment.this.getContext(), true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Dismisses on every path through the response, including parse errors
                            // and unsuccessful responses.
                            RatingDialogFragment.this.dismiss();
                        }
                    }
                });
    }

    public void loadRatingIfAllowed(){
        // Only users already marked as rated trigger the fetch of their earlier rating.
        if (AppPrefs.isAppRated(getContext())) {
            loadRating();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserPrefs(getActivity());
        appInfo = new MessageHelper(getActivity());

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity mActivity = getActivity();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_experience_rating, null);

        AlertDialog dialog = new AlertDialog.Builder(mActivity, R.style.RatingPopupTheme)
                .setView(view)
                .create();
        this.ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        this.titleText = (AppCompatTextView) view.findViewById(R.id.tvTitle);
        this.smileyImage = (AppCompatImageView) view.findViewById(R.id.ivSmiley);
        AppCompatButton rateButton = (AppCompatButton) view.findViewById(R.id.btnRate);
        AppCompatButton skipButton = (AppCompatButton) view.findViewById(R.id.btnSkip);
        // The fetch is asynchronous, so its result normally arrives after the defaults below are
        // set and then overrides them.
        loadRatingIfAllowed();
        this.ratingBar.setOnTouchListener((view1, motionEvent) -> updateSmileyOnTouch(view1, motionEvent));
        this.ratingBar.setOnRatingBarChangeListener((ratingBar1, v, b) -> onRatingChanged(ratingBar1, v, b));
        // The title and image start at their four-star values, whatever initial rating the bar has
        // from the layout.
        this.titleText.setText(R.string.good);
        this.smileyImage.setImageResource(R.drawable.ic_star_four);
        skipButton.setOnClickListener((view1) -> onSkipClicked(view1));
        rateButton.setOnClickListener((view1) -> onRateClicked(view1));
        // Back presses do not close the dialog; only Skip and the request callbacks dismiss it.
        setCancelable(false);
        return dialog;
    }

    // Adds the fragment allowing state loss so a late show does not crash
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
