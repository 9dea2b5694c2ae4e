package com.bralevia.matrubharti.login;

import app.dialog.LoaderDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.bralevia.matrubharti.HomeActivity;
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
 * Asks a newly logged-in user for the gender the server reported as required (required_gender) and
 * saves it with M.loginUpdateInfo, sending 1 for male and 2 for female as GenderPromptBottomSheet
 * does. Then goes on to the profile picture if that is still required, else to Home with
 * showIntroTrailer, as LoginActivity does.
 */
public class UpdateGenderActivity extends BaseActivity {

    private UserPrefs prefs;
    private LoaderDialog loadingDialog;
    private RadioButton rbMale;
    private RadioButton rbFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_gender);
        prefs = new UserPrefs(this);
        loadingDialog = new LoaderDialog(this);
        loadingDialog.setCancelable(false);
        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);
        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View v) {
        if (!rbMale.isChecked() && !rbFemale.isChecked()) {
            showErrorRes(R.string.msg_select_gender);
            return;
        }
        int gender = rbMale.isChecked() ? 1 : 2;
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUserId());
            params.put("user_name", "");
            params.put("user_gender", gender);
            params.put("user_photo", "");
            params.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(params));
        ApiFactory.createMatrubhartiApi().loginUpdateInfo(body).enqueue(new Callback<CallbackLogin>() {
            @Override
            public void onResponse(Call<CallbackLogin> call, Response<CallbackLogin> response) {
                dismissLoader();
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isSuccess()) {
                        prefs.setGender(gender == 1 ? "male" : "female");
                        prefs.setGenderRequired(false);
                        openNext();
                    } else if (Utils.isFilled(response.body().getMessage())) {
                        showErrorMessage(response.body().getMessage());
                    }
                } else {
                    showToastRes(R.string.msg_try_again);
                }
            }

            @Override
            public void onFailure(Call<CallbackLogin> call, Throwable t) {
                dismissLoader();
                showToastRes(R.string.msg_try_again);
                t.printStackTrace();
            }
        });
    }

    private void openNext() {
        Intent intent;
        if (prefs.isPictureRequired()) {
            intent = new Intent(this, UpdateProfilePictureActivity.class);
        } else {
            intent = new Intent(this, HomeActivity.class);
            intent.putExtra("showIntroTrailer", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    private void dismissLoader() {
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
