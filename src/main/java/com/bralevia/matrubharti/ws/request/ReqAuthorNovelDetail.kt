/*
 * Takes a required user id, and the series id and languages default to blank strings.
 */
package com.bralevia.matrubharti.ws.request

data class ReqAuthorNovelDetail(
  var login_user_id:Long,
  var series_id:String = "",
  var languages:String = "",
  var device_type:String = "android",
)
