/*
 * Minimal response holding only a success flag and a message.
 */
package com.bralevia.matrubharti.ws.callback

class CallbackCommon {
    var success: Boolean = false
    var message: String = ""
}
