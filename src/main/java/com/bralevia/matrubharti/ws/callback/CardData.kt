/*
 * Summary totals and rating average for an author over a start-to-end date range.
 */
package com.bralevia.matrubharti.ws.callback

class CardData {
    var total_download: Int = 0
    var total_view: Int = 0
    var total_books: Int = 0
    var rating_avg: Double = 0.0
    var rating_count: Int = 0
    var startDate: String = ""
    var endDate: String = ""
}
