package com.bralevia.matrubharti.ws.request

/**
 * Trending bite categories for the user's languages.
 */
data class RequestCategory(
    var login_user_id: Long,
    var languages: String?,
    var device_type: String = "android",
)
