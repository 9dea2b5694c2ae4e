/*
 * Every field has a default, so an instance can be built with no arguments; both ids, is_audio and
 * content_type then start at zero.
 */
package com.bralevia.matrubharti.ws.request

data class ReqBookDownload(
    var login_user_id: Long = 0L,
    var book_id: Long = 0L,
    var device_type: String = "android",
    var device_info: String = "",
    var app_info: String = "",
    var is_audio: Int = 0,
    var content_type: Int = 0
)
