/*
 * Asks the user to pick male or female in a bottom sheet that cannot be cancelled and stays
 * expanded. Submit checks that one radio button is chosen and sends the numeric gender with the
 * stored user id to the loginUpdateInfo endpoint. On a successful reply the gender is stored as
 * text in UserPrefs, the gender-required flag is cleared and the sheet closes. prefs and both
 * radio buttons are assigned in onViewCreated, which must run before any click.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackLogin;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenderPromptBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    private UserPrefs prefs;
    private RadioButton rbMale;
    private RadioButton rbFemale;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ibClose:
                // Closing sends nothing and leaves the gender-required flag in UserPrefs as it
                // was.
                getDialog().dismiss();
                break;

            case R.id.btnSubmit:
                // Sends code 1 when rbMale is checked and 2 when rbFemale is checked; nothing is
                // sent when no button is checked.
                if (!rbMale.isChecked() && !rbFemale.isChecked()) {
                    ToastUtils.showToast(getContext(), R.string.msg_select_gender);
                    break;
                }
                int gender = 2;
                if (rbMale.isChecked()) {
                    gender = 1;
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("user_id", prefs.getUserId());
                    // user_name and user_photo go out as empty strings; unlike the birthdate
                    // request, no user_dob key is included.
                    params.put("user_name", "");
                    params.put("user_gender", gender);
                    params.put("user_photo", "");
                    params.put("device_type", "android");

                    updateGender(params);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        // Back press and outside taps do not close the sheet; only the close button or a
        // successful update do.
        dialog.setCancelable(false);

        dialog.setOnShowListener(di -> {
            expandSheet(dialog, di);
        });

        return dialog;
    }

    private void expandSheet(BottomSheetDialog dialog, DialogInterface di) {
        FrameLayout layout = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior sheet = BottomSheetBehavior.from(layout);
        // The sheet is expanded on show, and the callback below resets any drag to expanded, so it
        // cannot be swiped away.
        sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        sheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_bottom_sheet_gender, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageButton ibClose = (ImageButton)view.findViewById(R.id.ibClose);
        Button btnSubmit = (Button)view.findViewById(R.id.btnSubmit);

        rbMale = (RadioButton)view.findViewById(R.id.rbMale);
        rbFemale = (RadioButton)view.findViewById(R.id.rbFemale);

        ibClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        prefs = new UserPrefs(view.getContext());
    }


    private void updateGender(JSONObject dataJsonObj) {

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, String.valueOf(dataJsonObj));

        Call<CallbackLogin> callbackCall = ApiFactory.createMatrubhartiApi().loginUpdateInfo(body);
        callbackCall.enqueue(new Callback<CallbackLogin>() {
            @Override
            public void onFailure(Call<CallbackLogin> call, Throwable t) {
                // The callback can run after the fragment is detached, so the toast is shown only
                // while it is attached and has a context.
                if (isAdded()  && getContext() != null)
                    ToastUtils.showToast(getContext(), R.string.msg_try_again);

                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<CallbackLogin> call, Response<CallbackLogin> response) {
                if (response.isSuccessful()) {
                    // A successful status with no body leaves the sheet open without any message.
                    if (response.body() != null) {
                        CallbackLogin callbackLogin = response.body();

                        String message = callbackLogin.getMessage();

                        if (callbackLogin.isSuccess()) {

                            // The gender is read back from the sent params. optInt gives 0 if the
                            // key were missing, and any value other than 1 is stored as "female":
                            // 1 becomes "male" and 2 becomes "female".
                            int gender = dataJsonObj.optInt("user_gender");

                            prefs.setGender(gender == 1 ? "male": "female");
                            prefs.setGenderRequired(false);

                            // getDialog is null when the fragment was torn down before the reply.
                            if (getDialog() != null)
                                getDialog().dismiss();
                        } else {
                            // A refused update shows a toast only when the reply carries a
                            // non-empty message, and the sheet stays open.
                            if (Utils.isFilled(message))  {
                                if (isAdded() && getContext() != null)
                                   ToastUtils.showToast(getContext(), R.string.msg_select_gender);
                            }
                        }
                    }
                } else {
                    // Any non-2xx status shows the retry toast.
                    if (isAdded()  && getContext() != null)
                        ToastUtils.showToast(getContext(), R.string.msg_try_again);
                }
            }
        });
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialog;
    }
}
