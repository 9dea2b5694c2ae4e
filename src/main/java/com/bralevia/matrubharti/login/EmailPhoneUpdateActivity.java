/*
 * Lets the signed-in user change the email or mobile number on their account by requesting a
 * one-time code and then handing off to EmailPhoneVerificationActivity. onCreate reads the
 * launching Intent: a "country_code" extra switches the form to phone entry with a country-code
 * field, and otherwise it shows email entry. Submitting checks the network and the input format,
 * then requestEmailOtp or requestPhoneOtp posts an UpdateContact through ApiFactory and, on
 * errorcode 1, starts verification with the entered value. The country code is picked in
 * CountryListActivity, with request code 112 linking openCountryPicker to onActivityResult. A
 * LoaderDialog covers each request, and a banner ad is added when the user's plan is active.
 */
package com.bralevia.matrubharti.login;

import app.dialog.LoaderDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.textfield.TextInputLayout;
import com.bralevia.matrubharti.CountryListActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.objects.UpdateContact;
import com.bralevia.matrubharti.ws.ApiFactory;

import app.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailPhoneUpdateActivity extends BaseActivity {

    /**
     * countryCodeField is made non-typing in onCreate and opens the picker on tap;
     * emailOrPhoneField holds whichever contact value is being edited.
     */
    private AppCompatEditText countryCodeField,emailOrPhoneField;
    /**
     * contactType comes from the "phoneoremail" extra and picks which request submit makes.
     * countryCode is used for phone validation and is updated from the Intent, on opening the
     * picker, and from the picker result.
     */
    private String contactType,countryCode;
    private UserPrefs userPrefs;

    /**
     * Shown before each OTP request and dismissed in both network callbacks and in onDestroy.
     */
    private LoaderDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_phone_update);


        // Supplies the user id and locale sent with each request, and the plan flag that decides
        // whether an ad is shown.
        userPrefs = new UserPrefs(getBaseContext());
        loadingDialog = new LoaderDialog(EmailPhoneUpdateActivity.this);

        countryCodeField = findViewById(R.id.etCountryCode);
        emailOrPhoneField = findViewById(R.id.etEmailOrPhone);

        TextInputLayout tilCountryCode = findViewById(R.id.tilCountryCode);
        TextInputLayout tilEmailOrPhone = findViewById(R.id.tilEmailOrPhone);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_HOME | android.app.ActionBar.DISPLAY_HOME_AS_UP | android.app.ActionBar.DISPLAY_SHOW_TITLE);
            // This title is replaced further down by the update-mobile or update-email title.
            setTitle(R.string.notifications);
        }

        LinearLayout mAdView = findViewById(R.id.adContainer);
        // The ad container stays hidden unless the plan is active. Existing children are removed
        // before a new AdView is added, so a second banner never stacks under the first.
        if(mAdView!=null) {
            mAdView.setVisibility(View.GONE);

            if (userPrefs.isPlanActive()) {
                mAdView.setVisibility(View.VISIBLE);
                if (mAdView.getChildCount() > 0) {
                    mAdView.removeAllViews();
                }

                AdView adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        adView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });
                // The banner starts hidden; the listener shows it only once an ad loads and hides
                // it again on failure.
                adView.setVisibility(View.GONE);

                mAdView.addView(adView);
                loadBannerAd(adView);
            }
        }

        contactType = getIntent().getStringExtra("phoneoremail");
        // The presence of this extra alone picks the phone layout, while onSubmitClicked branches
        // separately on contactType.
        if(getIntent().hasExtra("country_code")){
            countryCode = getIntent().getStringExtra("country_code");
            setTitle(R.string.update_mobile_number);
            countryCodeField.setText(countryCode);
            emailOrPhoneField.setText(getIntent().getStringExtra("phone"));
            emailOrPhoneField.setInputType(InputType.TYPE_CLASS_PHONE);

            countryCodeField.setVisibility(View.VISIBLE);
            tilCountryCode.setVisibility(View.VISIBLE);

            tilEmailOrPhone.setHint(getString(R.string.tv_mobile));
            // Caps phone input at 16 characters; setFilters replaces any filters already on the
            // field.
            emailOrPhoneField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(16) });
        }else {
            countryCodeField.setVisibility(View.GONE);
            tilCountryCode.setVisibility(View.GONE);
            setTitle(R.string.update_email);
            emailOrPhoneField.setText(getIntent().getStringExtra("email"));
            tilEmailOrPhone.setHint(getString(R.string.tv_email));
        }

        // TYPE_NULL keeps the keyboard from opening, so tapping the field only opens the country
        // picker.
        countryCodeField.setInputType(InputType.TYPE_NULL);
        countryCodeField.setOnClickListener(this::openCountryPicker);

        AppCompatButton btnSubmit = findViewById(R.id.btnEmailPhone);
        btnSubmit.setOnClickListener(this::onSubmitClicked);
    }

    /**
     * Passes the field's current text as extraCountryCode and waits for the result under request
     * code 112.
     */
    private void openCountryPicker(View view){
        Utils.hideKeyboard(this);
        Intent cIntent = new Intent(EmailPhoneUpdateActivity.this, CountryListActivity.class);
        countryCode = countryCodeField.getText().toString();
        cIntent.putExtra("extraCountryCode",countryCode);
        startActivityForResult(cIntent, 112);
    }

    /**
     * The checks run in order: network, then non-empty input, then format for the current contact
     * type. Only input that passes all three starts a request; each failure shows a toast instead.
     */
    private void onSubmitClicked(View view){
        Utils.hideKeyboard(this);

        if(Utils.isNetworkAvailable(getBaseContext())) {
            if (Utils.isFilled(emailOrPhoneField.getText().toString())) {
                // email update
                if (contactType.equalsIgnoreCase("email")) {
                    if (StringUtils.isValidEmail(emailOrPhoneField.getText().toString())) {
                        requestEmailOtp(emailOrPhoneField.getText().toString());
                    } else {
                        showToastRes(R.string.msg_enter_valid_email);
                    }
                } else {
                    // phone update
                    if(StringUtils.isValidPhone(countryCode,emailOrPhoneField.getText().toString())){
                        requestPhoneOtp(emailOrPhoneField.getText().toString());
                    }else {
                        showToastRes(R.string.msg_enter_valid_mobile_number);
                    }
                }
            } else {
                showToastRes(R.string.msg_enter_valid_email);
            }
        }else{
            showToastRes(R.string.msg_no_internet);
        }
    }

    /**
     * Call API to request OTP on email
     */
    private void requestEmailOtp(String user_email){
        // Skipping show() while the activity is finishing avoids attaching a dialog to a window
        // that is closing.
        if (!isFinishing()){ loadingDialog.show(); }
        final UpdateContact contact = new UpdateContact();
        contact.login_user_id = userPrefs.getUserId();
        contact.user_email = user_email;

        // An email request sends empty phone and country-code values, so the server sees only the
        // email contact.
        contact.user_phone = "";
        contact.country_code = "";
        contact.contact_type = "email";
        contact.device_type = "android";

        // Enqueued asynchronously; Retrofit on Android delivers the callbacks on the main thread,
        // so they can touch views directly.
        final Call<UpdateContact> catResp = ApiFactory.createMatrubhartiApi().getOTP(contact,
                "YOUR_API_KEY", userPrefs.getEffectiveLocale());
        catResp.enqueue(new Callback<UpdateContact>() {
            @Override
            public void onResponse(Call<UpdateContact> call, Response<UpdateContact> response) {
                if (!EmailPhoneUpdateActivity.this.isFinishing()&&loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                if (response.isSuccessful()) {

                    // errorcode 1 means the code was sent, and the verification screen gets the
                    // contact type and the value read from the field at that moment. Other codes
                    // show the server message only if it is non-empty, and non-2xx responses show
                    // nothing.
                    if (response.body().errorcode == 1) {
                        Intent catList = new Intent(getBaseContext(), EmailPhoneVerificationActivity.class);
                        catList.putExtra("phoneoremail","email");
                        catList.putExtra("email",emailOrPhoneField.getText().toString());
                        startActivity(catList);
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        showToast2(response.body().message);
                    } else {
                        if (Utils.isFilled(response.body().message)) {
                            showToast2(response.body().message);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateContact> call, Throwable t) {
                if (!EmailPhoneUpdateActivity.this.isFinishing()&&loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                t.printStackTrace();
                showToastRes(R.string.msg_something_wrong);
            }
        });
    }

    /**
     * Call API to request OTP on phone
     */
    private void requestPhoneOtp(String user_phone){
        if (!isFinishing()){ loadingDialog.show(); }
        final UpdateContact contact = new UpdateContact();
        contact.login_user_id = userPrefs.getUserId();
        contact.user_email = "";
        contact.user_phone = user_phone;
        // An empty country-code field falls back to a fixed default code, so a phone request
        // always carries a code.
        if(Utils.isFilled(countryCodeField.getText().toString())){
            contact.country_code = countryCodeField.getText().toString();
        }else{
            contact.country_code = "+91"; // sending default
        }
        contact.contact_type = "phone";
        contact.device_type = "android";

        final Call<UpdateContact> catResp = ApiFactory.createMatrubhartiApi().getOTP(contact,
                "YOUR_API_KEY", userPrefs.getEffectiveLocale());
        catResp.enqueue(new Callback<UpdateContact>() {
            @Override
            public void onResponse(Call<UpdateContact> call, Response<UpdateContact> response) {
                if (!EmailPhoneUpdateActivity.this.isFinishing()&&loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                if (response.isSuccessful()) {

                    if (response.body().errorcode == 1) {
                        Intent catList = new Intent(getBaseContext(), EmailPhoneVerificationActivity.class);
                        catList.putExtra("phoneoremail","phone");
                        catList.putExtra("phone",emailOrPhoneField.getText().toString());
                        // The country code handed to verification is read from the field, matching
                        // what was sent in the request.
                        catList.putExtra("country_code",countryCodeField.getText().toString());
                        startActivity(catList);
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        showToast2(response.body().message);
                    } else {
                        if (Utils.isFilled(response.body().message)) {
                            showToast2(response.body().message);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateContact> call, Throwable t) {
                if (!EmailPhoneUpdateActivity.this.isFinishing()&&loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                t.printStackTrace();
                showToastRes(R.string.msg_something_wrong);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // countryCode takes the returned extra even when it is empty, but the field text is
        // changed only for a non-empty code.
        if (requestCode == 112) {
            // CountryListActivity.class
            if (resultCode == Activity.RESULT_OK) {
                countryCode = data.getStringExtra("extraCountryCode");
                if (Utils.isFilled(countryCode)) {
                    countryCodeField.setText(String.format("%s",countryCode));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Utils.hideKeyboard(EmailPhoneUpdateActivity.this);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed here only when the activity is not finishing.
        if (!isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        // Sends any analytics hits still queued locally before the activity goes away.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow goes through onBackPressed, so the keyboard is hidden the
            // same way as with the system back button.
            case android.R.id.home:
                onBackPressed();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees each visible period of this
        // screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
}
