/*
 * Only login_user_id must be given; the other fields default to empty languages, start 0, limit 10
 * and device type android.
 */
package com.bralevia.matrubharti.ws.request

data class ReqAuthorNovels(
    var login_user_id: Long,
    var languages: String = "",
    var start: Int = 0,
    var limit: Int = 10,
    var device_type: String = "android",
)
