/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bralevia.matrubharti.objects;

class MyString {

}
