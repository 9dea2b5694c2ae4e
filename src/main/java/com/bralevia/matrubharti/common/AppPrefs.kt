/*
 * Persists small app settings, counters, timestamps and cached server data under fixed keys, with
 * a get/set pair for most keys so callers, including Java through @JvmStatic, read and write them
 * without handling storage. Every method builds a new LanguagePrefs from the given Context and
 * reads or writes one key, or a small group of keys, so the methods hold no state between calls
 * and can run in any order. Two timestamp getters create their value on first read. Recent
 * searches and feedback categories are stored as Gson JSON strings.
 */
package com.bralevia.matrubharti.common

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralevia.matrubharti.ws.callback.ResFeedbackCategory
import app.util.LanguagePrefs

/**
 * The suppression covers the unchecked cast of the parsed JSON to ArrayList<String> in
 * getRecentSearches.
 */
@Suppress("UNCHECKED_CAST")
object AppPrefs {

    @JvmStatic
    fun isHelpStatus(context: Context) =
        LanguagePrefs(context).getBoolean("pref_help_status", true)

    @JvmStatic
    fun setHelpStatus(context: Context, status: Boolean) {
        LanguagePrefs(context).put("pref_help_status", status)
    }

    @JvmStatic
    fun isGridView(context: Context) =
        LanguagePrefs(context).getBoolean("pref_is_grid_view", true)

    @JvmStatic
    fun setGridView(context: Context, isGridView: Boolean) {
        LanguagePrefs(context).put("pref_is_grid_view", isGridView)
    }

    @JvmStatic
    fun isMaintenanceModeEnabled(context: Context) =
        LanguagePrefs(context).getBoolean("prefMaintenanceModeEnable", false)

    @JvmStatic
    fun setMaintenanceModeEnabled(context: Context, isEnabled: Boolean) {
        LanguagePrefs(context).put("prefMaintenanceModeEnable", isEnabled)
    }

    @JvmStatic
    fun isPremiumEnabled(context: Context) =
        LanguagePrefs(context).getBoolean("prefPremiumEnabled", false)

    @JvmStatic
    fun isPremiumModuleAllowed(context: Context) =
        LanguagePrefs(context).getBoolean("prefPremiumModuleIsAllow", false)

    @JvmStatic
    fun setPremiumModuleAllowed(context: Context, isEnabled: Boolean) {
        LanguagePrefs(context).put("prefPremiumModuleIsAllow", isEnabled)
    }

    /**
     * With an empty-string default, the non-null assertion fails only if LanguagePrefs itself
     * hands back null for this key.
     */
    @JvmStatic
    fun getPushKey(context: Context): String =
        LanguagePrefs(context).getString("push_key", "")!!

    @JvmStatic
    fun setPushKey(context: Context, key: String?) {
        LanguagePrefs(context).put("push_key", key)
    }

    @JvmStatic
    fun getNotiInboxCount(context: Context) =
        LanguagePrefs(context).getInt("noti_inbox_count", 0)


    @JvmStatic
    fun setNotiInboxCount(context: Context, size: Int) {
        LanguagePrefs(context).put("noti_inbox_count", size)
    }

    /**
     * The ebook and bites counts are stored and returned as strings, unlike the inbox count, which
     * is an Int. Callers must parse them and handle the empty default.
     */
    @JvmStatic
    fun getNotiEbookCount(context: Context) =
        LanguagePrefs(context).getString("noti_ebook_count", "")

    @JvmStatic
    fun setNotiEbookCount(context: Context, size: String?) {
        LanguagePrefs(context).put("noti_ebook_count", size)
    }

    @JvmStatic
    fun getNotiBitesCount(context: Context) =
        LanguagePrefs(context).getString("noti_bites_count", "")

    @JvmStatic
    fun setNotiBitesCount(context: Context, size: String?) {
        LanguagePrefs(context).put("noti_bites_count", size)
    }

    @JvmStatic
    fun getAdsBannerImageFile(context: Context) =
        LanguagePrefs(context).getString("prefAdsBannerImageFile", "")

    @JvmStatic
    fun getAdsBannerImageLink(context: Context) =
        LanguagePrefs(context).getString("prefAdsBannerImageLink", "")

    @JvmStatic
    fun setDobTime(context: Context, time: Long) {
        LanguagePrefs(context).put("dob_time", time)
    }

    // Stores the current time on first access
    @JvmStatic
    fun getDobTime(context: Context): Long {
        // A stored 0 counts as unset. The first call stores the current time, for example
        // 1700000000000, and every later call returns that same value. A caller that writes 0
        // through setDobTime restarts this.
        if (LanguagePrefs(context).getLong("dob_time", 0) == 0L)
            setDobTime(context, System.currentTimeMillis())
        return LanguagePrefs(context).getLong("dob_time", 0)
    }

    @JvmStatic
    fun setGenderTime(context: Context, time: Long) {
        LanguagePrefs(context).put("gender_time", time)
    }

    // Stores the current time on first access
    @JvmStatic
    fun getGenderTime(context: Context): Long {
        // Same lazy rule as getDobTime, kept under its own key, so the two timestamps are created
        // independently on their first reads.
        if (LanguagePrefs(context).getLong("gender_time", 0) == 0L)
            setGenderTime(context, System.currentTimeMillis())
        return LanguagePrefs(context).getLong("gender_time", 0)
    }

    //video compression prefs
    @JvmStatic
    fun getVideoCompressionModels(context: Context): String =
        LanguagePrefs(context).getString("VideoCompressionModels", "")!!

    @JvmStatic
    fun setVideoCompressionModels(context: Context, data: String) {
        LanguagePrefs(context).put("VideoCompressionModels", data)
    }


    @JvmStatic
    fun getVisheshTimeSpentForRating(context: Context) =
        LanguagePrefs(context).getLong("visheshTimeSpendForRating", 0)

    @JvmStatic
    fun setVisheshTimeSpentForRating(context: Context, time: Long) {
        LanguagePrefs(context).put("visheshTimeSpendForRating", time)
    }

    @JvmStatic
    fun getBookCountForInspireWriter(context: Context) =
        LanguagePrefs(context).getInt("bookCountForInspireWriter", 0)

    @JvmStatic
    fun setBookCountForInspireWriter(context: Context, size: Int) {
        LanguagePrefs(context).put("bookCountForInspireWriter", size)
    }

    @JvmStatic
    fun getBiteCountForRating(context: Context) =
        LanguagePrefs(context).getInt("biteCountForRating", 0)

    @JvmStatic
    fun setBiteCountForRating(context: Context, size: Int) {
        LanguagePrefs(context).put("biteCountForRating", size)
    }

    @JvmStatic
    fun getBookCountForRating(context: Context) =
        LanguagePrefs(context).getInt("bookCountForRating", 0)

    @JvmStatic
    fun setBookCountForRating(context: Context, size: Int) {
        LanguagePrefs(context).put("bookCountForRating", size)
    }

    @JvmStatic
    fun getBookWritePopupTime(context: Context): Long =
        LanguagePrefs(context).getLong("bookWritePupupTime_257", 0L)

    @JvmStatic
    fun setBookWritePopupTime(context: Context, time: Long) {
        LanguagePrefs(context).put("bookWritePupupTime_257", time)
    }

    @JvmStatic
    fun setAppJockey(context: Context, isAppJockeyOpen: Boolean) {
        LanguagePrefs(context).put("AppJockey", isAppJockeyOpen)
    }

    /**
     * Writes the ContestOfDay key, which isContestOfDay reads, not the AppJockey key that
     * setAppJockey and isAppJockey share.
     */
    fun setAppJockeyStatus(context: Context, isContestOfDay: Boolean) {
        LanguagePrefs(context).put("ContestOfDay", isContestOfDay)
    }

    fun isContestOfDay(context: Context): Boolean {
        return LanguagePrefs(context).getBoolean("ContestOfDay", false)
    }

    fun isAppJockey(context: Context): Boolean {
        return LanguagePrefs(context).getBoolean("AppJockey", false)
    }

    @JvmStatic
    fun isRated(context: Context): Boolean {
        return LanguagePrefs(context).getBoolean("isRated_257", false)
    }

    @JvmStatic
    fun getRatingTime(context: Context): Long {
        return LanguagePrefs(context).getLong("ratingTime_257", 0)
    }

    @JvmStatic
    fun setRated(context: Context, isRated: Boolean) {
        LanguagePrefs(context).put("isRated_257", isRated)
    }

    @JvmStatic
    fun setRatingTime(context: Context, time: Long) {
        LanguagePrefs(context).put("ratingTime_257", time)
    }

    @JvmStatic
    fun isAppRated(context: Context): Boolean {
        return LanguagePrefs(context).getBoolean("isAppRated_257", false)
    }

    @JvmStatic
    fun setAppRated(context: Context, isRated: Boolean) {
        LanguagePrefs(context).put("isAppRated_257", isRated)
    }

    @JvmStatic
    fun saveNotification(
        context: Context,
        notSubject: String,
        notMsg: String,
        notUrl: String
    ) {
        // All four values go into one editor and are written together by the single apply(), so a
        // reader sees them as one group.
        val editor = LanguagePrefs(context).edit()
        editor.putString("notSubject", notSubject)
        editor.putString("notMsg", notMsg)
        editor.putString("notUrl", notUrl)
        // Each saved notification sets notRead back to true, whatever its earlier state.
        editor.putBoolean("notRead", true)
        editor.apply()
    }

    /**
     * The two tokens describe the same type. One is used for reading the list and the other for
     * adding to it.
     */
    class RecentSearchListToken : TypeToken<ArrayList<String>>()
    class RecentSearchAddToken : TypeToken<ArrayList<String>>()

    /**
     * Each language id has its own list under search_recent_ plus the id, so language 3 uses
     * search_recent_3.
     */
    fun getRecentSearches(context: Context, selectedLanguageId: Long): ArrayList<String> {
        val pref = LanguagePrefs(context)
        val gson = Gson()
        val temp = pref.getString("search_recent_" + selectedLanguageId, null)
        /**
         * When the stored text fails isFilled, for example when nothing is stored yet, the method
         * returns a fresh empty list instead of parsing.
         */
        if (temp.isFilled()) {
            return gson.fromJson<Any>(temp, RecentSearchListToken().type) as ArrayList<String>
        } else {
            return arrayListOf()
        }
    }

    /**
     * Adds the keyword at the front, so the list stays newest-first. With ["a","b"] stored, adding
     * "c" gives ["c","a","b"]. Adding "a" again leaves the list unchanged. The list has no size
     * limit here.
     */
    fun addRecentSearch(context: Context, keyword: String, selectedLanguageId: Long) {
        val pref = LanguagePrefs(context)
        val gson = Gson()
        val temp = pref.getString("search_recent_" + selectedLanguageId, null)
        var oldValues: ArrayList<String>?
        if (temp.isFilled()) {
            oldValues = gson.fromJson(temp, RecentSearchAddToken().type)
        } else {
            oldValues = arrayListOf()
        }
        // Gson returns null for the JSON text "null", so this guard keeps the later contains and
        // add calls from running on null.
        if (oldValues == null) {
            oldValues = arrayListOf()
        }
        if (!oldValues.contains(keyword)) {
            // The trim removes leading and trailing characters at or below space, which covers
            // control characters as well as blanks.
            oldValues.add(0, keyword.trim { it <= ' ' })
        }
        // The whole list is serialized again and overwrites the previous JSON for this language.
        LanguagePrefs(context).put("search_recent_" + selectedLanguageId, gson.toJson(oldValues))
    }

    fun removeRecentSearches(context: Context, selectedLanguageId: Long) {
        LanguagePrefs(context).remove("search_recent_" + selectedLanguageId)
    }

    /**
     * A null category is serialized by Gson as the text "null". getFeedbackCategories then parses
     * that back to null.
     */
    fun setFeedbackCategories(context: Context, category: ResFeedbackCategory?) {
        LanguagePrefs(context).put("feedbackCategories", Gson().toJson(category))
    }

    fun getFeedbackCategories(context: Context): ResFeedbackCategory? {
        val pref = LanguagePrefs(context)
        val temp = pref.getString("feedbackCategories", null)
        // Null is returned only when the key was never written. Any stored text goes to Gson,
        // which yields null for "null".
        return if (temp == null)
            null
        else
            Gson().fromJson(temp, ResFeedbackCategory::class.java)
    }

    @JvmStatic
    fun setTopicsSubscribed(context: Context, subscribed: Boolean) {
        LanguagePrefs(context).put("prefTopicsSubscribed", subscribed)
    }

    @JvmStatic
    fun saveFcmToken(context: Context, token: String?) {
        // A null token is stored as an empty string, so the key always holds a string after this
        // call.
        LanguagePrefs(context).put("prefFcmToken", token ?: "")
    }
}
