/*
 * Report category with a nullable id and title, plus a flag that defaults to false.
 */
package com.bralevia.matrubharti.objects

class Report {
    var report_cat_id: String? = null

    var report_cat_title: String? = null

    var isReport_cat_messge_required: Boolean = false
}
