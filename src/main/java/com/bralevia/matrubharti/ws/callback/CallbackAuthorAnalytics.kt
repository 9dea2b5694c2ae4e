/*
 * Author analytics response; its lateinit fields throw if read before being set.
 */
package com.bralevia.matrubharti.ws.callback

class CallbackAuthorAnalytics {
    var message: String = ""
    var success: Boolean = false
    lateinit var userData: UserData
    lateinit var cardData: CardData
    var cardUrl: String = ""
    lateinit var chartData: List<AuthorAnalyticsList>
}
