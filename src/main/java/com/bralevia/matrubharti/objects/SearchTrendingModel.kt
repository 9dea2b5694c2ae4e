/*
 * Gson maps the JSON keys trending_count and trending_data to these camel-case properties, while
 * message and success keep their field names; @Expose marks all four fields for Gson instances
 * that exclude unexposed fields.
 */
package com.bralevia.matrubharti.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchTrendingModel {
    @SerializedName("trending_count")
    @Expose
    var trendingCount: Int = 0
    @SerializedName("trending_data")
    @Expose
    var trendingData: List<String>? = null
    @Expose
    var message: String = ""
    @Expose
    private var success: Boolean = false
}
