/*
 * Holds an error code, message and optional AchiveData, defaulting to 0, empty and null.
 */
package com.bralevia.matrubharti.ws.callback

import com.bralevia.matrubharti.objects.AchiveData

data class ResAchievementCard(
    var errorCode: Int = 0,
    var message: String = "",
    var data: AchiveData? = null
)
