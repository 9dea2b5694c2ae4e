/*
 * Holds a user id, name and author id, starting at 0, empty and 0.
 */
package com.bralevia.matrubharti.ws.callback

class UserData {
    var user_id: Long = 0
    var user_name: String = ""
    var author_id: Long = 0
}
