/*
 * Holds a user id, languages and keyword; every field has a default.
 */
package com.bralevia.matrubharti.ws.request

data class ReqSearchSuggestion(
    var login_user_id: Long = 0,
    var languages: String = "",
    var keyword : String = "",
    var device_type: String = "android"
)
