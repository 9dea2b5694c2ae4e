/*
 * Holds user and order ids; every field has a default, so it can be built with no arguments.
 */
package com.bralevia.matrubharti.ws.request

data class ReqOrderDetail(
    var login_user_id: Long = 0,
    var order_id: String = "",
    var device_type: String = "android"
)
