/*
 * Only login_user_id must be given; type defaults to weekly, and unlike the list requests there is
 * no start or limit.
 */
package com.bralevia.matrubharti.ws.request

data class ReqAuthorTop10Author(
    var login_user_id: Long,
    var languages: String = "",
    var type: String = "weekly",
    var device_type: String = "android",
)
