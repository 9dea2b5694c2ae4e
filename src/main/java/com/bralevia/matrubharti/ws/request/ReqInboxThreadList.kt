/*
 * Holds a user id and paging values, with defaults of start 0 and limit 10 on "android".
 */
package com.bralevia.matrubharti.ws.request

data class ReqInboxThreadList(
    var login_user_id: Long,
    var start: Int = 0,
    var limit: Int = 10,
    var device_type: String = "android"
)
