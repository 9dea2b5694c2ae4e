/*
 * Every field except login_user_id has a default; cat_id and languages start empty.
 */
package com.bralevia.matrubharti.ws.request

data class RequestFAQDetail(
    var login_user_id: Long,
    var cat_id: String = "",
    var languages: String = "",
    var device_type: String = "android"
)
