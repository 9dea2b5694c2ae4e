/*
 * Adds a count and a mutable, initially empty BookDetail.Ratings list to BaseResponse.
 */
package com.bralevia.matrubharti.ws.callback

import com.bralevia.matrubharti.objects.BookDetail

data class ResRatingList(
    var count: Int = 0,
    var data: ArrayList<BookDetail.Ratings> = ArrayList()
):BaseResponse()
