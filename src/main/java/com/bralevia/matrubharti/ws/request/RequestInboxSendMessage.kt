/*
 * is_bday_wish is an Int, 0 by default; device_type cannot be reassigned.
 */
package com.bralevia.matrubharti.ws.request

class RequestInboxSendMessage() {
    var login_user_id: Long = 0
    var other_user_id: Long = 0
    var threadID: Long = 0
    var message: String = ""
    var is_bday_wish: Int = 0
    val device_type: String = "android"

}
