/*
 * Asks for a date of birth in a bottom sheet that back press and outside touches cannot close and
 * that stays fully expanded. Submitting turns the picker's date into a yyyy-MM-dd string and sends
 * it with the stored user id to the loginUpdateInfo endpoint. On a successful reply the date is
 * saved in UserPrefs, the birthdate-required flag is cleared and the sheet closes. prefs and
 * datePicker are assigned in onViewCreated, so clicks rely on the view having been created.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackLogin;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves both the close and the submit button, which onViewCreated registers with this instance.
 */
public class BirthdatePromptBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    private UserPrefs prefs;
    private DatePicker datePicker;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibClose:
                // Closing sends no request and leaves the required flag in UserPrefs as it was.
                getDialog().dismiss();
                break;

            case R.id.btnSubmit:

                int day = datePicker.getDayOfMonth();
                // DatePicker months are zero-based like Calendar's, so they pass straight to
                // Calendar.set; March is 2.
                int month = datePicker.getMonth();
                int year = datePicker.getYear();

                JSONObject params = new JSONObject();
                try {
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, month, day);

                    // Month names follow the default locale, so DateFormatUtils.convertDate has to
                    // read the same names back. For example, "05 Mar, 1990" becomes "1990-03-05".
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
                    String oneWayDob = sdf.format(cal.getTime());
                    String dob = DateFormatUtils.convertDate(oneWayDob, "dd MMM, yyyy", "yyyy-MM-dd");

                    // Apart from user_id, user_dob and device_type, the fields go out as empty
                    // strings.
                    params.put("user_id", prefs.getUserId());
                    params.put("user_name", "");
                    params.put("user_gender", "");
                    params.put("user_photo", "");
                    params.put("user_dob", dob);
                    params.put("device_type", "android");

                    updateBirthdate(params);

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
        // Because the dialog is not cancelable, it closes only through the dismiss calls in this
        // class: the close button or a successful update.
        dialog.setCancelable(false);
        dialog.setOnShowListener(di -> expandSheet(dialog, di));
        return dialog;
    }

    private void expandSheet(BottomSheetDialog dialog, DialogInterface di) {
        FrameLayout layout = dialog.findViewById(R.id.design_bottom_sheet);
        // design_bottom_sheet is the container BottomSheetDialog wraps the content in; its
        // behavior is forced to STATE_EXPANDED when the dialog shows.
        BottomSheetBehavior sheet = BottomSheetBehavior.from(layout);
        sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        sheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                // Every drag is answered by setting the state back to expanded, so the sheet
                // cannot be swiped down or collapsed.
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
        return inflater.inflate(R.layout.layout_bottom_sheet_birthdate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        datePicker = (DatePicker)view.findViewById(R.id.datePicker);
        ImageButton ibClose = (ImageButton)view.findViewById(R.id.ibClose);
        Button btnSubmit = (AppCompatButton)view.findViewById(R.id.btnSubmit);

        ibClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        prefs = new UserPrefs(view.getContext());

        // Restrict max date
        Calendar checkCal = Calendar.getInstance();
        // The newest selectable date is twelve years before now.
        checkCal.add(Calendar.YEAR, -12);
        datePicker.setMaxDate(checkCal.getTimeInMillis());

        // Restrict min date
        checkCal = Calendar.getInstance();
        // The oldest selectable date is 77 years before now, so together with the max date the
        // picker spans 65 years.
        checkCal.add(Calendar.YEAR, -77);
        datePicker.setMinDate(checkCal.getTimeInMillis());
    }


    private void updateBirthdate(JSONObject dataJsonObj) {

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, String.valueOf(dataJsonObj));

        Call<CallbackLogin> callbackCall = ApiFactory.createMatrubhartiApi().loginUpdateInfo(body);
        callbackCall.enqueue(new Callback<CallbackLogin>() {
            @Override
            public void onFailure(Call<CallbackLogin> call, Throwable t) {

                // The reply can arrive after the sheet is gone, and a toast needs an attached
                // fragment with a context, so both are checked.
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

                            // The saved date is read back from the request that was sent, not from
                            // the reply; the "0000-00-00" fallback applies only if user_dob were
                            // absent.
                            String dob = dataJsonObj.optString("user_dob", "0000-00-00");
                            prefs.setDob(dob);
                            prefs.setDobRequired(false);

                            // getDialog is null once the fragment has been torn down before the
                            // reply arrives.
                            if (getDialog() != null)
                                getDialog().dismiss();
                        } else {
                            // A refused update shows a toast only when the reply carries a
                            // non-empty message, and the sheet stays open for another try.
                            if (Utils.isFilled(message)) {
                                if (isAdded()  && getContext() != null)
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
