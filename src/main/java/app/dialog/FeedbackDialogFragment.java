/*
 * Collects a written comment after a low star rating and posts it to the server. onCreate reads
 * the "exp_id" and "rating" arguments into fields. onCreateDialog inflates the layout, picks a
 * star image from the rating and wires the two buttons. Skip dismisses at once. Submit checks the
 * text, marks the app as rated and sends the comment with the stored exp id. The request callback
 * dismisses the dialog whether the request succeeds or fails, so the dialog stays open until the
 * response or failure arrives.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import app.net.callback.ActivityCallback;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.common.StringUtilsKt;
import com.bralevia.matrubharti.common.ToastUtils;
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

public class FeedbackDialogFragment extends DialogFragment {
    private UserPrefs session;
    /**
     * Server-side id of the experience being commented on; it comes from the "exp_id" argument and
     * is sent back with the comment.
     */
    long expId = 0;
    /**
     * Rating passed in by the caller; only its integer part is used, to choose the image.
     */
    float rating = 0;

    private void onSkipClicked(View view) {
        dismiss();
    }

    /**
     * Trimming first means a comment of only spaces counts as blank. In that case a toast is shown
     * and the dialog stays open.
     */
    private void onSubmitClicked(EditText editText, View view) {
        String comment = editText.getText().toString().trim();
        if (StringUtilsKt.isBlank(comment)) {
            ToastUtils.showToast(view.getContext(), R.string.msg_add_suggestion);
        } else {
            // The rated flag is stored before the request is sent, so it stays set even when the
            // request later fails.
            AppPrefs.setRated(view.getContext(), true);
            submitFeedback(expId, comment);
        }
    }

    /**
     * Builds a JSON body with the user id, exp id, comment and fixed flags. A JSONException from a
     * put is only printed, and whatever was added so far is still sent.
     */
    private void submitFeedback(long expId, String comment) {

        final MatrubhartiAPI apiFactory = ApiFactory.createLiveMatrubhartiApi(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login_user_id", session.getUserId());
            jsonObject.put("exp_id", expId);
            jsonObject.put("comment", comment);
            jsonObject.put("is_store_rate", false);
            jsonObject.put("device_type", "android");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The body goes out as UTF-8 JSON. The response body is never read; either callback only
        // closes the dialog.
        apiFactory.updateAppRating(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                String.valueOf(jsonObject))).enqueue(
                new ActivityCallback<ResponseBody>(getActivity()) {
                    @Override
                    public void handleFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        FeedbackDialogFragment.this.dismiss();
                    }

                    @Override
                    public void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        FeedbackDialogFragment.this.dismiss();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserPrefs(getActivity());
        Bundle bundle = getArguments();
        // Missing keys default to 0, which leaves the exp id at 0 and the image at its default.
        this.expId = bundle.getLong("exp_id", 0);
        this.rating = bundle.getFloat("rating", 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity mActivity = getActivity();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_rating_feedback_dialog, null);

        AlertDialog dialog = new AlertDialog.Builder(mActivity, R.style.RatingPopupTheme)
                .setView(view)
                .create();
        EditText editText = view.findViewById(R.id.etComment);
        ImageView ivSmiley = view.findViewById(R.id.ivSmiley);
        Button btnRate = view.findViewById(R.id.btnRate);
        Button btnSkip = view.findViewById(R.id.btnSkip);
        // This default image stays when the truncated rating is outside 1 to 5; for example, 0.5
        // truncates to 0 and matches no case.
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

        btnSkip.setOnClickListener((view1) -> onSkipClicked(view1));
        // The EditText is captured so each click reads the text as it is at that moment.
        btnRate.setOnClickListener((view1) -> onSubmitClicked(editText, view1));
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
            // A failed add or commit is only printed, and the dialog is not shown.
            e.printStackTrace();
        }
    }
}
