/*
 * Holds a user id, a languages string and a device type, and each of them has a default.
 */
package com.bralevia.matrubharti.ws.request

data class ReqSearchHome(
    var login_user_id: Long = 0,
    var languages : String = "",
    var device_type: String = "android"
)
