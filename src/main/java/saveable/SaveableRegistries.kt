package saveable

import locals.Locals
import locals.ProvidableLocal

/**
 * Construct a new [SaveableValues].
 *
 * @param restored The map of saved values to restore, or null if there are none.
 * @param canBeSaved A lambda function that defines whether a given object can be saved or not.
 *
 * @return A new [SaveableValues] instance.
 */
fun createRegistry(
    restored: Map<String, List<Any?>>?,
    canBeSaved: (Any) -> Boolean
): SaveableValues {
    // Every call builds a separate registry, and none of them share state.
    return SaveableRegistry(
        restored,
        canBeSaved
    )
}

/**
 * Returns the shared local that provides the current [SaveableValues]; its default value is null.
 *
 * @return the shared [SaveableValues] local.
 */
fun getDefaultRegistry(): ProvidableLocal<SaveableValues?> {
    return defaultRegistry
}

/**
 * Created once for the file, so every getDefaultRegistry call returns this same local. Its default
 * is null unless a registry is provided.
 */
private val defaultRegistry: ProvidableLocal<SaveableValues?> =
    Locals.create { null }
