/*
 * Holds a content id, user and author; device type defaults to android.
 */
package com.bralevia.matrubharti.ws.request

data class RequestDeleteDraft(
    var content_id: String?,
    var user_id: Long,
    var author_id: Long,
    var device_type: String = "android",
)
