/*
 * Holds the Google One Tap login request fields. device_type defaults to "android" and every other
 * field defaults to empty.
 */
package com.bralevia.matrubharti.ws.request

data class RequestLoginGoogleOneTap (
    var type: String ="",
    var one_tap_token: String ="",
    var push_key: String ="",
    var package_id: String ="",
    var app_info: String ="",
    var device_info: String ="",
    var device_type: String ="android",
)
