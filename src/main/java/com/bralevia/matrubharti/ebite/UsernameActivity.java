/*
 * Lets a logged-in user choose a username or log out. Typing into the username field enables the
 * check button only once the text reaches a minimum length. Pressing the button first asks the
 * server about the name and sends the update only when the lookup does not report it as existing,
 * then moves on to the home screen. Logout asks for confirmation and calls the server, and only
 * after a successful reply clears the stored preferences and the Facebook and Google sessions
 * before restarting at the login screen. All three requests share one loading dialog, and user
 * clicks are reported as analytics events.
 */
package com.bralevia.matrubharti.ebite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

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
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.DeviceUtil;
import com.bralevia.matrubharti.common.AppUtils;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.dialog.LoadingDialog;
import com.bralevia.matrubharti.ebite.callback.CallbackBasicInfo;
import com.bralevia.matrubharti.ebite.objects.user_info;
import com.bralevia.matrubharti.login.LoginActivity;
import com.bralevia.matrubharti.ws.ApiClient;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UsernameActivity extends AppCompatActivity {
    private EditText usernameField;
    private Button checkButton;
    private TextView errorText;
    private MessageHelper messenger;
    private Tracker tracker;
    /**
     * Read from resources in onCreate. The text watcher compares the field length against it to
     * decide whether the check button is enabled and whether the length error is shown.
     */
    private int minLength;
    /**
     * Created once in onCreate and shared by the three requests. Each request shows it only while
     * the activity is not finishing, and each callback dismisses it only if it is showing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built in onCreate and connected in onStart. The logout response signs out of Google only if
     * the client is connected at that moment.
     */
    private GoogleApiClient googleApiClient;
    private TextView nameText;
    
    /**
     * Logs the click and only opens the confirmation dialog. No request is sent until the user
     * confirms.
     */
    private void onLogoutClick(View view) {
        sendEvent("Click", "Logout");
        showLogoutDialog();
    }
    
    /**
     * Hides the keyboard first so the loading dialog and any error text are not covered. When
     * offline it shows a toast and never starts the lookup, so no loading dialog appears.
     */
    private void onSubmitClick(View view) {
        sendEvent("Click", "Submit");
        
        AppUtils.hideKeyboard(this);
        if (AppUtils.isNetworkAvailable(this)) {
            checkUsernameAvailable();
        } else {
            ToastUtils.show(this, R.string.msg_no_internet);
        }
    }
    
    /**
     * Sends the server logout before touching local state. If the call is rejected or fails, the
     * preferences and sign-in sessions stay as they were and the user remains on this screen.
     */
    private void performLogout() {
        
        if (!isFinishing()) {
            loadingDialog.show();
        }
        
        UserPrefs userPrefs = new UserPrefs(this);
        
        // The user id and auth token are read from preferences here, before the request. They are
        // cleared only in the success branch below, so the request always carries the current
        // values.
        ApiClient.getApi().logout(
                userPrefs.getUserId(),
                "android",
                DeviceUtil.getDeviceId(this),
                "YOUR_API_KEY",
                userPrefs.getAuthToken())
                .enqueue(new Callback<CallbackBasicInfo>() {
                    @Override
                    public void onResponse(Call<CallbackBasicInfo> call, Response<CallbackBasicInfo> response) {
                        
                        if (response.isSuccessful()) {
                            
                            if (!isFinishing()) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            
                            // Local logout happens in this order: stored preferences are cleared,
                            // then Facebook is logged out, then Google is signed out if its client
                            // is connected.
                            UserPrefs userPrefs = new UserPrefs(UsernameActivity.this);
                            userPrefs.clear();
                            LoginManager.getInstance().logOut();
                            
                            if (googleApiClient != null && googleApiClient.isConnected()) {
                                Auth.GoogleSignInApi.signOut(googleApiClient);
                            }
                            
                            // The three flags together start the login screen in a fresh task and
                            // clear the existing one, so pressing back cannot return to this
                            // screen or others behind it.
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            
                            finish();
                            
                        } else {
                            if (!isFinishing()) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            // A non-success HTTP status leaves the user logged in. After the
                            // dialog is dismissed they can try logging out again.
                            ToastUtils.show(getBaseContext(), R.string.msg_something_wrong);
                        }
                        
                    }
                    
                    @Override
                    public void onFailure(Call<CallbackBasicInfo> call, Throwable t) {
                        // On a transport failure the stack trace is printed and the dialog
                        // dismissed, and no message is shown to the user.
                        t.printStackTrace();
                        if (!isFinishing()) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                });
        
        
    }
    
    
    /**
     * Called only from checkUsernameAvailable, after the lookup reply does not report the name as
     * existing. It reads the field text again when sending and shows the loading dialog again
     * right after the lookup dismissed it.
     */
    private void submitUsername() {
        
        if (!isFinishing()) {
            loadingDialog.show();
        }
        
        UserPrefs userPrefs = new UserPrefs(this);
        
        ApiClient.getEbiteApi().updateUsername(
                userPrefs.getUserId(),
                usernameField.getText().toString(),
                "android",
                "YOUR_API_KEY",
                userPrefs.getAuthToken())
                .enqueue(new Callback<user_info>() {
                    @Override
                    public void onResponse(Call<user_info> call, Response<user_info> response) {
                        if (response.isSuccessful()) {
                            
                            if (!isFinishing()) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            
                            // The username is accepted, so the home screen opens and this activity
                            // finishes, keeping it out of the back stack.
                            Intent intent = new Intent(UsernameActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                            
                        } else {
                            // On a non-success status the user stays here with the same text, so
                            // pressing the check button retries the whole lookup-then-update
                            // sequence.
                            ToastUtils.show(getBaseContext(), R.string.msg_something_wrong);
    
                            if (!isFinishing()) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        }
                        
                    }
                    
                    @Override
                    public void onFailure(Call<user_info> call, Throwable t) {
                        
                        if (!isFinishing()) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        
                        ToastUtils.show(getBaseContext(), R.string.msg_something_wrong);
                    }
                });
        
        
    }
    
    /**
     * The positive button goes to onLogoutConfirmed, which checks the network again. The negative
     * button only closes the dialog.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.logout_title);
        alert.setMessage(R.string.logout_confirmation);
        alert.setPositiveButton(R.string.msg_yes_publish,
                (dialog, whichButton) -> onLogoutConfirmed(dialog, whichButton));
        alert.setNegativeButton(R.string.msg_no_publish,
                (dialog, whichButton) -> dialog.dismiss());
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
    
    /**
     * Uses the class's simple name as the category, so every event from this screen is grouped
     * together. For example, pressing the check button sends category "UsernameActivity", action
     * "Click", label "Submit".
     */
    private void sendEvent(String action, String label) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getClass().getSimpleName()).setAction(action).setLabel(label).build());
    }
    
    
    /**
     * First step of submitting. The lookup reply decides whether the error text is shown or
     * submitUsername runs. Every branch dismisses the dialog before continuing.
     */
    private void checkUsernameAvailable() {
        
        if (!isFinishing()) {
            loadingDialog.show();
        }
        
        UserPrefs userPrefs = new UserPrefs(this.getBaseContext());
        
        ApiClient.getEbiteApi().isAvailable(
                userPrefs.getUserId(),
                usernameField.getText().toString(),
                "android",
                "YOUR_API_KEY",
                userPrefs.getAuthToken())
                .enqueue(new Callback<user_info>() {
                    @Override
                    public void onResponse(Call<user_info> call, Response<user_info> response) {
                        if (response.isSuccessful()) {
                            
                            // a successful lookup means the username is already taken
                            if (response.body().isSuccess()) {
                                
                                // The name is reported as existing, so the error text is shown and
                                // nothing is submitted. The next edit runs the text watcher, which
                                // hides this error once the length is valid.
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setText(R.string.eb_username_msg_already_exist);
                                
                                if (!isFinishing()) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                                
                            } else {
                                
                                // Dismissed before submitUsername because that method shows the
                                // same dialog again straight away.
                                if (!isFinishing()) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                                
                                submitUsername();
                            }
                        } else {
                            
                            if (!isFinishing()) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            // A non-success status from the lookup shows a generic error without
                            // changing the error text or the button state.
                            ToastUtils.show(getBaseContext(), R.string.msg_something_wrong);
                        }
                        
                    }
                    
                    @Override
                    public void onFailure(Call<user_info> call, Throwable t) {
                        
                        if (!isFinishing()) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        ToastUtils.show(getBaseContext(), R.string.msg_something_wrong);
                    }
                });
        
    }
    
    /**
     * Shows the stored display name, or "User" when that name is empty. If the preferences report
     * no login, the text view keeps whatever the layout gives it.
     */
    private void loadUserName() {
        UserPrefs userPrefs = new UserPrefs(this);
        if (userPrefs.isLoggedIn()) {
            String name = StringUtils.isNotEmpty(userPrefs.getName()) ? userPrefs
                                                                 .getName() : "User";
            nameText.setText(name);
        }
    }
    
    /**
     * Checks the network again at confirmation time, because the connection may have changed while
     * the dialog was open. Offline, the message goes through the message helper instead of a
     * toast.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int whichButton) {
        if (AppUtils.isNetworkAvailable(this)) {
            performLogout();
        } else {
            messenger.showMessage(R.string.msg_no_internet);
        }
        
    }
    
    /**
     * The order matters. The layout must be set before any findViewById, and the loading dialog
     * and tracker must exist before the click listeners that use them are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eb_activity_username);
        messenger = new MessageHelper(this);
        loadingDialog = new LoadingDialog(this);
        
        // The tracker comes from the application object. A screen view is sent once per creation
        // of the activity.
        tracker = ((MatrubhartiApplication) getApplication()).getTracker();
        tracker.setScreenName(this.getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        
        Toolbar toolbar = (Toolbar) findViewById(com.github.dhaval2404.imagepicker.R.id.toolbar);
        setSupportActionBar(toolbar);
        
        // Only the title is shown in the action bar, and the toolbar gets an elevation so it casts
        // a shadow above the content.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
            ViewCompat.setElevation(toolbar, 10.0F);
        }
        
        // Uses default sign-in options with email. The client built from them is used here only
        // for the Google sign-out during logout.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(
                        GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        
                        .build();
        googleApiClient = new GoogleApiClient.Builder(this)
                                  .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                  .build();
        
        usernameField = (EditText) findViewById(R.id.edit_user_username);
        // Both lengths come from integer resources. For example, if the maximum were 15, a
        // sixteenth typed character would be dropped by the LengthFilter. The minimum is enforced
        // only by the text watcher, not by a filter.
        minLength = getResources().getInteger(R.integer.eb_username_minLength);
        int maxLength = getResources().getInteger(R.integer.eb_username_maxLength);
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        
        // The character filter is listed before the length filter. setFilters replaces any filters
        // the field had, and configureEditText is applied afterwards.
        usernameField.setFilters(new InputFilter[]{AppUtils.usernameFilter, lengthFilter});
        AppUtils.configureEditText(usernameField);
        
        checkButton = (Button) findViewById(R.id.btn_check);
        errorText = (TextView) findViewById(R.id.txt_error_username);
        
        nameText = (TextView) findViewById(R.id.username_tv_name);
        
        Button logoutButton = (Button) findViewById(R.id.username_btn_logout);
        logoutButton.setOnClickListener(view -> onLogoutClick(view));
        
        
        // The name shown at the top is loaded only when the network is available, even though it
        // comes from local preferences. Offline, a toast is shown instead.
        if (AppUtils.isNetworkAvailable(this)) {
            loadUserName();
        } else {
            ToastUtils.show(this, R.string.msg_no_internet);
        }
        
        checkButton.setOnClickListener(view -> onSubmitClick(view));
        
        // Drives button state from the current text length. onTextChanged handles enabling and
        // disabling, and afterTextChanged re-shows the short-length error.
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                // Validation here runs only while online. Offline, every keystroke shows a toast
                // and the button keeps its previous state.
                if (AppUtils.isNetworkAvailable(UsernameActivity.this)) {
                    
                    errorText.setVisibility(View.GONE);
                    
                    // For example, with a minimum of 4, the text "abc" (length 3) shows the error
                    // and disables the button at half opacity, while "abcd" (length 4) hits the
                    // second check, which enables the button at full opacity and hides the error.
                    if (s != null && s.length() < minLength) {
                        
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(String.format(Locale.getDefault(), "Username should have at-least %d character", minLength));
                        errorText.setTextColor(getResources().getColor(R.color.edittexterrorusername));
                        
                        checkButton.setAlpha(Float.parseFloat("0.5"));
                        checkButton.setEnabled(false);
                    }
                    
                    if (s != null && s.length() >= minLength) {
                        checkButton.setAlpha(1.0f);
                        checkButton.setEnabled(true);
                        errorText.setVisibility(View.GONE);
                        
                    }
                    
                    
                } else {
                    ToastUtils.show(UsernameActivity.this.getBaseContext(), R.string.msg_no_internet);
                }
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Runs whether or not the network is available, so a too-short name always ends
                // with the error visible. This message, ending with a period, replaces the one set
                // in onTextChanged.
                if (s != null && s.length() < minLength) {
                    
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(String.format(Locale.getDefault(), "Username should have at-least %d character.", minLength));
                    errorText.setTextColor(getResources().getColor(R.color.edittexterrorusername));
                }
                
                
            }
        });
        
        
    }
    
    @Override
    public void onDestroy() {
        // Dismisses the loading dialog while the activity is not finishing, then flushes queued
        // analytics hits before the superclass teardown.
        if (!isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The Google client is connected on every start so that, by the time a logout reply
        // arrives, the isConnected check can allow the sign-out.
        googleApiClient.connect();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    
    @Override
    public void onStop() {
        // Reports the stop to analytics before the superclass stops the activity, pairing with
        // reportActivityStart in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
    
    
}
