/*
 * Holds read-only banner fields, all strings defaulting to empty; being Serializable, an instance
 * can be written with Java serialization.
 */
package com.bralevia.matrubharti.objects

import java.io.Serializable

class Banners : Serializable {
    val banner_link: String = ""

    val banner_title: String = ""

    val banner_img_app: String = ""

    val cat_id: String = ""

    val author_id: String = ""

    val lang_name: String = ""

    val type: String = ""

    val user_id: String = ""

    val series_id: String = ""

    val book_id: String = ""
}
