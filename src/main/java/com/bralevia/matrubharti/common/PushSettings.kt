/*
 * Holds the reader's display settings: background, night mode, text color, a text-size index and a
 * content size. They are loaded once from LanguagePrefs when the object is built and kept in
 * private fields. Each setter updates its field and writes the preference, so the cache and
 * storage stay the same for this instance. Night mode changes what the display getters return
 * without changing the stored colors. The companion writes ad-interval preferences without needing
 * an instance.
 */
package com.bralevia.matrubharti.common

import android.content.Context
import android.graphics.Color
import app.util.LanguagePrefs

class PushSettings(context: Context) {

    /**
     * This must stay declared above the private vars, because property initializers run top to
     * bottom and each one reads from prefs.
     */
    private val prefs = LanguagePrefs(context)
    /**
     * The stored text size is an index into this array, not a size. The default index 3 maps to
     * 100.
     */
    private val textSizeOptions: IntArray = intArrayOf(25, 50, 75, 100, 125, 150, 200)

    fun getBackground(): Int = background
    private var background: Int = prefs.getInt("push_set_background", Color.WHITE)

    /**
     * In night mode this returns black, but the saved background stays as it is and comes back
     * when night mode is turned off.
     */
    fun getDisplayBackground(): Int = if (nightMode) Color.BLACK else background

    fun isNightMode(): Boolean = nightMode
    private var nightMode: Boolean = prefs.getBoolean("push_set_night_mode", false)

    fun getTextColor(): Int = textColor
    private var textColor: Int = prefs.getInt("push_set_text_color", Color.BLACK)

    /**
     * For an opaque color, toHexString gives eight digits and substring(2) drops the alpha. For
     * example, Color.BLACK gives "ff000000", which becomes "#000000". Night mode always returns
     * the white value.
     */
    fun getTextColorHex(): String {
        return if (nightMode) {
            "#" + Integer.toHexString(Color.WHITE).substring(2)
        } else {
            "#" + Integer.toHexString(textColor).substring(2)
        }
    }

    fun getTextSize(): Int = textSize
    private var textSize: Int = prefs.getInt("push_set_text_size", 3) // index into textSizeOptions

    fun getTextSizeContent(): Int = textSizeContent
    private var textSizeContent: Int = prefs.getInt("push_set_text_size_content", 100)

    fun getTextSizePx(): Int {
        // setTextSize does not check its argument, so any index outside 0..6 makes this line throw
        // ArrayIndexOutOfBoundsException.
        return textSizeOptions[textSize]
    }

    /**
     * Each value goes through its setter, so storage gets the same values that the constructor
     * uses as fallbacks.
     */
    fun resetDefaults() {
        setTextSize(3)
        setTextSizeContent(100)
        setTextColor(Color.BLACK)
        setBackground(Color.WHITE)
        setNightMode(false)
    }

    fun setBackground(background: Int) {
        this.background = background
        prefs.put("push_set_background", background)
    }

    fun setNightMode(nightMode: Boolean) {
        this.nightMode = nightMode
        prefs.put("push_set_night_mode", nightMode)
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
        prefs.put("push_set_text_color", textColor)
    }

    fun setTextSize(textSize: Int) {
        this.textSize = textSize
        prefs.put("push_set_text_size", textSize)
    }

    fun setTextSizeContent(textSizeContent: Int) {
        this.textSizeContent = textSizeContent
        prefs.put("push_set_text_size_content", textSizeContent)
    }

    companion object {

        /**
         * These keys are only written here. This class never reads them.
         */
        @JvmStatic
        fun setDefaultAdsIntervalEnabled(context: Context, enabled: Boolean) {
            val prefs = LanguagePrefs(context)
            prefs.put("pref_default_ads_interval_enabled", enabled)
        }

        @JvmStatic
        fun setDefaultAdsInterval(context: Context, interval: Int) {
            val prefs = LanguagePrefs(context)
            prefs.put("pref_default_ads_interval", interval)
        }
    }
}
