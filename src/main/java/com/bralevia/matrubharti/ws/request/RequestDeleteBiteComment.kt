/*
 * Identifies a comment by string post and comment ids plus a numeric user id.
 */
package com.bralevia.matrubharti.ws.request

data class RequestDeleteBiteComment(
    var login_user_id: Long ,
    var post_id: String,
    var comment_id : String,
    var device_type :String = "android"
)
