package com.bralevia.matrubharti.ws.request

/**
 * A story's title and text saved as a draft of its series / book.
 */
data class RequestSaveStory @JvmOverloads constructor(
    var user_id: Long,
    var title: String,
    var story_content: String,
    var author_id: Long,
    var content_id: String?,
    var series_id: String?,
    var ebook_id: String?,
    var device_type: String = "android",
) {
    /** The title of the novel that this first chapter starts (series_id "0"); null otherwise. */
    var series_title: String? = null
}
