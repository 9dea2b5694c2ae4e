/*
 * Holds a user id and a device type that defaults to "android".
 */
package com.bralevia.matrubharti.ws.request

data class ReqFeedbackCategory(
    var login_user_id: Long,
    var device_type: String = "android"
)
