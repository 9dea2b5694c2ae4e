/*
 * Author home request; device_type defaults to "android" when omitted.
 */
package com.bralevia.matrubharti.ws.callback

data class RequestAuthorHome(
    var login_user_id: Long,
    var languages: String,
    var device_type: String = "android"
)
