/*
 * Verifies a one-time code for a login that LoginActivity started. The request object from the
 * intent is kept for the whole screen and reused by both buttons. Verify copies the typed code
 * into it and posts it to loginVerifyOTP. Resend clears the code and posts the request to
 * loginGenerateOTP. Each call shows a non-cancelable loader that its callbacks dismiss first. A
 * rejected code appears in the inline error view, while an HTTP or network failure appears as a
 * toast.
 */
package com.bralevia.matrubharti.login;

import app.dialog.LoaderDialog;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackLogin;
import com.bralevia.matrubharti.ws.callback.CallbackLoginGenerateOTP;
import com.bralevia.matrubharti.ws.request.RequestLoginGenerateOTP;

import app.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Second step of the phone / e-mail login: LoginActivity has asked the server for a code
 * (M.loginGenerateOTP) and hands over that request as the "loginGenerateOTP" extra. The user types
 * the code, which goes back with the same request to M.loginVerifyOTP; "resend" asks for a new code.
 * On success the user is stored as LoginActivity's One-Tap login stores it, and the screen goes on
 * to the first profile field the server still needs, else to Home.
 */
public class OtpActivity extends BaseActivity {

    /**
     * Mutated in place: it holds the code from the last verify, or an empty code after a resend.
     */
    private RequestLoginGenerateOTP loginRequest;
    private UserPrefs userSession;
    private LoaderDialog loadingDialog;
    private AppCompatEditText edtOtp;
    private AppCompatTextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.verification_title);
        }
        userSession = new UserPrefs(this);
        loadingDialog = new LoaderDialog(this);
        // Not cancelable, so a back press cannot hide the loader while a call is pending.
        loadingDialog.setCancelable(false);
        loginRequest = getIntent().getParcelableExtra("loginGenerateOTP");

        AppCompatTextView tvSentTo = findViewById(R.id.txt_otp_sent_to);
        edtOtp = findViewById(R.id.edit_otp);
        tvError = findViewById(R.id.txt_error_otp);
        AppCompatButton btnVerify = findViewById(R.id.btn_verify_otp);
        AppCompatTextView tvResend = findViewById(R.id.txt_resend_otp);

        // Only type "email" shows the address; any other type, including null, shows the country
        // code, a space, then the phone.
        if ("email".equals(loginRequest.getType())) {
            tvSentTo.setText(getString(R.string.otp_sent_to, loginRequest.getUser_email()));
        } else {
            tvSentTo.setText(getString(R.string.otp_sent_to, loginRequest.getCountry_code() + " " + loginRequest.getUser_phone()));
        }
        btnVerify.setOnClickListener(this::onVerifyClick);
        tvResend.setOnClickListener(this::onResendClick);
    }

    private void onVerifyClick(View v) {
        // Trimmed, so input of spaces alone counts as blank and shows the inline error without
        // sending a request.
        String otp = edtOtp.getText().toString().trim();
        if (Utils.isBlank(otp)) {
            showError(getString(R.string.enter_valid_code));
            return;
        }
        // INVISIBLE rather than GONE keeps the error's space in the layout, so the screen does not
        // shift.
        tvError.setVisibility(View.INVISIBLE);
        loginRequest.setUser_otp(otp);
        // A dialog cannot be shown on the window of a finishing activity.
        if (!isFinishing()) {
            loadingDialog.show();
        }
        ApiFactory.createLiveMatrubhartiApi(this).loginVerifyOTP(loginRequest, userSession.getEffectiveLocale()).enqueue(new Callback<CallbackLogin>() {
            @Override
            public void onResponse(Call<CallbackLogin> call, Response<CallbackLogin> response) {
                // The loader is dismissed before branching, so it is gone whichever branch
                // follows.
                dismissLoader();
                if (!response.isSuccessful() || response.body() == null) {
                    showToastRes(R.string.msg_try_again);
                } else if (!response.body().getSuccess()) {
                    showError(Utils.isFilled(response.body().getMessage()) ? response.body().getMessage() : getString(R.string.enter_valid_code));
                } else {
                    onLoggedIn(response.body());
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

    private void onResendClick(View v) {
        // Clears the old code from the request, so loginGenerateOTP gets an empty user_otp, and
        // from the field, so the user types the new code.
        loginRequest.setUser_otp("");
        edtOtp.setText("");
        tvError.setVisibility(View.INVISIBLE);
        if (!isFinishing()) {
            loadingDialog.show();
        }
        ApiFactory.createLiveMatrubhartiApi(this).loginGenerateOTP(loginRequest, userSession.getEffectiveLocale()).enqueue(new Callback<CallbackLoginGenerateOTP>() {
            @Override
            public void onResponse(Call<CallbackLoginGenerateOTP> call, Response<CallbackLoginGenerateOTP> response) {
                dismissLoader();
                if (response.isSuccessful() && response.body() != null) {
                    // On success the server's message is toasted; a refusal without a message
                    // shows nothing.
                    if (response.body().getSuccess()) {
                        showToast2(response.body().getMessage());
                    } else if (Utils.isFilled(response.body().getMessage())) {
                        showError(response.body().getMessage());
                    }
                } else {
                    showToastRes(R.string.msg_try_again);
                }
            }

            @Override
            public void onFailure(Call<CallbackLoginGenerateOTP> call, Throwable t) {
                dismissLoader();
                showToastRes(R.string.msg_try_again);
                t.printStackTrace();
            }
        });
    }

    /** Stores the user as LoginActivity's One-Tap login does, then opens the next screen. */
    private void onLoggedIn(CallbackLogin body) {
        LoginActivity.onLoggedIn(this, userSession, body);
        // Finishing removes this screen, so going back from the next one skips code entry.
        finish();
    }

    private void showError(String message) {
        tvError.setText(message);
        tvError.setVisibility(View.VISIBLE);
    }

    private void dismissLoader() {
        // Callbacks may arrive after the screen has closed or the loader is already hidden, so
        // both cases are skipped.
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
