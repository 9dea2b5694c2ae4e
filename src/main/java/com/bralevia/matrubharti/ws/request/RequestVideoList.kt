package com.bralevia.matrubharti.ws.request

/**
 * A page of video bites, starting at start.
 */
data class RequestVideoList(
    var login_user_id: Long = 0,
    var languages: String? = "",
    var start: Int = 0,
    var device_type: String = "android",
)
