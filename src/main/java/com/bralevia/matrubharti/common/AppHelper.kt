/*
 * Gathers static helpers that turn on StrictMode logging, reformat a year-month-day date string
 * for display, and read or write string settings through LanguagePrefs. Every preference method
 * builds a new LanguagePrefs from the given context and touches one key. Each coachmark getter and
 * its setter use the same literal key. The getters pass "" as the fallback.
 */
package com.bralevia.matrubharti.common

import android.content.Context
import android.os.StrictMode
import app.util.LanguagePrefs
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppHelper {

    /**
     * Both policies use detectAll with penaltyLog, so violations are only logged and nothing
     * crashes. The thread policy covers the calling thread only, while the VM policy covers the
     * whole process.
     */
    @JvmStatic
    fun enableStrictMode() {
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build()
        )
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build()
        )
    }

    @JvmStatic
    fun formatDate(inputDateString: String?): String {
        // Both formats use the device's default locale, so the month name in the output follows
        // the device language.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val outputFormat = SimpleDateFormat("dd, MMMM yyyy", Locale.getDefault())
        var formattedDate = ""

        try {
            // A null input returns "" at once through the elvis return. Text that does not start
            // with a year-month-day pattern throws ParseException, which is caught and also leaves
            // the result as "".
            val date: Date = inputFormat.parse(inputDateString ?: return formattedDate)!!
            formattedDate = outputFormat.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return formattedDate
    }


    /**
     * This object has no setter for "user_first_time", so the value has to be written under that
     * exact key through one of the generic setting methods.
     */
    fun getUserFirstTime(ctx: Context): String? =LanguagePrefs(ctx).getString("user_first_time","")
    @JvmStatic
    fun saveSetting(ctx: Context, settingName: String, s: String?) {
        LanguagePrefs(ctx).put(settingName, s)
    }

    fun getBookDetailCoachmark(ctx: Context): String? =LanguagePrefs(ctx).getString("book_detail_coachmark","")
    fun setInboxHomeCoachmark(ctx: Context, any: String?){
        LanguagePrefs(ctx).put("inbox_home_coachmark",any)

    }

    fun getInboxHomeCoachmark(ctx: Context): String? = LanguagePrefs(ctx).getString("inbox_home_coachmark","")
    @JvmStatic
    fun getInboxDetailCoachmark(ctx: Context): String? =LanguagePrefs(ctx).getString("inbox_detail_coachmark","")
    @JvmStatic
    fun setInboxDetailCoachmark(ctx: Context, any: String?) {
        LanguagePrefs(ctx).put("inbox_detail_coachmark",any)
    }

    fun getProfileCoachmark(ctx: Context): String? =LanguagePrefs(ctx).getString("profile_coachmark","")
    @JvmStatic
    fun getBiteCoachmark(ctx: Context): String? =LanguagePrefs(ctx).getString("bite_coachmark","")



    fun getReportBookCoachmark(ctx: Context): String? =LanguagePrefs(ctx).getString("report_book_coachmark","")
    fun setReportBookCoachmark(ctx: Context, value: String?){
        LanguagePrefs(ctx).put("report_book_coachmark",value)
    }

    @JvmStatic
    fun getReaderAudioCoachmark(ctx: Context): String? =LanguagePrefs(ctx).getString("reader_content_audio_coachmark","")
    @JvmStatic
    fun setReaderAudioCoachmark(ctx: Context, str: String?){
        LanguagePrefs(ctx).put("reader_content_audio_coachmark",str)
    }

    fun setSetting(ctx: Context, settingName: String, value: String?) {
        LanguagePrefs(ctx).put(settingName, value)
    }

    fun storeSetting(ctx: Context, settingName: String, value: String?) {
        LanguagePrefs(ctx).put(settingName, value)
    }

    fun updateSetting(ctx: Context, settingName: String, value: String?) {
        LanguagePrefs(ctx).put(settingName, value)
    }


}
