package com.bralevia.matrubharti.ws.request

/**
 * One page of a dashboard author carousel.
 */
data class RequestDashboardAuthor(
    var login_user_id: Long,
    var languages: String?,
    var sort_by: Int,
    var carosuel_id: Int,
    var start: Int,
    var limit: Int,
    var device_type: String = "android",
)
