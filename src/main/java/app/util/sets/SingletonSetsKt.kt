package app.util.sets

/**
 * Returns a singleton read-only set containing only the specified [element].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <T> setOf(element: T): Set<T> = java.util.Collections.singleton(element)
