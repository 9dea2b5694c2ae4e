/*
 * Shows a store-rating prompt whose star image matches the rating passed in the arguments. When
 * Rate is pressed, it posts the experience id to the rating endpoint and then starts the intent
 * from MessageHelper.createMarketIntent. onCreate reads exp_id and rating and sets up the user
 * prefs, and onCreateDialog builds an AlertDialog around a custom layout and wires Skip and Rate.
 * show is overridden so the fragment is committed with state loss allowed. The network callback
 * checks that the activity is still alive before it starts the intent.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.MatrubhartiAPI;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.net.callback.ActivityCallback;

public class RatingDialog extends DialogFragment {
    /**
     * Stays 0 when the arguments have no exp_id.
     */
    long expId = 0L;
    /**
     * Used only to pick the image, and it is cut to an int first, so 4.7 shows the four-star
     * drawable.
     */
    float rating = 0.0f;

    private UserPrefs session;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserPrefs(getActivity());
        Bundle args = getArguments();
        // getArguments must not be null here, so the dialog has to be created with a Bundle.
        expId = args.getLong("exp_id", 0);
        rating = args.getFloat("rating", 0f);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View layout = LayoutInflater.from(activity).inflate(R.layout.layout_rating_store_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.RatingPopupTheme)
                .setView(layout)
                .create();

        ImageView ivSmiley = layout.findViewById(R.id.ivSmiley);
        TextView tvTitle = layout.findViewById(R.id.tvTitle);

        Button btnRate = layout.findViewById(R.id.btnRate);
        Button btnSkip = layout.findViewById(R.id.btnSkip);

        tvTitle.setText(Html.fromHtml(activity.getString(R.string.msg_store_review)));
        // This image stays when the rating cuts to a value outside 1 to 5, for example 0 or 6.
        ivSmiley.setImageResource(R.drawable.ic_bites_image_close);
        switch ((int) rating) {
            case 1:
                ivSmiley.setImageResource(R.drawable.ic_star_one);
                break;
            case 2:
                ivSmiley.setImageResource(R.drawable.ic_star_two);
                break;
            case 3:
                ivSmiley.setImageResource(R.drawable.ic_star_three);
                break;
            case 4:
                ivSmiley.setImageResource(R.drawable.ic_star_four);
                break;
            case 5:
                ivSmiley.setImageResource(R.drawable.ic_star_five);
                break;
        }

        // Skip only closes the dialog, while Rate starts the request and leaves the dialog open
        // until the callback dismisses it.
        btnSkip.setOnClickListener(this::dismissDialog);
        btnRate.setOnClickListener(this::onRateClicked);

        return dialog;
    }

    private void dismissDialog(View v) {
        dismiss();
    }

    private void onRateClicked(View v) {
        submitRating(expId);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitRating(long expId) {

        MatrubhartiAPI api = ApiFactory.createLiveMatrubhartiApi(getActivity());
        JSONObject jsonObject = new JSONObject();

        try {
            // The body carries the user id, the exp id, an empty comment, is_store_rate set to
            // true and the device type.
            jsonObject.put("login_user_id", session.getUserId());
            jsonObject.put("exp_id", expId);
            jsonObject.put("comment", "");
            jsonObject.put("is_store_rate", true);
            jsonObject.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text is sent as a UTF-8 application/json request body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));

        Call<ResponseBody> call = api.updateAppRating(body);
        call.enqueue(new ActivityCallback<ResponseBody>(getActivity()) {
            @Override
            public void handleFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                dismiss();
            }

            @Override
            public void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The response comes back asynchronously, so the activity may already be gone or
                // finishing. Starting an intent is skipped in that case.
                if (RatingDialog.this.getActivity() != null && !RatingDialog.this.getActivity().isFinishing()
                        && !RatingDialog.this.getActivity().isDestroyed()) {
                    startActivity(MessageHelper.createMarketIntent(RatingDialog.this.getActivity()));
                }

                // Runs for every response, because the status code is not checked before
                // dismissing.
                dismiss();
            }
        });
    }
}
