/*
 * Needs only a user id; languages defaults to blank and device_type to android.
 */
package com.bralevia.matrubharti.ws.request

data class ReqAuthorMetaList(
  var login_user_id:Long,
  var languages:String = "",
  var device_type:String = "android",
)
