package com.bralevia.matrubharti.ws.request

import java.io.Serializable

/**
 * A story or episode sent for publishing (content_status "submitted") or for a schedule.
 */
data class RequestPublishStory(
    var content_id: String? = "",
    var series_id: String? = "",
    var ebook_id: String? = "",
    var title: String? = "",
    var title_eng: String? = "",
    var author_id: Long = 0,
    var user_id: Long = 0,
    var cat_id: String? = "",
    var lang_id: String? = "",
    var series_title: String? = "",
    var content_status: String? = "",
    var device_type: String = "android",
) : Serializable {
    /**
     * Declared in the body, these two are left out of equals, hashCode, toString and copy, and
     * must be set after construction.
     */
    var series_eng_title: String? = ""
    var cover_img: String? = ""
}
