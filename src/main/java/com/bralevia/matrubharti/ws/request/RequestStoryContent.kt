/*
 * Names a user and a story content id, which may be null.
 */
package com.bralevia.matrubharti.ws.request

data class RequestStoryContent @JvmOverloads constructor(
    var user_id: Long,
    var story_content_id: String?,
    var device_type: String = "android",
)
