/*
 * Only login_user_id must be given; type defaults to story, with start 0, limit 10 and device type
 * android.
 */
package com.bralevia.matrubharti.ws.request

data class ReqAuthorScheduledList(
    var login_user_id: Long,
    var languages: String = "",
    var type: String = "story",
    var start: Int = 0,
    var limit: Int = 10,
    var device_type: String = "android",
)
