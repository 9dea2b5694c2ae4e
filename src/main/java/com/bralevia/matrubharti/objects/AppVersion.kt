/*
 * Describes an app version record; isForcefully is true only when forcefully equals "yes" in any
 * case, so "YES" gives true while "no" or "" give false.
 */
package com.bralevia.matrubharti.objects

import com.bralevia.matrubharti.common.StringUtils

class AppVersion {
    var appVersion: Int = 0
        private set

    private val app_application_name: String = ""

    val packageId: String = ""

    val deviceType: String = "android"

    val message: String = ""

    private val forcefully: String = ""

    val isForcefully: Boolean
        get() = StringUtils.isNotBlank(forcefully) && forcefully.equals("yes", ignoreCase = true)

    var id: Long = 0
        private set

    private val createddate: String = ""

    private val updateddate: String = ""
}
