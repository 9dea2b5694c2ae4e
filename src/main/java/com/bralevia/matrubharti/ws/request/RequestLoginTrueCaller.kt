/*
 * Carries a login's name, gender, email, phone with country code, type, push key and device
 * details, plus three social ids, as mutable fields.
 */
package com.bralevia.matrubharti.ws.request

/**
 * Every field except device_type defaults to an empty string, so a no-argument instance is valid
 * and callers set only what they have.
 */
data class RequestLoginTrueCaller (
    var user_name :String = "",
    var user_gender :String = "",
    var user_email :String = "",
    var country_code :String = "",
    var user_phone :String = "",
    var type :String = "",
    var push_key :String = "",
    var package_id :String = "",
    var app_info :String = "",
    var device_info :String = "",
    var device_type :String = "android",
    var user_fbid :String = "",
    var user_gid :String = "",
    var user_appleid :String = ""
)
