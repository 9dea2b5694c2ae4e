/*
 * Nearly every function and property here passes its arguments unchanged to a static method of
 * Utils or StringUtils and returns that result. The only one with logic of its own is
 * isNewDaySinceLast, which reads a stored time through AppPrefs and compares calendar days. Java
 * code reaches these through the generated StringUtilsKt class, so JVM names matter wherever two
 * declarations would compile to the same static signature.
 */
package com.bralevia.matrubharti.common

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import app.dialog.ShareDialog
import com.bralevia.matrubharti.objects.eBook
import com.google.android.gms.ads.AdRequest
import java.io.Serializable
import java.util.Calendar

// Top-level helpers for Kotlin screens (imported by name) and for Java through StringUtilsKt.
// They share their work with Utils and StringUtils.

fun isNetworkAvailable(context: Context?): Boolean = Utils.isNetworkAvailable(context)

/**
 * The getter of an "is" property keeps its name on the JVM, so it would compile to static
 * isNetworkAvailable(Context) and clash with the function above; the JvmName gives Java callers
 * StringUtilsKt.hasNetwork(context) instead.
 */
val Context.isNetworkAvailable: Boolean
    @JvmName("hasNetwork") get() = Utils.isNetworkAvailable(this)

/** Not null and not blank. */
fun isFilled(value: String?): Boolean = StringUtils.isFilled(value)

/**
 * An extension on String? compiles to static isFilled(String), which is the same signature as the
 * function above, so it is renamed isFilledText for the JVM.
 */
@JvmName("isFilledText")
fun String?.isFilled(): Boolean = StringUtils.isFilled(this)

fun isBlank(value: String?): Boolean = StringUtils.isBlank(value)

fun hideKeyboard(activity: Activity?) = Utils.hideKeyboard(activity)

fun Context.hideKeyboardForView(view: View?) = Utils.hideKeyboardForView(this, view)

fun showKeyboard(context: Context?, view: View?) = Utils.showKeyboard(context, view)

fun EditText.setSingleLineInput() = Utils.setSingleLineInput(this)

val symbolFilter: InputFilter
    get() = Utils.symbolFilter

fun setTransparentStatusBar(activity: Activity) = Utils.setTransparentStatusBar(activity)

fun systemDpToPx(dp: Int): Int = Utils.systemDpToPx(dp)

fun startStaggeredAnimations(vararg views: View?) = Utils.startStaggeredAnimations(*views)

/** "2023-05-14" becomes "14 May". */
fun formatDateShort(date: String?): String = Utils.formatDateShort(date)

fun getDeviceName(): String = Utils.getDeviceName()

fun buildAdRequest(): AdRequest = Utils.buildAdRequest()

fun isAdDue(context: Context): Boolean = Utils.isAdDue(context)

/**
 * True when the write-now prompt was last shown on an earlier calendar day, or never.
 */
fun isNewDaySinceLast(context: Context): Boolean {
    val last = AppPrefs.getBookWritePopupTime(context)
    // Zero or a negative time is read as "never shown", so the answer is true.
    if (last <= 0L) return true
    val then = Calendar.getInstance().apply { timeInMillis = last }
    val now = Calendar.getInstance()
    // Both calendars use the device's default time zone, and the year has to be compared as well
    // as the day of the year. For example, 23:50 on 31 Dec and 00:10 on 1 Jan have different years
    // and give true, while 09:00 and 22:00 on the same day give false.
    return now.get(Calendar.YEAR) != then.get(Calendar.YEAR) ||
            now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)
}

fun pickEbookAt(books: List<eBook>?, position: Int): ArrayList<eBook> = Utils.pickEbookAt(books, position)

fun showShareSheet(context: Context?, shareData: Serializable?): ShareDialog? = Utils.showShareSheet(context, shareData)
