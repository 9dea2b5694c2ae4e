/*
 * Declares an empty class with no properties or methods.
 */
package com.bralevia.matrubharti.objects

class AuthorAnalytics
