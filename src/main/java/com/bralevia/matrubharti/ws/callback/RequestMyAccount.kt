/*
 * Carries a user id, package id and device info; device_type defaults to "android".
 */
package com.bralevia.matrubharti.ws.callback

data class RequestMyAccount(
        var login_user_id: Long,
        var package_id: String,
        var device_info: String,
        var device_type: String = "android"
)
