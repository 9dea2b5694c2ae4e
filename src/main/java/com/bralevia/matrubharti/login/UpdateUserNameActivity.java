/*
 * Lets a logged-in user choose a new username, and also offers logout. The edit field's filters
 * and text watcher keep the submit button disabled until the text reaches minLength. Submit calls
 * the availability endpoint through checkUsernameAvailability, and only when that response does
 * not report success does updateUsername2 send the new name and move on to HomeActivity. Logout
 * goes through a confirmation dialog; logoutUser then calls the server and, on success, clears
 * UserPrefs, signs out of the Facebook and Google sessions and restarts at LoginActivity. One
 * LoaderDialog is shared by all three network calls: each call shows it before enqueueing and
 * dismisses it in each of its callback branches.
 */
package com.bralevia.matrubharti.login;

import app.dialog.LoaderDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.callback.CallbackBasicInfo;
import com.bralevia.matrubharti.bites.objects.user_info;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.ws.ApiFactory;

import app.base.BaseActivity;

import java.util.Locale;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Provides update changes to username
 */

public class UpdateUserNameActivity extends BaseActivity {

    private AppCompatEditText username_update;
    private AppCompatButton btn_check;
    private LoaderDialog progressDialog;
    private MessageHelper noticeHelper;
    private Tracker tracker;
    /**
     * Built in onCreate and connected only in onStart, so logout signs out of Google only when the
     * client reports it is connected.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Read from resources in onCreate and compared against the text length by both text watcher
     * callbacks; the input filters enforce only a maximum.
     */
    private int minLength;
    /**
     * error_username shows both the too-short message and the already-taken message from the
     * availability check; name_username shows the stored current name.
     */
    private TextView error_username, name_username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_username);
        noticeHelper = new MessageHelper(this);
        progressDialog = new LoaderDialog(this);
        MatrubhartiApplication trackerApp = (MatrubhartiApplication) getApplication();
        tracker = trackerApp.getTracker();
        // Screen hits are labelled with the class's simple name, and sendTrackingEvent uses the
        // same name as its event category.
        tracker.setScreenName(getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        }

        // Sign-in options request email, matching the default sign-in configuration; the client is
        // used here only to sign out.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        googleApiClient = new GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        username_update = (AppCompatEditText) findViewById(R.id.edit_user_username);
        minLength = getResources().getInteger(R.integer.eb_username_minLength);
        int maxLength = getResources().getInteger(com.bralevia.matrubharti.R.integer.eb_username_maxLength);
        // Input passes Utils.symbolFilter and then a cap of maxLength characters; nothing filters
        // for a minimum, which the text watcher instead enforces by disabling the button.
        username_update.setFilters(new InputFilter[]{
                Utils.symbolFilter,
                new InputFilter.LengthFilter(maxLength)
        });
        Utils.setSingleLineInput(username_update);
        btn_check = (AppCompatButton) findViewById(R.id.btn_check);
        error_username = (TextView) findViewById(R.id.txt_error_username);

        name_username = (TextView)findViewById(R.id.username_tv_name);
        Button buttonLogout =(Button)findViewById(R.id.username_btn_logout);
        // The stored name is shown only when the network is available; offline, a toast appears
        // and name_username keeps its layout text.
        if (Utils.isNetworkAvailable(this)) {
            showUserName();
        }else {
            ToastUtils.showToast(this, R.string.msg_no_internet);
        }
        buttonLogout.setOnClickListener(this::onLogoutClick);

        btn_check.setOnClickListener(this::onSubmitClick);
        username_update.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {

                // Offline, validation is skipped entirely: the button keeps whatever state it had
                // and a toast is shown on every text change.
                if (Utils.isNetworkAvailable(UpdateUserNameActivity.this)) {
                    error_username.setVisibility(View.GONE);
                    // If minLength were 4, typing "abc" (length 3) shows the error, dims the
                    // button to half opacity and disables it; typing a fourth character reaches
                    // the second branch and re-enables the button at full opacity.
                    if (charSequence != null && charSequence.length() < minLength) {
                        error_username.setVisibility(View.VISIBLE);
                        error_username.setText( String.format(Locale.getDefault(), "Username should have at-least %d character", minLength));
                        error_username.setTextColor(getResources().getColor(R.color.edittexterrorusername));
                        btn_check.setAlpha(Float.parseFloat("0.5"));
                        btn_check.setEnabled(false);
                    }
                    if (charSequence != null && charSequence.length() >= minLength) {
                        btn_check.setAlpha(1);
                        btn_check.setEnabled(true);
                        error_username.setVisibility(View.GONE);
                    }
                }else {
                    ToastUtils.showToast(getBaseContext(), R.string.msg_no_internet);
                }
            }

            @Override
            public void afterTextChanged(Editable charSequence) {

                // Runs after onTextChanged and regardless of network, so the short-input message
                // (here ending with a period) still appears offline, although the button state is
                // not changed here.
                if (charSequence != null && charSequence.length() < minLength) {
                    error_username.setVisibility(View.VISIBLE);
                    error_username.setText(String.format(Locale.getDefault(), "Username should have at-least %d character.", minLength));
                    error_username.setTextColor(getResources().getColor(R.color.edittexterrorusername));
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        // Dismisses a still-showing loader when the activity is destroyed without finishing, such
        // as on a configuration change, then flushes queued analytics hits before the superclass
        // teardown.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Connecting here is what lets logoutUser find the client connected and sign out of
        // Google.
        googleApiClient.connect();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    private void showUserName() {
        UserPrefs userPrefs = new UserPrefs(UpdateUserNameActivity.this);
        // An empty stored name falls back to "User"; if not logged in, the label keeps its layout
        // text.
        if (userPrefs.isLoggedIn()) {
            String username_name=StringUtils.isNotEmpty(
                    userPrefs.getUserName()) ? userPrefs.getUserName() : "User";
            name_username.setText(username_name);
        }
    }

    private void onLogoutClick(View view){

        sendTrackingEvent("Click","Logout");
        showLogoutDialog();
    }

    private void onSubmitClick(View view) {
        sendTrackingEvent("Click","Submit");
        // The keyboard is hidden before the network check, so it closes even when the request is
        // not sent.
        Utils.hideKeyboard(UpdateUserNameActivity.this);
        if(Utils.isNetworkAvailable(UpdateUserNameActivity.this)){
            checkUsernameAvailability();
        }
        else {
           ToastUtils.showToast(UpdateUserNameActivity.this, R.string.msg_no_internet);
        }
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.logout_title);
        builder.setMessage(R.string.logout_confirmation);
        // Only the positive button proceeds to logout; the negative one just dismisses the dialog.
        builder.setPositiveButton(R.string.msg_yes_publish, (dialog, which) -> onLogoutConfirmed(dialog, which));
        builder.setNegativeButton(R.string.msg_no_publish, (dialog, which) -> onLogoutCancelled(dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void  sendTrackingEvent(String action, String label) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(getClass().getSimpleName()).setAction(action).setLabel(label).build());
    }

    private static void  onLogoutCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        // Network is checked again at confirmation, since the dialog can stay open for some time;
        // offline, the message goes through noticeHelper rather than a toast.
        if (Utils.isNetworkAvailable(UpdateUserNameActivity.this)) {
            logoutUser();

        } else {
            noticeHelper.showResMessage(R.string.msg_no_internet);
        }
    }

    private void checkUsernameAvailability() {
        // The loader is shown only while the activity is not finishing, so no dialog is attached
        // to a closing window.
        if(!isFinishing()) {
            progressDialog.show();
        }

        UserPrefs userPrefs=new UserPrefs(getBaseContext());
        // Sends the user id, the field's current text, the platform "android", the key and the
        // effective locale; the text is read at call time.
        retrofit2.Call<user_info> responseCall = ApiFactory.createBitesApi().isAvailable(
                userPrefs.getUserId(),
                username_update.getText().toString(),
                "android",
                "YOUR_API_KEY",
                userPrefs.getEffectiveLocale());
        responseCall.enqueue(new retrofit2.Callback<user_info>() {
            @Override
            public void onResponse( retrofit2.Call<user_info> call, Response<user_info>
                    response) {
                if (response.isSuccessful()) {
                    user_info ca = response.body();
                    // A successful result from the availability endpoint is treated as the name
                    // being taken: the error is shown and the flow stops. Otherwise the loader is
                    // dismissed and updateUsername2 is chained, which shows it again.
                    if (ca.isSuccess()) {
                        error_username.setVisibility(View.VISIBLE);
                        error_username.setText(R.string.eb_username_msg_already_exist);
                        if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }  else {
                        if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        updateUsername2();
                    }
                } else {
                    // A non-success HTTP status and a network failure (onFailure) both end with
                    // the same generic toast and leave the user on this screen.
                    if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
                }
            }

            @Override
            public void onFailure( retrofit2.Call<user_info> call,
                                   Throwable t) {
                if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
            }
        });
    }

    private void logoutUser() {
        if(!isFinishing()) {
            progressDialog.show();
        }

        UserPrefs userPrefs = new UserPrefs(UpdateUserNameActivity.this);
        // The logout request carries the push key from AppPrefs along with the user id, platform,
        // key and locale.
        retrofit2.Call<CallbackBasicInfo> responseCall = ApiFactory.createMatrubhartiApi().logout(
                userPrefs.getUserId(),
                "android",
                AppPrefs.getPushKey(this),
                "YOUR_API_KEY",
                userPrefs.getEffectiveLocale());
        responseCall.enqueue(new retrofit2.Callback<CallbackBasicInfo>() {
            @Override
            public void onResponse(retrofit2.Call<CallbackBasicInfo> call, Response<CallbackBasicInfo> response) {
                if (response.isSuccessful()) {
                    if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Local state is cleared only after the server accepts the logout: stored
                    // prefs first, then the Facebook login session, then Google if connected,
                    // before navigating away.
                    UserPrefs activityUserPrefs = new UserPrefs(UpdateUserNameActivity.this);
                    activityUserPrefs.clear();
                    LoginManager.getInstance().logOut();
                    if (googleApiClient != null && googleApiClient.isConnected()) {
                        Auth.GoogleSignInApi.signOut(googleApiClient);
                    }
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    // Together the three flags start LoginActivity in a new task with the old back
                    // stack cleared, so Back cannot return to logged-in screens; finish() also
                    // closes this activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    UpdateUserNameActivity.this.finish();
                } else {
                    if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
                }
            }
            @Override
            public void onFailure(retrofit2.Call<CallbackBasicInfo> call, Throwable t) {
                // A failed logout call only logs the stack trace and dismisses the loader; the
                // user stays logged in on this screen with no message.
                t.printStackTrace();
                if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    private void updateUsername2() {

        if(!isFinishing()) {
            progressDialog.show();
        }
        UserPrefs userPrefs=new UserPrefs(this);
        // Takes the same arguments as the availability check, reading the field text again when
        // the call is made.
        retrofit2.Call<user_info> call = ApiFactory.createBitesApi().updateUsername
                (userPrefs.getUserId(),username_update.getText().toString(),"android","YOUR_API_KEY",userPrefs.getEffectiveLocale());
        call.enqueue(new Callback<user_info>() {
            @Override
            public void onResponse(retrofit2.Call<user_info> call, final Response<user_info>
                    response) {
                if (response.isSuccessful()) {
                    if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // On success this activity is finished after HomeActivity starts, so Back does
                    // not return to the username form.
                    Intent intent=new Intent(UpdateUserNameActivity.this,HomeActivity.class);
                    startActivity(intent);
                    UpdateUserNameActivity.this.finish();
                } else {
                    // A non-success status keeps the user here with the field text intact so they
                    // can submit again.
                    ToastUtils.showToast(getBaseContext(),R.string.msg_something_wrong);
                    if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
            @Override
            public void onFailure( retrofit2.Call<user_info> call,
                                   Throwable t) {
                if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
            }
        });
    }

}
