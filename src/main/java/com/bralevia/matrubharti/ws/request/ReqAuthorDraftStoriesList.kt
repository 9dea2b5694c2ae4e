/*
 * Carries a required user id and start and limit values, which default to 0 and 10.
 */
package com.bralevia.matrubharti.ws.request

data class ReqAuthorDraftStoriesList(
  var login_user_id:Long,
  var languages:String="",
  var start:Int=0,
  var limit:Int=10,
  var device_type:String = "android",
)
