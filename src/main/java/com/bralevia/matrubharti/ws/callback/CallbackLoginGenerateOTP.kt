/*
 * Response to an OTP login request, returning the user id.
 */
package com.bralevia.matrubharti.ws.callback

data class CallbackLoginGenerateOTP(
    var success: Boolean,
    var user_id: Long,
    var message: String
)
