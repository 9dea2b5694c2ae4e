/*
 * Holds a user id, an id string and paging values, with defaults of start 0 and limit 20.
 */
package com.bralevia.matrubharti.ws.request

data class ReqFeedbackMessages(
    var login_user_id: Long,
    var ticket_id: String = "",
    var start: Int = 0,
    var limit: Int = 20,
    var device_type: String = "android"
)
