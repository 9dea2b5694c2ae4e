/*
 * Holds one mutable user id that is zero unless a caller sets it.
 */
package com.bralevia.matrubharti.ws.request

data class ReqAchievementCard(
  var login_user_id:Long = 0,
)
