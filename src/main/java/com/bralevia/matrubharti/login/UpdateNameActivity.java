/*
 * Collects a required name and saves it through a shared helper, which UpdateGenderActivity also
 * calls. The helper posts a JSON body to loginUpdateInfo with only one field filled and shows a
 * non-cancelable loader. It runs the caller's Runnable only when the response body reports
 * success. Here that Runnable stores the name, clears the name-required flag and asks
 * LoginActivity for the next step.
 */
package com.bralevia.matrubharti.login;

import app.dialog.LoaderDialog;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackLogin;

import app.base.BaseActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks a newly logged-in user for the name the server reported as required (required_name), and
 * saves it with M.loginUpdateInfo, as GenderPromptBottomSheet saves the gender. Then goes on to the
 * next field still required, else to Home with showIntroTrailer, as LoginActivity does.
 */
public class UpdateNameActivity extends BaseActivity {

    private UserPrefs prefs;
    private LoaderDialog loadingDialog;
    private AppCompatEditText edtName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        prefs = new UserPrefs(this);
        loadingDialog = new LoaderDialog(this);
        loadingDialog.setCancelable(false);
        edtName = findViewById(R.id.edit_name);
        // The field is prefilled with the stored name, so the user can confirm or correct it.
        edtName.setText(prefs.getUserName());
        AppCompatButton btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this::onContinueClick);
    }

    private void onContinueClick(View v) {
        String name = edtName.getText().toString().trim();
        if (Utils.isBlank(name)) {
            showErrorRes(R.string.msg_enter_name);
            return;
        }
        // The gender goes as an empty string, so the JSON carries user_gender "" next to the name.
        sendUpdateInfo(this, loadingDialog, prefs.getUserId(), name, "", () -> {
            prefs.setUserName(name);
            prefs.setNameRequired(false);
            openNext();
        });
    }

    /**
     * M.loginUpdateInfo with the one field a step asks for (the others empty); onSaved runs when the
     * server keeps it, else its message is shown.
     */
    static void sendUpdateInfo(BaseActivity screen, LoaderDialog loadingDialog, long userId, String name, Object gender, Runnable onSaved) {
        JSONObject params = new JSONObject();
        // The catch only logs, and the request still goes out with whatever fields were put before
        // the failure.
        try {
            params.put("user_id", userId);
            params.put("user_name", name);
            // gender is typed Object, so this key carries an int from the gender step (1 or 2) and
            // an empty string from the name step.
            params.put("user_gender", gender);
            params.put("user_photo", "");
            params.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!screen.isFinishing()) {
            loadingDialog.show();
        }
        // String.valueOf serialises the JSONObject to its JSON text, which is sent as a UTF-8 JSON
        // request body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(params));
        ApiFactory.createMatrubhartiApi().loginUpdateInfo(body).enqueue(new Callback<CallbackLogin>() {
            @Override
            public void onResponse(Call<CallbackLogin> call, Response<CallbackLogin> response) {
                dismissLoader(screen, loadingDialog);
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isSuccess()) {
                        // Retrofit on Android runs callbacks on the main thread, so onSaved may
                        // touch views and start activities.
                        onSaved.run();
                    } else if (Utils.isFilled(response.body().getMessage())) {
                        screen.showErrorMessage(response.body().getMessage());
                    }
                } else {
                    screen.showToastRes(R.string.msg_try_again);
                }
            }

            @Override
            public void onFailure(Call<CallbackLogin> call, Throwable t) {
                dismissLoader(screen, loadingDialog);
                screen.showToastRes(R.string.msg_try_again);
                t.printStackTrace();
            }
        });
    }

    private void openNext() {
        LoginActivity.openNextStep(this, prefs);
        // Finishing keeps back from returning to this step.
        finish();
    }

    /**
     * Static so that sendUpdateInfo can use it for any screen; it does nothing for a finishing
     * screen or a loader that is already hidden.
     */
    private static void dismissLoader(BaseActivity screen, LoaderDialog loadingDialog) {
        if (!screen.isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
