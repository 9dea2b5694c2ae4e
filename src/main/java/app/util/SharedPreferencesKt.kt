/*
 * Single-key write and remove helpers for SharedPreferences, each applied in its own edit block.
 */
package app.util

import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit

fun SharedPreferences.remove(key: String) {
    edit { remove(key) }
}


fun SharedPreferences.put(key: String, any: Any?) {
    // String? is checked first, so null is stored through putString; other types are only logged.
    when (any) {
        is String? -> edit { putString(key, any) }
        is Int -> edit { putInt(key, any) }
        is Boolean -> edit { putBoolean(key, any) }
        is Float -> edit { putFloat(key, any) }
        is Long -> edit { putLong(key, any) }
        else -> Log.e("SharedPreferences", "Unsupported Type: $any")
    }
}
