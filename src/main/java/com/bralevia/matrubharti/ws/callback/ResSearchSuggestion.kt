/*
 * Adds a count and a mutable, initially empty list of strings to BaseResponse.
 */
package com.bralevia.matrubharti.ws.callback

data class ResSearchSuggestion(
        var count: Int = 0,
        var data: ArrayList<String> = ArrayList()
):BaseResponse()
