/*
 * Needs both a user id and languages, and only device_type has a default.
 */
package com.bralevia.matrubharti.ws.request

data class ReqAuthorHome(
  var login_user_id:Long,
  var languages:String,
  var device_type:String = "android",
)
