/*
 * Holds the signed-in user's profile, auth token, language mode and a set of flags, with each
 * value mirroring one key of a LanguagePrefs store. The constructor reads every key once, and each
 * setter then updates both its field and the store. An instance therefore sees its own writes at
 * once, while another UserPrefs built earlier keeps the values it loaded. The membership plan and
 * the video ads have no field: they are kept as Gson JSON and parsed again on each read. clear()
 * resets the account keys and also clears LoginCache.
 */
package com.bralevia.matrubharti.common;

import android.content.Context;

import com.bralevia.matrubharti.vishesh.model.PlanModel;
import com.bralevia.matrubharti.vishesh.model.VideoAdsModel;
import com.google.gson.Gson;

import app.format.LoginCache;
import app.util.LanguagePrefs;

public class UserPrefs {

    /**
     * Kept for clear(), which builds a LoginCache from it, and for isAdsEnabled, which passes it
     * to AppPrefs.
     */
    private final Context context;
    private final LanguagePrefs prefs;
    private long userId;
    private long authorId;
    private String userName;
    private String username;
    private String dob;
    private String email;
    private String phone;
    private String countryCode;
    private String gender;
    private String newUserPicture;
    private String authToken;
    private String authTokenType;
    private boolean isAuthor;
    private String langSelected;
    private String localeLangSelected;
    private boolean modeEnglish;
    private boolean modeEnglishOnly;
    private boolean isFreeContent;
    private boolean isNameRequired;
    private boolean isGenderRequired;
    private boolean isPictureRequired;
    private boolean isDobRequired;
    private float userCoins;
    private int userType;
    private boolean isUpdateRequired;
    private String librarySyncDateTime;
    private String userStatus;
    private int currMod;
    private String analyticsFabric;
    private float planMinPrice;
    private String analyticCardUrl;
    private long lastTrendingSeen;
    private boolean isFirstUser;

    public UserPrefs(Context context) {
        this.context = context;
        prefs = new LanguagePrefs(context);
        // Each key read here has to match, spelling included, the key its setter writes (for
        // example pref_user_id1 or isDOBRequired); otherwise a saved value would not come back on
        // the next construction. A missing key gives the default shown.
        userId = prefs.getLong("pref_user_id1", 0L);
        authorId = prefs.getLong("prefauthor_Id", 0L);
        userName = prefs.getString("pref_user_name", "");
        username = prefs.getString("pref_user_username", "");
        dob = prefs.getString("pref_user_dob", "");
        email = prefs.getString("pref_user_email", "");
        phone = prefs.getString("pref_user_phone", "");
        countryCode = prefs.getString("pref_country_code", "");
        gender = prefs.getString("pref_user_gender", "");
        newUserPicture = prefs.getString("pref_new_user_picture", "");
        authToken = prefs.getString("prefAuthToken", "");
        authTokenType = prefs.getString("prefAuthTokenType", "");
        isAuthor = prefs.getBoolean("isAuthor", false);
        langSelected = prefs.getString("pref_lang_selected", "");
        localeLangSelected = prefs.getString("pref_locale_lang_selected", "");
        modeEnglish = prefs.getBoolean("pref_mode_english", false);
        modeEnglishOnly = prefs.getBoolean("pref_mode_english_only", false);
        isFreeContent = prefs.getBoolean("is_free_content", false);
        isNameRequired = prefs.getBoolean("isNameRequired", false);
        isGenderRequired = prefs.getBoolean("isGenderRequired", false);
        isPictureRequired = prefs.getBoolean("isPictureRequired", false);
        isDobRequired = prefs.getBoolean("isDOBRequired", false);
        userCoins = prefs.getFloat("prefUserCoins", 0f);
        // userType reads as 1 when the key was never written, but clear() writes 0, so a fresh
        // install and a cleared store give different values.
        userType = prefs.getInt("pref_user_type", 1);
        isUpdateRequired = prefs.getBoolean("pref_update_require", false);
        librarySyncDateTime = prefs.getString("prefMyLibrarySyncDateTime1", "");
        userStatus = prefs.getString("userStatus", "");
        currMod = prefs.getInt("pref_curr_mod", 0);
        analyticsFabric = prefs.getString("prefAnalyticsFabric", "");
        planMinPrice = prefs.getFloat("planMinPrice", 0f);
        analyticCardUrl = prefs.getString("analytic_card_url", "");
        lastTrendingSeen = prefs.getLong("lastTrendingSeen", 0L);
        isFirstUser = prefs.getBoolean("isFirstUser", false);
    }


    // --- Getters (Fields initialized below) ---
    public boolean isModeEnglish() {
        return modeEnglish;
    }

    public boolean isModeEnglishOnly() {
        return modeEnglishOnly;
    }

    public boolean isFirstUser() {
        return isFirstUser;
    }

    public boolean isFreeContent() {
        return isFreeContent;
    }

    public long getLastTrendingSeen() {
        return lastTrendingSeen;
    }

    public boolean isDobRequired() {
        return isDobRequired;
    }

    public boolean isGenderRequired() {
        return isGenderRequired;
    }

    public boolean isNameRequired() {
        return isNameRequired;
    }

    public boolean isPictureRequired() {
        return isPictureRequired;
    }

    public boolean isUpdateRequired() {
        return isUpdateRequired;
    }


    // --- Logic helpers ---
    public boolean isLoggedIn() {
        // Any positive id counts as signed in. A fresh install and clear() both leave the id at 0,
        // which gives false.
        return userId > 0;
    }
    // Loads the stored plan, but never reports it as active
    public boolean isPlanActive() {
        getMembershipPlan();
        return false;
    }

    public String getAuthorization() {
        // Joins the type and the token with one space: type T and token abc give "T abc". After
        // clear() both are empty and the result is a single space.
        return authTokenType + " " + authToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getEffectiveLocale() {
        // English mode takes precedence over the stored locale. With modeEnglish true the result
        // is en-IN whatever setLocale stored; otherwise it is the stored value, for example hi.
        return modeEnglish ? "en-IN" : localeLangSelected;
    }

    public int getPlanMinPriceRounded() {
        // Math.round on a float rounds half up: 99.5 gives 100, 99.49 gives 99 and -0.5 gives 0.
        return Math.round(planMinPrice);
    }

    // --- Setters ---
    public void clear() {
        // Leaves untouched the author flag, the selected language, both English modes, the
        // first-user flag, the analytics fabric value, the user status, the plan minimum price,
        // the membership plan, the video ads and the upgrade-to-free value. Callers who need those
        // reset have to set them separately.
        setUserId(0L);
        setAuthToken("");
        setAuthTokenType("");
        setAuthorId(0L);
        setUserName("");
        setUsername("");
        setEmail("");
        setCountryCode("");
        setPhone("");
        setLocale("");
        setUserPicture("");
        setNewUserPicture("");
        setUserType(0);
        setDob("");
        setGender("");
        setUpdateRequired(false);
        setLibrarySyncDateTime("");
        setUserCoins(0f);
        setGenderRequired(false);
        setNameRequired(false);
        setPictureRequired(false);
        setDobRequired(false);
        setFavCategory("");
        setCurrMod(0);
        // Also clears the separate LoginCache built on the same context.
        new LoginCache(context).clear();
        setFreeContent(false);
        setLastTrendingSeen(0L);
        setAnalyticCardUrl("");
    }

    public void setAnalyticCardUrl(String url) {
        analyticCardUrl = url;
        prefs.put("analytic_card_url", url);
    }

    public void setAnalyticsFabric(String v) {
        analyticsFabric = v;
        prefs.put("prefAnalyticsFabric", v);
    }

    /**
     * Like the other setters, this assigns the field before writing the store, so getters on this
     * instance return the new value straight away.
     */
    public void setAuthToken(String v) {
        authToken = v;
        prefs.put("prefAuthToken", v);
    }

    public void setAuthTokenType(String v) {
        authTokenType = v;
        prefs.put("prefAuthTokenType", v);
    }

    public void setAuthor(boolean v) {
        isAuthor = v;
        prefs.put("isAuthor", v);
    }

    public void setAuthorId(long v) {
        authorId = v;
        prefs.put("prefauthor_Id", v);
    }

    public void setCountryCode(String v) {
        countryCode = v;
        prefs.put("pref_country_code", v);
    }

    public void setMembershipPlan(PlanModel v) {
        // The whole plan is serialized with Gson under prefMembershipPlan and no field is kept, so
        // getMembershipPlan reparses it on each call.
        String pref = new Gson().toJson(v, PlanModel.class);
        prefs.put("prefMembershipPlan", pref);
    }

    public void setCurrMod(int v) {
        currMod = v;
        prefs.put("pref_curr_mod", v);
    }

    public void setDob(String v) {
        dob = v;
        prefs.put("pref_user_dob", v);
    }

    public void setEmail(String v) {
        email = v;
        prefs.put("pref_user_email", v);
    }

    public void setModeEnglish(boolean v) {
        modeEnglish = v;
        // Changes what getEffectiveLocale returns on its next call.
        prefs.put("pref_mode_english", v);
    }

    public void setModeEnglishOnly(boolean v) {
        modeEnglishOnly = v;
        prefs.put("pref_mode_english_only", v);
    }

    public void setFavCategory(String v) {
        // Written to the store only; this class keeps no field and no getter for this key.
        prefs.put("pref_fav_category", v);
    }

    public void setFirstUser(boolean v) {
        isFirstUser = v;
        prefs.put("isFirstUser", v);
    }

    public void setFreeContent(boolean v) {
        isFreeContent = v;
        prefs.put("is_free_content", v);
    }

    public void setGender(String v) {
        gender = v;
        prefs.put("pref_user_gender", v);
    }

    public void setLang(String v) {
        langSelected = v;
        prefs.put("pref_lang_selected", v);
    }

    public void setLastTrendingSeen(long v) {
        lastTrendingSeen = v;
        prefs.put("lastTrendingSeen", v);
    }

    public void setLibrarySyncDateTime(String v) {
        librarySyncDateTime = v;
        prefs.put("prefMyLibrarySyncDateTime1", v);
    }

    public void setPhone(String v) {
        phone = v;
        prefs.put("pref_user_phone", v);
    }

    public void setUserName(String v) {
        userName = v;
        prefs.put("pref_user_name", v);
    }

    public void setNewUserPicture(String v) {
        newUserPicture = v;
        prefs.put("pref_new_user_picture", v);
    }

    public void setUserPicture(String v) {
        prefs.put("pref_user_picture", v);
    }

    public void setPlanMinPrice(float v) {
        planMinPrice = v;
        prefs.put("planMinPrice", v);
    }

    public void setDobRequired(boolean v) {
        isDobRequired = v;
        prefs.put("isDOBRequired", v);
    }

    public void setGenderRequired(boolean v) {
        isGenderRequired = v;
        prefs.put("isGenderRequired", v);
    }

    public void setNameRequired(boolean v) {
        isNameRequired = v;
        prefs.put("isNameRequired", v);
    }

    public void setPictureRequired(boolean v) {
        isPictureRequired = v;
        prefs.put("isPictureRequired", v);
    }

    public void setUpdateRequired(boolean v) {
        isUpdateRequired = v;
        prefs.put("pref_update_require", v);
    }

    public void setUpgradeToFree(String v) {
        prefs.put("pref_upgrade_to_free", v);
    }

    public void setUserCoins(float v) {
        userCoins = v;
        prefs.put("prefUserCoins", v);
    }

    public void setUserId(long v) {
        userId = v;
        // A zero or negative id makes isLoggedIn return false.
        prefs.put("pref_user_id1", v);
    }

    public void setLocale(String v) {
        // Affects getEffectiveLocale only while English mode is off.
        localeLangSelected = v;
        prefs.put("pref_locale_lang_selected", v);
    }

    public void setUsername(String v) {
        username = v;
        prefs.put("pref_user_username", v);
    }

    public void setUserStatus(String v) {
        userStatus = v;
        prefs.put("userStatus", v);
    }

    public void setUserType(int v) {
        userType = v;
        prefs.put("pref_user_type", v);
    }

    public void setVideoAds(VideoAdsModel v) {
        // Stored as Gson JSON with no field, in the same way as the membership plan.
        String video = new Gson().toJson(v, VideoAdsModel.class);
        prefs.put("videoAds", video);
    }

    // --- Getters ---
    public long getAuthorId() {
        return authorId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getLang() {
        return langSelected;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        return userName;
    }

    public String getNewUserPicture() {
        return newUserPicture;
    }

    public String getLibrarySyncDateTime() {
        return librarySyncDateTime;
    }

    public float getUserCoins() {
        return userCoins;
    }

    /** Ads are shown to members without premium. */
    public boolean isAdsEnabled() {
        // Asks AppPrefs on every call instead of caching, so a premium change made elsewhere shows
        // up here at once.
        return !AppPrefs.isPremiumEnabled(context);
    }

    public long getUserId() {
        return userId;
    }

    public String getLocale() {
        return localeLangSelected;
    }

    public String getUsername() {
        return username;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public int getUserType() {
        return userType;
    }

    public String getAnalyticCardUrl() {
        return analyticCardUrl;
    }

    public String getAnalyticsFabric() {
        return analyticsFabric;
    }

    public int getCurrMod() {
        return currMod;
    }

    /**
     * Reflects setAuthor, and clear() leaves it unchanged.
     */
    public boolean getIsAuthor() {
        return isAuthor;
    }

    public PlanModel getMembershipPlan() {
        // Returns a newly parsed object on each call, so changes made to it are not stored until
        // it is passed back to setMembershipPlan.
        return new Gson().fromJson(prefs.getString("prefMembershipPlan", ""), PlanModel.class);
    }
    public VideoAdsModel getVideoAds() {
        // Parsed fresh from the videoAds key each time, like getMembershipPlan.
        return new Gson().fromJson(prefs.getString("videoAds", ""), VideoAdsModel.class);
    }
}
