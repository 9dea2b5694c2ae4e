/*
 * Only device_type has a default, so callers must supply the other five fields.
 */
package com.bralevia.matrubharti.ws.request

data class RequestBasicInfo(
    var login_user_id: Long ,
    var languages: String,
    var package_id : String,
    var app_info: String,
    var device_info: String,
    var device_type :String = "android"
)
