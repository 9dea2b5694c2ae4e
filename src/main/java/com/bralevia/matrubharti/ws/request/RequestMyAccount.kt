/*
 * Holds a user id with package and device details for an account request.
 */
package com.bralevia.matrubharti.ws.request

/**
 * Only device_type has a default ("android"), so the other three must be passed.
 */
data class RequestMyAccount(
    var login_user_id : Long,
    var package_id : String,
    var device_info : String,
    var device_type : String = "android"
)
