/*
 * Pairs a required user id with a series id that stays blank unless set.
 */
package com.bralevia.matrubharti.ws.request

data class ReqAuthorMarkAsCompleted(
  var login_user_id:Long,
  var series_id:String = "",
  var languages:String = "",
  var device_type:String = "android",
)
