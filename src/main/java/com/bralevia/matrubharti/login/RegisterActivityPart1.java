/*
 * Completes a social sign-up. The user gives a name and e-mail, which are checked locally and then
 * posted to socialRegistration together with the Facebook or Google id from the intent, the push
 * key, the device name and the app info. A non-cancelable loader covers the call. A successful
 * response is copied field by field into UserPrefs. The screen is then replaced by Home when a
 * language and locale are already stored, otherwise by the language choice.
 */
package com.bralevia.matrubharti.login;

import app.dialog.LoaderDialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.LanguageSelectionActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackSocialRegistration;

import app.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Finishes a sign-up through Google or Facebook when M.socialLogin answered update_flag: the user
 * gives the name and e-mail the account is registered with, sent with the social id ("user_fbid" or
 * "user_gid" extra) to M.socialRegistration. Then the user is stored and the screen goes on as
 * LoginActivity's social login does: to Home, or first to the language choice.
 */
public class RegisterActivityPart1 extends BaseActivity {

    private static final String API_KEY = "YOUR_API_KEY";

    private UserPrefs userSession;
    private LoaderDialog loadingDialog;
    private AppCompatEditText edtName;
    private AppCompatEditText edtEmail;
    /**
     * Either id may be missing from the intent; a null one is sent as an empty string.
     */
    private String fbId;
    private String gId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_part1);
        userSession = new UserPrefs(this);
        loadingDialog = new LoaderDialog(this);
        loadingDialog.setCancelable(false);
        fbId = getIntent().getStringExtra("user_fbid");
        gId = getIntent().getStringExtra("user_gid");
        edtName = findViewById(R.id.edit_name);
        edtEmail = findViewById(R.id.edit_email);
        AppCompatButton btnRegister = findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this::onRegisterClick);
    }

    private void onRegisterClick(View v) {
        String name = edtName.getText().toString().trim();
        String email = edtEmail.getText().toString().trim();
        // The name is checked before the e-mail, so only the first problem is shown.
        if (Utils.isBlank(name)) {
            showErrorRes(R.string.msg_enter_name);
            return;
        }
        // The whole trimmed string must match Patterns.EMAIL_ADDRESS, so an empty field also fails
        // here.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showErrorRes(R.string.msg_enter_valid_email);
            return;
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
        MessageHelper deviceInfo = new MessageHelper(this);
        // The arguments go in this order: name, e-mail, Facebook id, Google id, push key,
        // platform, device name, app info, key, locale.
        ApiFactory.createMatrubhartiApi().socialRegistration(name, email, fbId == null ? "" : fbId, gId == null ? "" : gId,
                AppPrefs.getPushKey(this), "android", Utils.getDeviceName(), deviceInfo.getAppInfo(),
                API_KEY, userSession.getEffectiveLocale()).enqueue(new Callback<CallbackSocialRegistration>() {
            @Override
            public void onResponse(Call<CallbackSocialRegistration> call, Response<CallbackSocialRegistration> response) {
                // The loader is dismissed before the body is read, so it is gone on every branch.
                if (!isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (!response.isSuccessful() || response.body() == null) {
                    showToastRes(R.string.msg_try_again);
                } else if (!response.body().isSuccess()) {
                    if (Utils.isFilled(response.body().getMessage())) {
                        showErrorMessage(response.body().getMessage());
                    }
                } else {
                    onRegistered(response.body());
                }
            }

            @Override
            public void onFailure(Call<CallbackSocialRegistration> call, Throwable t) {
                if (!isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToastRes(R.string.msg_try_again);
                t.printStackTrace();
            }
        });
    }

    /** Stores the user as LoginActivity's social login does, then opens Home or the language choice. */
    private void onRegistered(CallbackSocialRegistration body) {
        CallbackSocialRegistration.Login loginData = body.getData();
        userSession.setUserId(loginData.getUserId());
        // Both photo values must be filled, or neither is stored and any picture already in prefs
        // stays.
        if (!Utils.isBlank(loginData.getPhotoLink()) && !Utils.isBlank(loginData.getUser_photo())) {
            userSession.setUserPicture(loginData.getPhotoLink());
            userSession.setNewUserPicture(loginData.getUser_photo());
        }
        userSession.setUserName(loginData.getUserName());
        userSession.setEmail(loginData.getUserEmail());
        userSession.setPhone(loginData.getUserMobile());
        userSession.setFavCategory(loginData.getFavCategory());
        userSession.setUserType(loginData.getUserType());
        userSession.setCountryCode(loginData.getCountryCode());
        userSession.setGender(loginData.getGender());
        userSession.setDob(loginData.getBirthDate());
        userSession.setUpdateRequired(false);
        userSession.setMembershipPlan(body.getMembershipData());

        Intent intent;
        // Both the language and the effective locale must be non-blank to skip the language
        // screen; otherwise REDIRECT_FROM passes HomeActivity's simple name to that screen.
        if (!Utils.isBlank(userSession.getLang()) && !Utils.isBlank(userSession.getEffectiveLocale())) {
            intent = new Intent(this, HomeActivity.class);
            intent.putExtra("showIntroTrailer", true);
        } else {
            intent = new Intent(this, LanguageSelectionActivity.class);
            intent.putExtra("REDIRECT_FROM", HomeActivity.class.getSimpleName());
        }
        startActivity(intent);
        // Finishing removes the form, so going back from the next screen does not reopen it.
        finish();
    }
}
