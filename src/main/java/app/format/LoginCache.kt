package app.format

import android.content.Context
import app.util.LanguagePrefs
import com.bralevia.matrubharti.ws.callback.CallbackProfile
import com.google.gson.Gson

/**
 * Keeps the last profile that the account screen fetched, so the screen can show it before the
 * next fetch answers. Cleared on logout.
 */
class LoginCache(context: Context) {
    private val prefs = LanguagePrefs(context)

    var login: CallbackProfile.Login?
        get() = Gson().fromJson(prefs.getString(KEY, ""), CallbackProfile.Login::class.java)
        set(value) = prefs.put(KEY, Gson().toJson(value))

    fun clear() {
        prefs.remove(KEY)
    }

    private companion object {
        const val KEY = "cached_login"
    }
}
