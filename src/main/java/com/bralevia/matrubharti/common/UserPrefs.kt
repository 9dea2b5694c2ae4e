package com.bralevia.matrubharti.common

import android.content.Context
import app.format.LoginCache
import com.google.gson.Gson
import com.bralevia.matrubharti.vishesh.model.PlanModel
import com.bralevia.matrubharti.vishesh.model.VideoAdsModel
import kotlin.math.roundToInt
import app.util.LanguagePrefs

class UserPrefs(private val context: Context) {

    private val prefs = LanguagePrefs(context)

    // --- Getters (Fields initialized below) ---
    fun isModeEnglish() = modeEnglish
    fun isModeEnglishOnly() = modeEnglishOnly
    fun isFirstUser() = isFirstUser
    fun isFreeContent() = isFreeContent
    fun getLastTrendingSeen() = lastTrendingSeen
    fun isDobRequired() = isDobRequired
    fun isGenderRequired() = isGenderRequired
    fun isNameRequired() = isNameRequired
    fun isPictureRequired() = isPictureRequired
    fun isUpdateRequired() = isUpdateRequired

    // --- Logic helpers ---
    fun isLoggedIn(): Boolean = userId > 0
    // Loads the stored plan, but never reports it as active
    fun isPlanActive(): Boolean {
        getMembershipPlan()
        return false
    }

    fun getAuthorization(): String {
        return "$authTokenType $authToken"
    }

    fun getEffectiveLocale(): String {
        return if (modeEnglish) "en-IN" else localeLangSelected
    }

    fun getPlanMinPriceRounded(): Int {
        return planMinPrice.roundToInt()
    }

    // --- Setters ---
    fun clear() {
        setUserId(0L)
        setAuthToken("")
        setAuthTokenType("")
        setAuthorId(0L)
        setUserName("")
        setUsername("")
        setEmail("")
        setCountryCode("")
        setPhone("")
        setLocale("")
        setUserPicture("")
        setNewUserPicture("")
        setUserType(0)
        setDob("")
        setGender("")
        setUpdateRequired(false)
        setLibrarySyncDateTime("")
        setUserCoins(0F)
        setGenderRequired(false)
        setNameRequired(false)
        setPictureRequired(false)
        setDobRequired(false)
        setFavCategory("")
        setCurrMod(0)
        LoginCache(context).clear()
        setFreeContent(false)
        setLastTrendingSeen(0L)
        setAnalyticCardUrl("")
    }

    fun setAnalyticCardUrl(url: String?) {
        analyticCardUrl = url
        prefs.put("analytic_card_url", url)
    }

    fun setAnalyticsFabric(v: String?) {
        analyticsFabric = v
        prefs.put("prefAnalyticsFabric", v)
    }

    fun setAuthToken(v: String?) {
        authToken = v
        prefs.put("prefAuthToken", v)
    }

    fun setAuthTokenType(v: String?) {
        authTokenType = v
        prefs.put("prefAuthTokenType", v)
    }

    fun setAuthor(v: Boolean) {
        isAuthor = v
        prefs.put("isAuthor", v)
    }

    fun setAuthorId(v: Long) {
        authorId = v
        prefs.put("prefauthor_Id", v)
    }

    fun setCountryCode(v: String?) {
        countryCode = v
        prefs.put("pref_country_code", v)
    }

    fun setMembershipPlan(v: PlanModel?) {
        val pref = Gson().toJson(v, PlanModel::class.java)
        prefs.put("prefMembershipPlan", pref)
    }

    fun setCurrMod(v: Int) {
        currMod = v
        prefs.put("pref_curr_mod", v)
    }

    fun setDob(v: String?) {
        dob = v
        prefs.put("pref_user_dob", v)
    }

    fun setEmail(v: String?) {
        email = v
        prefs.put("pref_user_email", v)
    }

    fun setModeEnglish(v: Boolean) {
        modeEnglish = v
        prefs.put("pref_mode_english", v)
    }

    fun setModeEnglishOnly(v: Boolean) {
        modeEnglishOnly = v
        prefs.put("pref_mode_english_only", v)
    }

    fun setFavCategory(v: String?) {
        prefs.put("pref_fav_category", v)
    }

    fun setFirstUser(v: Boolean) {
        isFirstUser = v
        prefs.put("isFirstUser", v)
    }

    fun setFreeContent(v: Boolean) {
        isFreeContent = v
        prefs.put("is_free_content", v)
    }

    fun setGender(v: String?) {
        gender = v
        prefs.put("pref_user_gender", v)
    }

    fun setLang(v: String) {
        langSelected = v
        prefs.put("pref_lang_selected", v)
    }

    fun setLastTrendingSeen(v: Long) {
        lastTrendingSeen = v
        prefs.put("lastTrendingSeen", v)
    }

    fun setLibrarySyncDateTime(v: String?) {
        librarySyncDateTime = v
        prefs.put("prefMyLibrarySyncDateTime1", v)
    }

    fun setPhone(v: String?) {
        phone = v
        prefs.put("pref_user_phone", v)
    }

    fun setUserName(v: String?) {
        userName = v
        prefs.put("pref_user_name", v)
    }

    fun setNewUserPicture(v: String?) {
        newUserPicture = v
        prefs.put("pref_new_user_picture", v)
    }

    fun setUserPicture(v: String?) {
        prefs.put("pref_user_picture", v)
    }

    fun setPlanMinPrice(v: Float) {
        planMinPrice = v
        prefs.put("planMinPrice", v)
    }

    fun setDobRequired(v: Boolean) {
        isDobRequired = v
        prefs.put("isDOBRequired", v)
    }

    fun setGenderRequired(v: Boolean) {
        isGenderRequired = v
        prefs.put("isGenderRequired", v)
    }

    fun setNameRequired(v: Boolean) {
        isNameRequired = v
        prefs.put("isNameRequired", v)
    }

    fun setPictureRequired(v: Boolean) {
        isPictureRequired = v
        prefs.put("isPictureRequired", v)
    }

    fun setUpdateRequired(v: Boolean) {
        isUpdateRequired = v
        prefs.put("pref_update_require", v)
    }

    fun setUpgradeToFree(v: String?) {
        prefs.put("pref_upgrade_to_free", v)
    }

    fun setUserCoins(v: Float) {
        userCoins = v
        prefs.put("prefUserCoins", v)
    }

    fun setUserId(v: Long) {
        userId = v
        prefs.put("pref_user_id1", v)
    }

    fun setLocale(v: String) {
        localeLangSelected = v
        prefs.put("pref_locale_lang_selected", v)
    }

    fun setUsername(v: String?) {
        username = v
        prefs.put("pref_user_username", v)
    }

    fun setUserStatus(v: String?) {
        userStatus = v
        prefs.put("userStatus", v)
    }

    fun setUserType(v: Int) {
        userType = v
        prefs.put("pref_user_type", v)
    }

    fun setVideoAds(v: VideoAdsModel?) {
        val video = Gson().toJson(v, VideoAdsModel::class.java)
        prefs.put("videoAds", video)
    }

    // --- Getters ---
    fun getAuthorId() = authorId
    fun getCountryCode() = countryCode
    fun getDob() = dob
    fun getEmail() = email
    fun getGender() = gender
    fun getLang() = langSelected
    fun getPhone() = phone
    fun getUserName() = userName
    fun getNewUserPicture() = newUserPicture
    fun getLibrarySyncDateTime() = librarySyncDateTime
    fun getUserCoins() = userCoins
    fun getUserId() = userId
    fun getLocale() = localeLangSelected
    fun getUsername() = username
    fun getUserStatus() = userStatus
    fun getUserType() = userType
    fun getAnalyticCardUrl() = analyticCardUrl
    fun getAnalyticsFabric() = analyticsFabric
    fun getCurrMod() = currMod
    fun getIsAuthor() = isAuthor
    fun getMembershipPlan(): PlanModel? = Gson().fromJson(prefs.getString("prefMembershipPlan", ""), PlanModel::class.java)
    fun getVideoAds(): VideoAdsModel? = Gson().fromJson(prefs.getString("videoAds", ""), VideoAdsModel::class.java)

    // --- Fields (Declaration and Initialization) ---
    private var userId: Long = prefs.getLong("pref_user_id1", 0L)
    private var authorId: Long = prefs.getLong("prefauthor_Id", 0L)
    private var userName: String? = prefs.getString("pref_user_name", "")
    private var username: String? = prefs.getString("pref_user_username", "")
    private var dob: String? = prefs.getString("pref_user_dob", "")
    private var email: String? = prefs.getString("pref_user_email", "")
    private var phone: String? = prefs.getString("pref_user_phone", "")
    private var countryCode: String? = prefs.getString("pref_country_code", "")
    private var gender: String? = prefs.getString("pref_user_gender", "")
    private var newUserPicture: String? = prefs.getString("pref_new_user_picture", "")
    private var authToken: String? = prefs.getString("prefAuthToken", "")
    private var authTokenType: String? = prefs.getString("prefAuthTokenType", "")
    private var isAuthor: Boolean = prefs.getBoolean("isAuthor", false)
    private var langSelected: String = prefs.getString("pref_lang_selected", "")!!
    private var localeLangSelected: String = prefs.getString("pref_locale_lang_selected", "")!!
    private var modeEnglish: Boolean = prefs.getBoolean("pref_mode_english", false)
    private var modeEnglishOnly: Boolean = prefs.getBoolean("pref_mode_english_only", false)
    private var isFreeContent: Boolean = prefs.getBoolean("is_free_content", false)
    private var isNameRequired: Boolean = prefs.getBoolean("isNameRequired", false)
    private var isGenderRequired: Boolean = prefs.getBoolean("isGenderRequired", false)
    private var isPictureRequired: Boolean = prefs.getBoolean("isPictureRequired", false)
    private var isDobRequired: Boolean = prefs.getBoolean("isDOBRequired", false)
    private var userCoins: Float = prefs.getFloat("prefUserCoins", 0F)
    private var userType: Int = prefs.getInt("pref_user_type", 1)
    private var isUpdateRequired: Boolean = prefs.getBoolean("pref_update_require", false)
    private var librarySyncDateTime: String? = prefs.getString("prefMyLibrarySyncDateTime1", "")
    private var userStatus: String? = prefs.getString("userStatus", "")
    private var currMod: Int = prefs.getInt("pref_curr_mod", 0)
    private var analyticsFabric: String? = prefs.getString("prefAnalyticsFabric", "")
    private var planMinPrice: Float = prefs.getFloat("planMinPrice", 0F)
    private var analyticCardUrl: String? = prefs.getString("analytic_card_url", "")
    private var lastTrendingSeen: Long = prefs.getLong("lastTrendingSeen", 0L)
    private var isFirstUser: Boolean = prefs.getBoolean("isFirstUser", false)
}
