package com.bralevia.matrubharti.ws.request

/**
 * One page of a dashboard list (books, series, categories or users) for the user's languages.
 */
data class RequestDashboard(
    var login_user_id: Long,
    var languages: String?,
    var limit: Int,
    var sort_by: Int,
    var start: Int,
    var data_type: String,
    var carosuel_id: Int,
    var carosuel_action: Int,
    var device_type: String = "android",
)
