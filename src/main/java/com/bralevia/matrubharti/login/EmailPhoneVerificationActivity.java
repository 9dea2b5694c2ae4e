/*
 * Runs the verification-code screen for a phone number or email address: the launching intent
 * picks the mode, six single-character boxes collect the code, and two server calls either re-send
 * the code or check it. Mode is held only in phoneNo, CountryCode and emailId, and each later step
 * picks its branch by whether these are empty or not. A request shows the shared loader dialog
 * before it is queued, and both Retrofit callbacks dismiss it before acting on the result. On a
 * successful check the new contact is saved in UserPrefs and the profile editor opens in place of
 * this screen.
 */
package com.bralevia.matrubharti.login;

import app.dialog.LoaderDialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bralevia.matrubharti.ProfileEditActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.StringUtilsKt;
import com.bralevia.matrubharti.objects.UpdateContact;
import com.bralevia.matrubharti.ws.ApiFactory;

import app.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each request sends a fixed device type of "android" plus the session user id and the locale from
 * UserPrefs.getEffectiveLocale().
 */
public class EmailPhoneVerificationActivity extends BaseActivity {
    /**
     * The six boxes each take one character of the code; their watchers move focus forward on
     * input and back when cleared.
     */
    private AppCompatEditText edtCode1;
    private AppCompatEditText edtCode2;
    private AppCompatEditText edtCode3;
    private AppCompatEditText edtCode4;
    private AppCompatEditText edtCode5;
    private AppCompatEditText edtCode6;
    /**
     * Shows the phone or email being verified; the email re-send and the success path read the
     * contact back from this view's text.
     */
    private AppCompatTextView txtMobCode;

    /**
     * One loader dialog serves all three requests; callbacks check isShowing before dismissing, so
     * a dismiss after the dialog is already gone is skipped.
     */
    private LoaderDialog progressDialog;
    /**
     * These default to empty strings so the isFilled checks below can tell phone mode from email
     * mode; in email mode phoneNo and CountryCode stay empty.
     */
    private String phoneNo = "";
    private String emailId = "";
    private String CountryCode = "";
    private UserPrefs session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_phone_verification);
        // The loader and prefs are built before any listener is attached, because every click
        // handler and callback uses them.
        progressDialog = new LoaderDialog(this);
        session = new UserPrefs(getBaseContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Display options and title are set only when the toolbar was installed as the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
            setTitle(R.string.verification_title);
        }

        AppCompatTextView txtResendCode = (AppCompatTextView) findViewById(R.id.txt_resend_code_verification);
        txtMobCode = (AppCompatTextView) findViewById(R.id.txt_help_msg2_verification);

        edtCode1 = (AppCompatEditText) findViewById(R.id.edit_code1_verification);
        edtCode2 = (AppCompatEditText) findViewById(R.id.edit_code2_verification);
        edtCode3 = (AppCompatEditText) findViewById(R.id.edit_code3_verification);
        edtCode4 = (AppCompatEditText) findViewById(R.id.edit_code4_verification);
        edtCode5 = (AppCompatEditText) findViewById(R.id.edit_code5_verification);
        edtCode6 = (AppCompatEditText) findViewById(R.id.edit_code6_verification);

        // The presence of "country_code" alone selects phone mode, and the label then reads as the
        // code, a space and the number, e.g. "+91 9876543210".
        if (getIntent().hasExtra("country_code")) {
                        phoneNo = getIntent().getStringExtra("phone");
                        CountryCode = getIntent().getStringExtra("country_code");
                        txtMobCode.setText(CountryCode +" "+ phoneNo);
        } else {
                        // Only the email is stored here, so phoneNo stays empty and resendOtp and
                        // verifyOtp take their email branches.
                        emailId = getIntent().getStringExtra("email");
                        txtMobCode.setText(getIntent().getStringExtra("email"));
        }

        // onTextChanged runs on every edit, including edits made by setText from a neighbouring
        // box's watcher.
        edtCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the next box fires that box's watcher, which sees it blank and pulls
                // focus back here; requesting focus afterwards leaves it on the next box, so the
                // two steps must stay in this order.
                if (edtCode1.getText().toString().trim().length() == 1) {
                    edtCode2.setText("");
                    edtCode2.requestFocus();
                }
                // The first box has no earlier box to return to, so emptying it hides the keyboard
                // instead.
                if (StringUtilsKt.isBlank(edtCode1.getText().toString())) {
                    StringUtilsKt.hideKeyboard(EmailPhoneVerificationActivity.this);
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });

        edtCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same forward step as the first box; trimming means a lone space does not count
                // as a character.
                if (edtCode2.getText().toString().trim().length() == 1) {
                    edtCode3.setText("");
                    edtCode3.requestFocus();
                }
                // Emptying this box, by the user or by the previous box's setText(""), sends focus
                // back one box.
                if (StringUtilsKt.isBlank(edtCode2.getText().toString())) {
                    edtCode1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });

        edtCode3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtCode3.getText().toString().trim().length() == 1) {
                    edtCode4.setText("");
                    edtCode4.requestFocus();
                }
                if (StringUtilsKt.isBlank(edtCode3.getText().toString())) {
                    edtCode2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });

        edtCode4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtCode4.getText().toString().trim().length() == 1) {
                    edtCode5.setText("");
                    edtCode5.requestFocus();
                }
                if (StringUtilsKt.isBlank(edtCode4.getText().toString())) {
                    edtCode3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });

        edtCode5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtCode5.getText().toString().trim().length() == 1) {
                    edtCode6.setText("");
                    edtCode6.requestFocus();
                }
                if (StringUtilsKt.isBlank(edtCode5.getText().toString())) {
                    edtCode4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });

        edtCode6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last box has no next box, so a filled sixth character just hides the
                // keyboard and nothing is sent until the button is pressed.
                if (edtCode6.getText().toString().trim().length() == 1) {

                    StringUtilsKt.hideKeyboard(EmailPhoneVerificationActivity.this);
                }
                // Also fires when box five clears this box, which is why focus briefly returns to
                // box five before box five moves it here again.
                if (StringUtilsKt.isBlank(edtCode6.getText().toString())) {
                    edtCode5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });


        // Method references make the click handlers the private methods below, each taking the
        // clicked View.
        txtResendCode.setOnClickListener(this::resendOtp);

        AppCompatButton btnSubmit = (AppCompatButton) findViewById(R.id.btn_verification);
        btnSubmit.setOnClickListener(this::submitCode);
    }

    /**
     * Re-send is blocked offline; online, a non-empty phoneNo chooses the phone request and
     * anything else falls to email.
     */
    private void resendOtp(View view) {
        if (StringUtilsKt.isNetworkAvailable(getBaseContext())) {
            if (StringUtilsKt.isFilled(phoneNo))
                sendPhoneOtp();
            else
                sendEmailOtp();
        } else {
            showErrorRes(R.string.msg_no_internet);
        }
    }

    /**
     * Network availability is checked first, so an offline user gets the no-internet message even
     * with an empty code.
     */
    private void submitCode(View view) {
        if (StringUtilsKt.isNetworkAvailable(getBaseContext())) {
            // The check passes when at least one box holds text; verifyOtp then joins the boxes as
            // they are, e.g. "12", "", "4" gives "124".
            if ((StringUtilsKt.isFilled(edtCode1.getText().toString()) ||
                    StringUtilsKt.isFilled(edtCode2.getText().toString()) ||
                    StringUtilsKt.isFilled(edtCode3.getText().toString()) ||
                    StringUtilsKt.isFilled(edtCode4.getText().toString()) ||
                    StringUtilsKt.isFilled(edtCode5.getText().toString()) ||
                    StringUtilsKt.isFilled(edtCode6.getText().toString()))) {

                verifyOtp();
            } else
                showErrorRes(R.string.enter_valid_code);
        } else {
            showErrorRes(R.string.msg_no_internet);
        }
    }

    /**
     * Re-sends the code to the email address; unlike the phone path, a successful reply leaves the
     * code boxes as they were.
     */
    private void sendEmailOtp() {
        if (!isFinishing()) {
            progressDialog.show();
        }

        final UpdateContact updateContact = new UpdateContact();
        updateContact.login_user_id = session.getUserId();
        // The address comes from the label text, which in email mode holds exactly the "email"
        // extra.
        updateContact.user_email = txtMobCode.getText().toString();
        updateContact.user_phone = "";
        updateContact.country_code = "";
        updateContact.contact_type = "email";
        // is_resend is set by both re-send requests but not by verifyOtp.
        updateContact.is_resend = true;
        updateContact.device_type = "android";

        // enqueue runs the call asynchronously, and Retrofit on Android delivers the callbacks on
        // the main thread, which the view and toast calls inside them need.
        ApiFactory.createMatrubhartiApi().getOTP(updateContact, "YOUR_AUTH_KEY", session.getEffectiveLocale()).enqueue(new Callback<UpdateContact>() {
            @Override
            public void onResponse(final Call<UpdateContact> call, final Response<UpdateContact> response) {
                if (!isFinishing())
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                // Only a 2xx reply is inspected; other HTTP statuses close the loader and show
                // nothing.
                if (response.isSuccessful()) {
                    // errorcode 1 marks success, yet both branches show the server message; the
                    // second shows it only when it is non-empty.
                    if (response.body().errorcode == 1) {
                        showToast2(response.body().message);
                    } else if (StringUtilsKt.isFilled(response.body().message)) {
                        showToast2(response.body().message);
                    }
                }
            }

            @Override
            public void onFailure(final Call<UpdateContact> call, final Throwable t) {
                if (!isFinishing())
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                // A transport or parsing failure lands here; the stack trace goes to the log and
                // the user gets a generic message.
                t.printStackTrace();
                showToastRes(R.string.msg_something_wrong);
            }
        });
    }

    /**
     * Builds a request holding all three contact fields as stored, so in email mode the phone and
     * country code go out empty.
     */
    private void verifyOtp() {
        if (!isFinishing()) {
            progressDialog.show();
        }

        final UpdateContact updateContact = new UpdateContact();
        updateContact.login_user_id = session.getUserId();
        updateContact.user_email = emailId;
        updateContact.user_phone = phoneNo;
        updateContact.country_code = CountryCode;
        // contact_type is chosen by whether a phone number is present, the same test resendOtp
        // uses.
        updateContact.contact_type = StringUtilsKt.isFilled(phoneNo) ? "phone" : "email";
        // Boxes are joined in order with no length check, so a partly filled code is sent as a
        // shorter string.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(edtCode1.getText().toString());
        stringBuilder.append(edtCode2.getText().toString());
        stringBuilder.append(edtCode3.getText().toString());
        stringBuilder.append(edtCode4.getText().toString());
        stringBuilder.append(edtCode5.getText().toString());
        stringBuilder.append(edtCode6.getText().toString());
        // Empty boxes add nothing, e.g. "1","2","","4","5","6" becomes "12456".
        updateContact.otp = stringBuilder.toString();
        updateContact.device_type = "android";

        ApiFactory.createMatrubhartiApi().getOTPVerify(updateContact, "YOUR_AUTH_KEY", session.getEffectiveLocale()).enqueue(new Callback<UpdateContact>() {
            @Override
            public void onResponse(final Call<UpdateContact> call, final Response<UpdateContact> response) {
                if (!isFinishing())
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                // As with re-sending, non-2xx replies close the loader and are otherwise ignored.
                if (response.isSuccessful()) {
                    if (response.body().errorcode == 1) {
                        // Which prefs are written depends on CountryCode here rather than phoneNo;
                        // both come from the phone-mode intent.
                        if (StringUtilsKt.isFilled(CountryCode)) {
                            session.setPhone(phoneNo);
                            session.setCountryCode(CountryCode);
                        }else {
                            session.setEmail(txtMobCode.getText().toString());
                        }
                        // The profile editor receives the label text under "phoneoremail", e.g.
                        // "+91 9876543210" with the code and number joined.
                        Intent mainIntent = new Intent(getBaseContext(), ProfileEditActivity.class);
                        mainIntent.putExtra("phoneoremail", txtMobCode.getText().toString());
                        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
                        // ProfileEditActivity in the task instead of stacking a second one.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        // finish() removes this screen from the back stack; the toast after it
                        // still shows because toasts are not tied to the activity's window.
                        finish();
                        showToast2(response.body().message);
                    } else if (StringUtilsKt.isFilled(response.body().message)) {
                        showToast2(response.body().message);
                    }
                }
            }

            @Override
            public void onFailure(final Call<UpdateContact> call, final Throwable t) {
                if (!isFinishing())
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                t.printStackTrace();
                showToastRes(R.string.msg_something_wrong);
            }
        });
    }

    /**
     * Re-sends the code to the phone number with the country code held since onCreate; the email
     * field goes out empty.
     */
    private void sendPhoneOtp() {
        if (!isFinishing()) {
            progressDialog.show();
        }

        final UpdateContact updateContact = new UpdateContact();
        updateContact.login_user_id = session.getUserId();
        updateContact.user_email = "";
        updateContact.user_phone = phoneNo;
        updateContact.country_code = CountryCode;
        updateContact.contact_type = "phone";
        updateContact.is_resend = true;
        updateContact.device_type = "android";

        ApiFactory.createMatrubhartiApi().getOTP(updateContact, "YOUR_AUTH_KEY", session.getEffectiveLocale()).enqueue(new Callback<UpdateContact>() {
            @Override
            public void onResponse(final Call<UpdateContact> call, final Response<UpdateContact> response) {
                if (!isFinishing())
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                // Clearing the boxes fires each watcher, so focus steps back through them as each
                // becomes blank.
                if (response.isSuccessful()) {
                    edtCode1.setText("");
                    edtCode2.setText("");
                    edtCode3.setText("");
                    edtCode4.setText("");
                    edtCode5.setText("");
                    edtCode6.setText("");
                    // Same result handling as the email re-send: success and error both surface
                    // the server message, an empty error message is skipped.
                    if (response.body().errorcode == 1) {
                        showToast2(response.body().message);
                    } else if (StringUtilsKt.isFilled(response.body().message)) {
                        showToast2(response.body().message);
                    }

                }
            }

            @Override
            public void onFailure(final Call<UpdateContact> call, final Throwable t) {
                if (!isFinishing())
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                t.printStackTrace();
                showToastRes(R.string.msg_something_wrong);
            }
        });
    }

    /**
     * Passes straight to the default back handling, which here finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called when the activity is destroyed, whether by finish or by the system.
     */
    @Override
    public void onDestroy() {
        // The dismiss runs only when the activity is not finishing, such as a rotation, where a
        // dialog still showing would be left on a destroyed window.
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // To dispatch pending analytics hits.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        // The dispatch and dismiss run before super.onDestroy so the activity is still fully alive
        // during them.
        super.onDestroy();
    }

    /**
     * Up-arrow taps arrive here as android.R.id.home because the action bar was given
     * DISPLAY_HOME_AS_UP.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like the back key, returning to the previous screen instead of
                // a parent activity.
                onBackPressed();
                break;
        }

        // The super call still runs after home is handled, so the default handling also sees the
        // item.
        return super.onOptionsItemSelected(item);
    }

    /***********************************************/
    // Google Analytics
    /***********************************************/

    @Override
    public void onStart() {
        // Each reportActivityStart here is paired with reportActivityStop in onStop so analytics
        // can count screen time.
        super.onStart();

        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        // The stop report is made before super.onStop, the reverse of the order used in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        super.onStop();
    }
}
