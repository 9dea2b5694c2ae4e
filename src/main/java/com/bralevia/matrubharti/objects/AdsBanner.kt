/*
 * Holds a banner's image and link strings, read-only and empty by default.
 */
package com.bralevia.matrubharti.objects

class AdsBanner {
    val imageUrl: String = ""

    val linkUrl: String = ""
}
