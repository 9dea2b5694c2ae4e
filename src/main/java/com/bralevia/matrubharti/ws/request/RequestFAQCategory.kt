/*
 * Only login_user_id lacks a default; languages stays empty unless set.
 */
package com.bralevia.matrubharti.ws.request

data class RequestFAQCategory(
    var login_user_id: Long,
    var languages: String = "",
    var device_type: String = "android"
)
