/*
 * Lets the user sign in by email or phone OTP, through Facebook, through the Google Sign-In
 * intent, or through Google One Tap. onCreate prepares preferences, analytics and the One Tap
 * client, then initViews wires every control and starts One Tap at once. The text field picks
 * email or phone mode from its first character and checks the input; Continue sends an OTP request
 * and opens OtpActivity. Facebook and Google results go through loginWithSocial, which stores the
 * session and routes onward, while One Tap tokens go through loginWithOneTapToken to onLoggedIn
 * and openNextStep. onActivityResult sends each result to its handler by request code, and
 * loadingDialog is shown before each remote step and dismissed in its callback.
 */
package com.bralevia.matrubharti.login;

import app.dialog.LoaderDialog;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bralevia.matrubharti.CountryListActivity;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.LanguageSelectionActivity;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.BitesNewPostActivity;
import com.bralevia.matrubharti.common.AppInitializer;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackLogin;
import com.bralevia.matrubharti.ws.callback.CallbackLoginGenerateOTP;
import com.bralevia.matrubharti.ws.request.RequestLoginGenerateOTP;
import com.bralevia.matrubharti.ws.request.RequestLoginGoogleOneTap;
import com.bralevia.matrubharti.ws.request.RequestSocialLogin;

import app.base.BaseActivity;

import java.util.Arrays;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnConnectionFailedListener because googleApiClient is built with enableAutoManage and
 * this activity as its failure listener, so connection problems arrive in onConnectionFailed.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Built in initViews and bound to this activity's lifecycle; used to get the Google sign-in
     * intent and to sign out after the server answers a social login.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Facebook SDK button; the custom img_fb view forwards clicks to it through performClick, so
     * the callback registered on it receives the login outcome.
     */
    private LoginButton loginFacebook;
    /**
     * Gets the activity results that match none of the request codes handled in onActivityResult
     * and passes them to the Facebook callback.
     */
    private CallbackManager callbackManager;
    private UserPrefs userSession;
    private Tracker tracker;

    private LinearLayoutCompat llContinue;
    private AppCompatTextView tvCountryCode;
    /**
     * Created non-cancelable in onCreate; each remote step shows it and the matching callback
     * dismisses it.
     */
    private LoaderDialog loadingDialog;
    /**
     * Supplies the device id sent with every login request.
     */
    private MessageHelper deviceInfo;
    private SignInClient oneTapClient;
    /**
     * Either "email" or "phone", chosen from the first character typed. errorShown only becomes
     * true after text was typed, so this is set by the time onContinueClick reads it.
     */
    private String loginType;
    /**
     * True while the field is empty, so onTextChanged picks loginType again only on the first
     * character after the field was cleared.
     */
    private boolean inputEmpty = true;
    /**
     * True when the current input passes validation, not when an error is visible; onContinueClick
     * sends the OTP request only when it is true.
     */
    private boolean errorShown = false;
    /**
     * Set on the first Continue press; after that, typing invalid input shows the error text at
     * once.
     */
    private boolean submitClicked = false;

    /**
     * This method will be used to send analytics data using class and activity name with button label
     *
     * @param label button name
     */
    private void trackClick(String label) {
        // Every hit uses the fixed category and action, so only the label tells the events apart,
        // e.g. "Facebook Login" or "Google Login".
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("LoginActivity")
                .setAction("Click")
                .setLabel(label)
                .build());
    }

    /**
     * The caller fills either phone or email and passes "" for the other. On a successful reply it
     * opens OtpActivity with the same request object, so the next screen knows what was sent, and
     * stores the first-user flag from the reply.
     */
    private void requestLoginOtp(String countryCode, String phone, String email, String loginType) {
        // A dialog shown on the window of a finishing activity can fail, so the show is skipped
        // then.
        if (!isFinishing()) {
            loadingDialog.show();
        }
        // Unused fields are sent as empty strings; package name, device id, device name and the
        // platform string identify the client.
        RequestLoginGenerateOTP requestLoginGenerateOTP = new RequestLoginGenerateOTP(email, phone,
                countryCode, loginType, "", "", "",
                getPackageName(), deviceInfo.getDeviceId(), Utils.getDeviceName(),
                "android", "", "");

        // The call is enqueued, so its callbacks run later, possibly after the activity began
        // finishing; hence the isFinishing checks before touching the dialog.
        Call<CallbackLoginGenerateOTP> loginGenerateOTP = ApiFactory.createLiveMatrubhartiApi(this).loginGenerateOTP(requestLoginGenerateOTP, userSession.getEffectiveLocale());
        loginGenerateOTP.enqueue(new Callback<CallbackLoginGenerateOTP>() {
            @Override
            public void onResponse(Call<CallbackLoginGenerateOTP> call, Response<CallbackLoginGenerateOTP> response) {
                if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    // The body is read without a null check, so a successful HTTP reply is
                    // expected to carry one.
                    String strMessage = response.body().getMessage();
                    boolean strSuccess = response.body().getSuccess();
                    // A server-side refusal shows its message only when the message is non-empty;
                    // an empty message leaves the screen unchanged.
                    if (!strSuccess) {
                        if (Utils.isFilled(strMessage)) {
                            showErrorMessage(strMessage);
                        }
                    } else {
                        Intent intent = new Intent(LoginActivity.this, OtpActivity.class);
                        // putExtra accepts this object, so RequestLoginGenerateOTP must be
                        // Serializable or Parcelable for the intent to carry it.
                        intent.putExtra("loginGenerateOTP", requestLoginGenerateOTP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);

                        // A user_id of 0 in the reply is stored as first-user true; any other id,
                        // e.g. 42, stores false.
                        if (response.body().getUser_id() == 0) {
                            userSession.setFirstUser(true);
                        } else {
                            userSession.setFirstUser(false);
                        }
                    }
                } else {
                    // Reached for non-2xx HTTP status codes; the user only gets a generic retry
                    // toast.
                    showToastRes(R.string.msg_try_again);
                }
            }

            @Override
            public void onFailure(Call<CallbackLoginGenerateOTP> call, Throwable throwable) {
                if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Network or conversion failures get the same generic toast as HTTP errors.
                showToastRes(R.string.msg_try_again);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Shared by the Facebook and Google paths: callers fill exactly one of fbId and gId and pass
     * "" for the other, and pushKey is already mapped from blank to "". When the server sets the
     * update flag, registration opens with both provider ids; otherwise the session is stored and
     * the user is routed onward and this screen finishes.
     */
    private void loginWithSocial(final String displayname, final String email, final String fbId,
                                 final String gId, final String pushKey) {

        // The Google path may already show the dialog, so it is shown only when not yet visible.
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }

        RequestSocialLogin requestSocialLogin = new RequestSocialLogin(
                displayname, email, fbId,
                gId, "", pushKey,
                "package_id", deviceInfo.getDeviceId(),
                Utils.getDeviceName(), "android");

        Call<CallbackLogin> callbackLogin = ApiFactory.createLiveMatrubhartiApi(this).socialLogin(requestSocialLogin, userSession.getEffectiveLocale());
        callbackLogin.enqueue(new Callback<CallbackLogin>() {

            @Override
            public void onResponse(Call<CallbackLogin> call,
                                   Response<CallbackLogin> response) {
                // Checks isDestroyed as well, since the reply can arrive after the activity was
                // torn down.
                if (!isFinishing() && !isDestroyed()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                if (response.isSuccessful()) {

                    // Both provider sessions are dropped on any successful HTTP reply, even when
                    // the server refuses the login; a failing sign-out is only logged so the reply
                    // is still processed.
                    try {
                        LoginManager.getInstance().logOut();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The auto-managed client may be disconnected at this point, and signOut
                        // needs a connected client.
                        if (googleApiClient != null && googleApiClient.isConnected()) {
                            Auth.GoogleSignInApi.signOut(googleApiClient);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String strMessage = response.body().getMessage();
                    boolean strSuccess = response.body().getSuccess();
                    // A separate UserPrefs instance from userSession; all session values below are
                    // written and read through it.
                    UserPrefs loginUtil = new UserPrefs(LoginActivity.this);
                    if (!strSuccess) {

                        // On a refusal with a message, stored user data is cleared before the
                        // message is shown, and a LOGIN analytics event with method Social is
                        // still logged.
                        if (Utils.isFilled(strMessage)) {
                            loginUtil.clear();
                            showErrorMessage(strMessage);
                            try {
                                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.METHOD, "Social");
                                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    } else {
                        // When the update flag is set, none of the session values are stored here;
                        // the user is sent to RegisterActivityPart1 instead.
                        boolean isUpdateFlag = response.body().isUpdateFlag();
                        if (!isUpdateFlag) {
                            CallbackLogin.Login loginData = response.body().getData();

                            loginUtil.setUserId(loginData.getUserId());

                            // Both picture fields are saved only when both are non-blank, so a
                            // reply missing either keeps the pictures already stored.
                            if (!Utils.isBlank(loginData.getPhotoLink()) && !Utils.isBlank(loginData.getUser_photo())) {
                                loginUtil.setUserPicture(loginData.getPhotoLink());
                                loginUtil.setNewUserPicture(loginData.getUser_photo());
                            }
                            loginUtil.setAuthToken(loginData.getAuthToken());

                            loginUtil.setAuthTokenType(loginData.getTokenType());
                            loginUtil.setUserName(loginData.getUserName());
                            loginUtil.setEmail(loginData.getUserEmail());
                            loginUtil.setPhone(loginData.getUserMobile());

                            loginUtil.setFavCategory(loginData.getFavCategory());
                            loginUtil.setUserType(loginData.getUserType());
                            loginUtil.setCountryCode(loginData.getCountryCode());
                            loginUtil.setGender(loginData.getGender());
                            loginUtil.setDob(loginData.getBirthDate());
                            // This branch runs only when the flag is false, so false is what gets
                            // stored.
                            loginUtil.setUpdateRequired(isUpdateFlag);
                            loginUtil.setMembershipPlan(response.body().getMembershipData());

                            // Analytics failures are caught so they cannot stop the routing below.
                            try {
                                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                                firebaseAnalytics.setUserProperty("mb_user_id", "" + loginUtil.getUserId());
                                firebaseAnalytics.setUserProperty("mb_user_name", "" + loginUtil.getUserName());
                                firebaseAnalytics.setUserId("" + loginUtil.getUserId());
                                firebaseAnalytics.setCurrentScreen(LoginActivity.this, "Login Screen", null);
                                FirebaseCrashlytics.getInstance().setUserId("" + loginUtil.getUserId());

                                FirebaseAnalytics firebaseAnalytics1 = FirebaseAnalytics.getInstance(getApplicationContext());
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.METHOD, "Social");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "" + loginUtil.getUserName());
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "" + loginUtil.getUserId());
                                firebaseAnalytics1.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.e(TAG, "loginUtil=" + loginUtil.getUserId() + " " + loginUtil.getUserName());
                        }

                        Intent intent = new Intent();
                        if (isUpdateFlag) {
                            intent.setClass(getApplicationContext(),
                                    RegisterActivityPart1.class);
                            intent.putExtra("user_fbid", fbId);
                            intent.putExtra("user_gid", gId);
                        } else {
                            // With a stored language and locale, the activity's own launch intent
                            // is retargeted, so its extras travel on: with the text_for_sharing
                            // extra the user goes to BitesNewPostActivity, otherwise to Home with
                            // the intro trailer flag. Without them, LanguageSelectionActivity
                            // opens and is told the user came from Home.
                            if (!Utils.isBlank(loginUtil.getLang()) && !Utils.isBlank(loginUtil.getEffectiveLocale())) {
                                intent = getIntent();
                                if (intent.hasExtra(getString(R.string.text_for_sharing))) {
                                    intent.setClass(getApplicationContext(), BitesNewPostActivity.class);
                                } else {
                                    intent.setClass(getApplicationContext(), HomeActivity.class);
                                    intent.putExtra("showIntroTrailer", true);
                                }
                            } else {
                                intent.setClass(getApplicationContext(), LanguageSelectionActivity.class);
                                intent.putExtra("REDIRECT_FROM", HomeActivity.class.getSimpleName());
                            }
                        }

                        // finish removes the login screen so Back does not return to it after a
                        // successful login.
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showToastRes(R.string.msg_try_again);
                }


            }

            @Override
            public void onFailure(Call<CallbackLogin> call, Throwable t) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A failed call shows the generic retry toast and leaves the user on this screen.
                showToastRes(R.string.msg_try_again);
                t.printStackTrace();
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // oneTapClient is assigned before initViews because initViews ends by calling
        // startOneTapSignIn, and the dialog, prefs and device info must exist before any listener
        // can fire.
        super.onCreate(savedInstanceState);
        Utils.setTransparentStatusBar(this);
        setContentView(R.layout.activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        loadingDialog = new LoaderDialog(this);
        loadingDialog.setCancelable(false);
        userSession = new UserPrefs(this);
        deviceInfo = new MessageHelper(this);
        try {
            // Reports whatever user id and name are stored now, which may be empty when nobody is
            // logged in; failures are only logged.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            firebaseAnalytics.setUserProperty("mb_user_id", "" + userSession.getUserId());
            firebaseAnalytics.setUserProperty("mb_user_name", "" + userSession.getUserName());
            firebaseAnalytics.setUserId("" + userSession.getUserId());
            firebaseAnalytics.setCurrentScreen(LoginActivity.this, "Login Screen", null);
            FirebaseCrashlytics.getInstance().setUserId("" + userSession.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, userSession.getEffectiveLocale() + " getUserLocaleWithEN login");

        // The tracker comes from the application object, so the cast requires the app to run as
        // MatrubhartiApplication.
        MatrubhartiApplication application = (MatrubhartiApplication) getApplication();
        tracker = application.getTracker();
        tracker.setScreenName(this.getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Must stay before initViews, which starts One Tap through this client.
        oneTapClient = Identity.getSignInClient(this);
        initViews();
        // Keeps the keyboard hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        new AppInitializer(this).getKeyHashes();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void initViews() {
        // Views used by the listeners are kept as locals and captured by the lambdas and the
        // TextWatcher; only llContinue and tvCountryCode are kept as fields.
        AppCompatEditText edtUserId = findViewById(R.id.edit_mobile);
        llContinue = findViewById(R.id.llContinue);
        AppCompatImageView changeLangIcon = findViewById(R.id.icon_language);
        tvCountryCode = findViewById(R.id.txt_country_code);
        View viewCountry = findViewById(R.id.view_country);
        AppCompatTextView tvErrorOtp = findViewById(R.id.txt_error);
        loginFacebook = findViewById(R.id.authButton);
        Drawable faceBookIcon = ContextCompat.getDrawable(this, R.drawable.ic_login_facebook);

        SignInButton signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        // Email is requested so handleGoogleSignInResult can send it to the server with the Google
        // id.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        // enableAutoManage ties connect and disconnect to this activity's lifecycle and sends
        // unresolved connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(LoginActivity.this, LoginActivity.this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        signInButton.setScopes(gso.getScopeArray());
        signInButton.setOnClickListener(this);

        // 4 dp left and right and 10 dp top and bottom, converted to pixels for the Facebook
        // button padding.
        int loginPadding = Utils.dpToPx(this, 4);
        int loginPaddingHalf = Utils.dpToPx(this, 10);
        // Created before registerCallback below, which needs it, and before any result can reach
        // onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        loginFacebook.setCompoundDrawablesWithIntrinsicBounds(faceBookIcon, null, null, null);
        loginFacebook.setCompoundDrawablePadding(0);
        loginFacebook.setPadding(loginPadding, loginPaddingHalf, loginPadding, loginPaddingHalf);

        edtUserId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first character typed decides between email and phone login
                if (s.length() > 0 && inputEmpty) {
                    if (Character.isLetter(s.charAt(0))) {
                        loginType = "email";
                        viewCountry.setVisibility(View.GONE);
                        tvCountryCode.setVisibility(View.GONE);
                    } else {
                        loginType = "phone";
                        viewCountry.setVisibility(View.VISIBLE);
                        tvCountryCode.setVisibility(View.VISIBLE);
                    }
                }
                // A fresh rounded drawable is built on every keystroke and used as the Continue
                // button background, dark when the input is valid and light otherwise.
                GradientDrawable textInputDrawable = new GradientDrawable();
                textInputDrawable.setCornerRadius(50f);

                // Valid means non-blank and either a mobile number accepted by Utils.isValidMobile
                // or, in email mode, an address accepted by StringUtils.isValidEmail.
                if (!StringUtils.isBlank(edtUserId.getText().toString().trim())
                        && (edtUserId.getText().toString().trim().length() < 0
                        || Utils.isValidMobile(edtUserId.getText().toString().trim())
                        || "email".equals(loginType) && StringUtils.isValidEmail(edtUserId.getText().toString()))
                ) {
                    errorShown = true;
                    tvErrorOtp.setVisibility(View.INVISIBLE);
                    textInputDrawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.primaryNewDarkTab));
                } else {
                    // Before the first Continue press, invalid input only turns the button light
                    // and shows no error text.
                    if (submitClicked) {
                        tvErrorOtp.setVisibility(View.VISIBLE);
                    }
                    textInputDrawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.primary_light));

                    errorShown = false;
                }


                final int LITELBLACK = ContextCompat.getColor(LoginActivity.this, R.color.primaryDark);
                llContinue.setBackground(Utils.rippleDrawable(LITELBLACK, textInputDrawable));
                // Must run after the checks above so the first-character test sees whether the
                // field was empty before this change; e.g. after "9" is typed, inputEmpty becomes
                // false and a later letter does not switch to email until the field is cleared.
                setInputEmpty(s);


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Country selection returns through onActivityResult with request code 112; Continue
        // passes the field and error view so the handler can read and flag them.
        tvCountryCode.setOnClickListener(this::onCountryCodeClick);
        llContinue.setOnClickListener(v -> onContinueClick(edtUserId, tvErrorOtp, v));

        loginFacebook.setCompoundDrawablesWithIntrinsicBounds(faceBookIcon, null, null, null);
        loginFacebook.setCompoundDrawablePadding(0);
        loginFacebook.setPadding(loginPadding, loginPaddingHalf, loginPadding, loginPaddingHalf);
        // The email and public_profile permissions let the Graph request in requestFacebookProfile
        // return the email field.
        loginFacebook.setReadPermissions(Arrays.asList("email", "public_profile"));
        loginFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only a successful Facebook login is tracked; cancel does nothing and errors show
                // a fixed English toast.
                trackClick("Facebook Login");
                requestFacebookProfile(loginResult);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                showToast2("Error while connecting to Facebook.");
            }
        });

        AppCompatImageView imgFaceBook = findViewById(R.id.img_fb);
        LinearLayoutCompat imgGoogle = findViewById(R.id.img_google);

        // The visible Facebook and Google controls are custom views; Facebook clicks are forwarded
        // to the SDK button, while Google clicks launch the sign-in intent directly.
        imgFaceBook.setOnClickListener(this::onFacebookButtonClick);
        imgGoogle.setOnClickListener(this::onGoogleButtonClick);

        changeLangIcon.setOnClickListener(LoginActivity.this::onLanguageClick);
        AppCompatTextView textView = findViewById(R.id.tvAgree);
        textView.setLinkTextColor(ContextCompat.getColor(this, R.color.textColor_black_5));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml turns the markup in agree_txt into spans, and LinkMovementMethod makes its
        // links tappable.
        textView.setText(Html.fromHtml(getString(R.string.agree_txt)));

        // One Tap begins as soon as the screen is built, without any user action.
        startOneTapSignIn();

    }

    /**
     * optString returns "" for missing keys, so the checks below treat absent and empty fields
     * alike; the id and name must both be present, while the email may be empty.
     */
    private void handleFacebookProfile(JSONObject object, GraphResponse response) {

        if (object == null) return;
        String fBId = object.optString("id");
        String strName = object.optString("name");
        String strEmail = object.optString("email");
        String strGender = object.optString("gender");

        final String pushKey = AppPrefs.getPushKey(LoginActivity.this);
        // A blank push key is sent as "" so the request never carries null.
        String finalPushKey = Utils.isBlank(pushKey) ? "" : pushKey;
        if (Utils.isFilled(fBId) && Utils.isFilled(strName)) {
            // Without a network connection the login is not attempted and a no-internet toast is
            // shown.
            if (Utils.isNetworkAvailable(LoginActivity.this)) {
                loginWithSocial(strName, strEmail, fBId, "", finalPushKey);
            } else {
                showToastRes(R.string.msg_no_internet);
            }
        }

    }

    private void onFacebookButtonClick(View v) {
        // Lets the SDK button run the login so its registered callback gets the result.
        loginFacebook.performClick();
    }

    private void onGoogleButtonClick(View v) {
        // The dialog shown here is dismissed in handleGoogleSignInResult or in onConnectionFailed
        // when a resolution exists.
        trackClick("Google Login");
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
        startGoogleSignIn();
    }

    private void onLanguageClick(View v) {
        Intent intent = new Intent(LoginActivity.this, LanguageSelectionActivity.class);
        startActivity(intent);
    }

    private void onCountryCodeClick(View view) {
        Intent intent = new Intent(LoginActivity.this, CountryListActivity.class);
        // The country list gets "+91" as the starting code and returns its choice under request
        // code 112.
        intent.putExtra("extraCountryCode", "+91");
        startActivityForResult(intent, 112);
    }

    private void onContinueClick(AppCompatEditText edtUserId, AppCompatTextView tvErrorOtp, View v) {
        // Set before validation so later typing shows or hides the error text live.
        submitClicked = true;
        if (errorShown) {
            // The country code text is passed in both modes; the field's content goes to the email
            // slot or the phone slot according to loginType.
            if (loginType.equals("email")) {
                requestLoginOtp(tvCountryCode.getText().toString(), "", edtUserId.getText().toString(), loginType);
            } else {
                requestLoginOtp(tvCountryCode.getText().toString(), edtUserId.getText().toString(), "", loginType);
            }
        } else {
            tvErrorOtp.setVisibility(View.VISIBLE);
        }
    }

    private void onOneTapSuccess(BeginSignInResult result) {
        Log.e(TAG, "addOnSuccessListener start");
        try {

            // Launches the One Tap sheet from the returned pending intent; the outcome comes back
            // in onActivityResult with request code 110.
            startIntentSenderForResult(
                    result.getPendingIntent().getIntentSender(), 110,
                    null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
        }
    }

    /**
     * Failure, completion and cancel outcomes of beginSignIn are only logged, so the screen stays
     * on the manual login options.
     */
    private void onOneTapFailure(Exception e) {
        Log.e(TAG, "addOnFailureListener");
        Log.e(TAG, e.getLocalizedMessage());
    }

    private void onOneTapComplete(Task<BeginSignInResult> task) {
        Log.e(TAG, "addOnCompleteListener");
        Log.e(TAG, task.toString());
    }

    private void onOneTapCanceled() {
        Log.e(TAG, "addOnCanceledListener");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Without a resolution, Google Play Services shows its error dialog and the method returns
        // with the loader still visible; with one, the loader is only dismissed.
        if (connectionResult.hasResolution()) {
        } else {
            GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this, 0).show();
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void startGoogleSignIn() {
        // The result comes back under request code 109 and is handled by handleGoogleSignInResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 109);
    }

    /**
     * Both saved passwords and Google ID tokens are accepted, and the flag goes straight to
     * setFilterByAuthorizedAccounts; startOneTapSignIn passes false, so every account on the
     * device can be offered, not just ones used before.
     */
    private BeginSignInRequest buildOneTapRequest(boolean isSignUpRequest) {
        BeginSignInRequest.Builder builder = BeginSignInRequest.builder();
        BeginSignInRequest.PasswordRequestOptions.builder().build();
        return builder
                .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build())
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        // Your server's client ID, not your Android client ID.
                        .setServerClientId(getString(R.string.google_web_client_id))
                        // Only show accounts previously used to sign in.
                        .setFilterByAuthorizedAccounts(isSignUpRequest)
                        .build())
                // Automatically sign in when exactly one credential is retrieved.
                .setAutoSelectEnabled(true)
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches by request code: 112 country list, 109 Google Sign-In, 110 One Tap, anything
        // else with data goes to the Facebook callback manager; super is always called last.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the country list is expected to return data, which is read without a
            // null check.
            String strCountryCode = data.getStringExtra("extraCountryCode");
            if (Utils.isFilled(strCountryCode)) {
                // The chosen code replaces the label only when it is non-empty; otherwise the
                // previous code stays.
                tvCountryCode.setText(String.format("%s", strCountryCode));
            }
        } else if (requestCode == 109) {
            // The result is null when the intent carries none, e.g. when data is null, and then
            // nothing is handled.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                handleGoogleSignInResult(result);
            }
        } else if (requestCode == 110) {
            Log.e(TAG, "Constant.REQEST_ONE_TAP");
            try {
                // Throws ApiException when the sheet was closed or failed; the cases below only
                // log, leaving the manual login options on screen.
                SignInCredential googleCredential = oneTapClient.getSignInCredentialFromIntent(data);
                String idToken = googleCredential.getGoogleIdToken();
                String username = googleCredential.getId();
                String password = googleCredential.getPassword();
                // An ID token is preferred and sent to the server; a saved password credential is
                // only logged and not used for login.
                if (idToken != null) {
                    // Got an ID token from Google. Use it to authenticate
                    // with your backend.
                    Log.e(TAG, "Got ID token.");
                    loginWithOneTapToken(idToken);

                } else if (password != null) {
                    // Got a saved password.
                    Log.e(TAG, "Got password.");

                }
            } catch (ApiException e) {
                Log.e(TAG, "statusCode : " + e.getStatusCode());
                Log.e(TAG, "statusCode : " + e.getLocalizedMessage());
                Log.e(TAG, e.getMessage());
                Log.e(TAG, "statusCode : " + e.getStatusMessage());
                switch (e.getStatusCode()) {
                    case CommonStatusCodes.CANCELED:
                        Log.e(TAG, "One-tap dialog was closed.");

                        break;
                    case CommonStatusCodes.NETWORK_ERROR:
                        Log.e(TAG, "One-tap encountered a network error.");

                        break;
                    default:
                        Log.e(TAG, "Couldn't get credential from result." + e.getLocalizedMessage());

                        break;
                }
            }
        } else if (data != null && callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleGoogleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "googleHandleSignInResult:" + result.isSuccess());
        // On success the loader is dismissed and loginWithSocial shows it again; on failure it is
        // dismissed without a message, leaving the user on this screen.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String gId = acct.getId();
            String displayname = acct.getDisplayName();
            String email = acct.getEmail();

            final String pushKey = AppPrefs.getPushKey(LoginActivity.this);
            String finalPushKey = Utils.isBlank(pushKey) ? "" : pushKey;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Only the Google id is filled; fbId is "" so the server can tell which provider
            // signed in.
            loginWithSocial(displayname, email, "", gId, finalPushKey);

        } else {
            loadingDialog.dismiss();

        }
    }

    private void requestFacebookProfile(LoginResult loginResult) {
        // Requests the profile of the token's owner with id, name, gender and email; the reply
        // arrives asynchronously in handleFacebookProfile.
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                (object, response) -> handleFacebookProfile(object, response));

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,gender,email");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Exchanges the One Tap ID token for a session; a server refusal with a message offers a retry
     * dialog, and success stores the session and routes through onLoggedIn.
     */
    private void loginWithOneTapToken(String idToken) {

        String pushKey = AppPrefs.getPushKey(LoginActivity.this);
        // An empty or missing push key is sent as "" so the request always has a value.
        if (StringUtils.isEmpty(pushKey)) {
            pushKey = "";
        }

        // Uses "email" as the login type together with the ID token, package name and device
        // details.
        RequestLoginGoogleOneTap requestLoginGoogleOneTap = new RequestLoginGoogleOneTap(
                "email", idToken,
                pushKey, getPackageName(), deviceInfo.getDeviceId(), Utils.getDeviceName(), "android");

        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }

        Call<CallbackLogin> callbackLogin = ApiFactory.createLiveMatrubhartiApi(this).loginGoogleOneTap(requestLoginGoogleOneTap, userSession.getEffectiveLocale());
        callbackLogin.enqueue(new Callback<CallbackLogin>() {

            @Override
            public void onResponse(Call<CallbackLogin> call,
                                   Response<CallbackLogin> response) {
                if (!isFinishing()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                if (response.isSuccessful()) {
                    String strMessage = response.body().getMessage();
                    boolean strSuccess = response.body().getSuccess();
                    if (!strSuccess) {
                        if (Utils.isFilled(strMessage)) {
                            // A server refusal shows a dialog with a retry button rather than a
                            // toast; an empty message shows nothing.
                            ToastUtils.showChoiceDialog(LoginActivity.this, strMessage, getString(R.string.btn_retry));
                        }
                    } else {

                        // A static helper is used, so the session is stored in userSession, not in
                        // a separate UserPrefs as in loginWithSocial.
                        onLoggedIn(LoginActivity.this, userSession, response.body());
                    }
                } else {
                    showToastRes(R.string.msg_try_again);
                }
            }

            @Override
            public void onFailure(Call<CallbackLogin> call, Throwable t) {
                if (!isFinishing()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                showToastRes(R.string.msg_try_again);
                t.printStackTrace();
            }
        });
    }

    /** Keeps the logged-in user, then opens the first profile step the server requires. */
    static void onLoggedIn(Activity from, UserPrefs userSession, CallbackLogin body) {
        // getData is read without a null check, so a successful reply is expected to carry the
        // login data.
        CallbackLogin.Login loginData = body.getData();
        userSession.setUserId(loginData.getUserId());
        userSession.setAuthToken(loginData.getAuthToken());
        userSession.setAuthTokenType(loginData.getTokenType());
        userSession.setUserName(loginData.getUserName());
        userSession.setEmail(loginData.getUserEmail());
        userSession.setPhone(loginData.getUserMobile());
        userSession.setFavCategory(loginData.getFavCategory());
        userSession.setUserPicture(loginData.getPhotoLink());
        userSession.setNewUserPicture(loginData.getUser_photo());
        userSession.setUserType(loginData.getUserType());
        userSession.setCountryCode(loginData.getCountryCode());
        userSession.setGender(loginData.getGender());
        userSession.setDob(loginData.getBirthDate());
        // These three required flags decide which screen openNextStep opens first.
        userSession.setNameRequired(loginData.isRequired_name());
        userSession.setGenderRequired(loginData.isRequired_gender());
        userSession.setPictureRequired(loginData.isRequired_photo());
        userSession.setMembershipPlan(body.getMembershipData());
        openNextStep(from, userSession);
    }

    /** Name, gender and picture while the server still requires them, then Home. */
    static void openNextStep(Activity from, UserPrefs userSession) {
        Intent intent;
        // Checked in order name, gender, picture; e.g. with name not required but gender required,
        // UpdateGenderActivity opens and Home only follows once none is required.
        if (userSession.isNameRequired()) {
            intent = new Intent(from, UpdateNameActivity.class);
        } else if (userSession.isGenderRequired()) {
            intent = new Intent(from, UpdateGenderActivity.class);
        } else if (userSession.isPictureRequired()) {
            intent = new Intent(from, UpdateProfilePictureActivity.class);
        } else {
            intent = new Intent(from, HomeActivity.class);
            intent.putExtra("showIntroTrailer", true);
        }
        // NEW_TASK with CLEAR_TASK empties the task first, so Back cannot return to the login
        // screen or earlier steps.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    private void startOneTapSignIn() {
        // Passing false turns off the authorized-account filter, so any account on the device may
        // be offered.
        BeginSignInRequest signUpRequest = buildOneTapRequest(false);
        Log.e(TAG, "signUp oneTapClient.beginSignIn");
        // The success, failure and complete listeners are tied to this activity and are removed
        // when it stops; the cancel listener is not tied to it.
        oneTapClient.beginSignIn(signUpRequest)
                .addOnSuccessListener(this, this::onOneTapSuccess)
                .addOnFailureListener(this, this::onOneTapFailure)
                .addOnCompleteListener(this, this::onOneTapComplete)
                .addOnCanceledListener(this::onOneTapCanceled);
    }

    private void setInputEmpty(CharSequence s) {
        // Reads the new length, so it reflects the text after the current change.
        inputEmpty = s.length() == 0;
    }
}
