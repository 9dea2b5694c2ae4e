/*
 * Carries only the logged-in user id; device type defaults to android.
 */
package com.bralevia.matrubharti.ws.request

data class RequestUserActivePlan(
    var login_user_id: Long,
    var device_type: String = "android",
)
