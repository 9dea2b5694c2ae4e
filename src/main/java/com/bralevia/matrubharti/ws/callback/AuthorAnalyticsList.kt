/*
 * One author analytics chart point; counts are held as strings.
 */
package com.bralevia.matrubharti.ws.callback

class AuthorAnalyticsList {
    var date: String = ""
    var views: String = ""
    var downloads: String = ""
}
