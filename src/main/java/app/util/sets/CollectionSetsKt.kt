package app.util.sets

/**
 * Returns an empty read-only set.
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <T> emptySetOf(): Set<T> = emptySet()

/**
 * Returns an empty set for an empty [set], a singleton set for a set of one element,
 * and the given [set] itself otherwise.
 */
public fun <T> optimizeReadOnlySet(set: Set<T>): Set<T> = when(set.size) {
    0 -> emptySetOf()
    // A one-element set becomes a singleton; with two or more the given set itself is returned,
    // not copied.
    1 -> setOf(set.iterator().next())
    else -> set
}
