/*
 * Mutable comment fields with empty-string defaults; internal device_type is settable only within
 * this module.
 */
package com.bralevia.matrubharti.ws.request

class RequestAddPostComment() {
    var login_user_id:Long = 0
    var post_id:Long = 0
    var parent_id:String = ""
    var comment:String = ""
    var sticker_id:String = ""
    internal var device_type:String = "android"
}
