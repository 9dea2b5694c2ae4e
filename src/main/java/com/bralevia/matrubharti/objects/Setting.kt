/*
 * Holds two mutable integers, img and name, set through the constructor.
 */
package com.bralevia.matrubharti.objects

class Setting(var img: Int, var name: Int)
