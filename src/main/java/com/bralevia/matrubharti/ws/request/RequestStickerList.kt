package com.bralevia.matrubharti.ws.request

/**
 * Stickers changed since sync_time (empty for all).
 */
data class RequestStickerList(
    var login_user_id: Long,
    var sync_time: String,
    var device_type: String = "android",
)
