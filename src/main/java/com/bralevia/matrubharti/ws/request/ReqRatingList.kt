/*
 * Holds user and book ids with paging defaults; unlike the other requests, it has no device_type
 * field.
 */
package com.bralevia.matrubharti.ws.request

data class ReqRatingList(
    var user_id: Long = 0,
    var book_id: Long = 0,
    var start: Int = 0,
    var limit: Int = 10
)
