/*
 * Carries only the user id, with device type defaulting to android.
 */
package com.bralevia.matrubharti.ws.request

data class RequestSubscriptionPlan(
    var user_id: Long,
    var device_type: String = "android",
)
