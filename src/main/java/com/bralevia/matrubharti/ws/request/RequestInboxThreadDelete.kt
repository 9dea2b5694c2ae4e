/*
 * Holds the fields of a request to delete an inbox thread, with device_type defaulting to
 * "android".
 */
package com.bralevia.matrubharti.ws.request

data class RequestInboxThreadDelete (
    var login_user_id : Long,
    var thread_id : String,
    var device_type : String = "android",
)
