/*
 * Carries the user id as text, optional languages and device type.
 */
package com.bralevia.matrubharti.ws.request

data class RequestInitialData(
    var user_id: String,
    var languages: String?,
    var device_type: String = "android",
)
