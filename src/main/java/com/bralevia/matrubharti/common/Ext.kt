package com.bralevia.matrubharti.common

/**
 * Checks on the text fields of the server's story records.
 */
object Ext {

    @JvmStatic
    fun isFilled(value: String?): Boolean = StringUtils.isFilled(value)

    /** A date the server sent as set: filled, and not the empty "0000-00-00" date. */
    @JvmStatic
    fun isDatePresent(date: String?): Boolean = isFilled(date) && !date!!.trim().startsWith("0000-00-00")
}
