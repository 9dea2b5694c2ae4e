package com.bralevia.matrubharti.login;

import app.dialog.LoaderDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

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
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUserId());
            params.put("user_name", name);
            params.put("user_gender", "");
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
                        prefs.setUserName(name);
                        prefs.setNameRequired(false);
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
        if (prefs.isGenderRequired()) {
            intent = new Intent(this, UpdateGenderActivity.class);
        } else if (prefs.isPictureRequired()) {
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
