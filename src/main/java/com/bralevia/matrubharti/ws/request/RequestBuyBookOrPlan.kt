package com.bralevia.matrubharti.ws.request

/**
 * Pays for a book or a plan with the user's coins.
 */
data class RequestBuyBookOrPlan(
    var user_id: Long,
    var ebook_id: Long,
    var plan_id: Long,
    var device_type: String = "android",
)
