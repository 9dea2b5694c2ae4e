/*
 * Data class whose equals, hashCode and copy cover all six fields, including isSelected; id
 * defaults to "0".
 */
package com.bralevia.matrubharti.objects

data class LanguageSelection(
    var id: String = "0",
    var title: String = "",
    var title_en: String = "",
    var locale: String = "",
    var isEnglishModeOnly: Boolean = false,
    var isSelected: Boolean = false
)
