package com.bralevia.matrubharti.ws.request

/**
 * The episodes of a series, with the user's free-content flag.
 */
data class RequestSeriesDetailsBooks(
    var series_id: Long,
    var auth_token: String?,
    var login_user_id: Long,
    var is_free_content: Boolean,
    var device_type: String = "android",
)
