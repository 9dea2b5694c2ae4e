package com.bralevia.matrubharti.ws.request

/**
 * One page of a dashboard list (books, series, categories or users) for the user's languages:
 * limit items from start.
 */
data class RequestDashboard(
    var login_user_id: Long,
    var languages: String?,
    var carosuel_action: Int,
    var sort_by: Int,
    var carosuel_id: Int,
    var data_type: String,
    var start: Int,
    var limit: Int,
    var device_type: String = "android",
)
