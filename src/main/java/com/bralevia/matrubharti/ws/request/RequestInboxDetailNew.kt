/*
 * Paging starts at 1 with 20 items per page by default; device_type is read-only.
 */
package com.bralevia.matrubharti.ws.request

class RequestInboxDetailNew() {
    var login_user_id: Long = 0
    var other_user_id: Long = 0
    var thread_id: Long = 0
    var start: Int = 1
    var limit: Int = 20
    val device_type: String = "android"

}
