/*
 * Only the user id can change; device_type is a fixed read-only value.
 */
package com.bralevia.matrubharti.ws.request

class RequestInboxListView() {
    var login_user_id: Long = 0
    val device_type: String = "android"

}
