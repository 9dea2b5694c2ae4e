/*
 * Bundles contest, video ad, gift, plan, user and app version data with unread counts and
 * maintenance and free-content flags.
 */
package com.bralevia.matrubharti.ws.callback

import com.bralevia.matrubharti.bites.objects.User
import com.bralevia.matrubharti.objects.AppVersion
import com.bralevia.matrubharti.objects.ContestModel
import com.bralevia.matrubharti.vishesh.model.GiftModel
import com.bralevia.matrubharti.vishesh.model.PlanModel
import com.bralevia.matrubharti.vishesh.model.VideoAdsModel

/**
 * Only the nullable sections and planMinPrice have defaults, so every other field must be
 * supplied; appVersionData is non-null and has no default.
 */
data class CallbackBasicInfo2(
    var success: Boolean,
    var message: String,
    var contestData: ContestModel? = null,
    var videoAd: VideoAdsModel? = null,
    var giftData: GiftModel? = null,
    var isFreeContent: Boolean,
    var maintenance: Boolean,
    var planMinPrice: Float = 0f,
    var membershipData: PlanModel? = null,
    var userData: User? = null,
    var unreadInbox: Int,
    var unreadNotification: Int,
    var isUpdateInMyAccount: Boolean,
    var appVersionData: AppVersion
)
