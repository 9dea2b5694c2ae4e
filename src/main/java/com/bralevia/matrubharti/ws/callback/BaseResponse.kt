/*
 * Shared success flag and message, defaulting to false and an empty string.
 */
package com.bralevia.matrubharti.ws.callback

abstract class BaseResponse(
    var success: Boolean = false,
    var message: String = ""
)
