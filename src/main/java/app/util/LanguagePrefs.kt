/*
 * Reads and writes typed values in the app's default SharedPreferences. Each key is looked up in
 * the full map, falling back to the given default when it is absent, and writes go through the
 * SharedPreferences extensions.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

class LanguagePrefs(private val context: Context) {
    private fun getRawValue(key: String, defaultValue: Any?): Any? {
        // The stored value is returned whatever its type, so a getter that doesn't match the
        // stored type throws ClassCastException.
        val value = prefs.all[key]
        return value ?: defaultValue
    }

    private var prefs = loadPrefs()

    private fun loadPrefs(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * The returned Editor is not applied here; the caller must commit or apply it.
     */
    fun edit(): SharedPreferences.Editor {
        return prefs.edit()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return getRawValue(key, defaultValue) as Boolean
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        return getRawValue(key, defaultValue) as Float
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return getRawValue(key, defaultValue) as Int
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return getRawValue(key, defaultValue) as Long
    }

    fun getString(key: String, defaultValue: String?): String? {
        return getRawValue(key, defaultValue) as String?
    }

    fun remove(key: String) {
        prefs.remove(key)
    }

    fun <T> put(key: String, any: T) {
        prefs.put(key, any)
    }
}
