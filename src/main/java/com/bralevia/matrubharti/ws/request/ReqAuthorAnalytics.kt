/*
 * Carries a user id, language and filter strings, and a device type preset to android.
 */
package com.bralevia.matrubharti.ws.request

data class ReqAuthorAnalytics(
  var login_user_id:Long = 0,
  var languages:String = "",
  var filter:String = "",
  var device_type:String = "android",
)
