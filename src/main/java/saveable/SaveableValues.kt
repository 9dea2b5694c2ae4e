package saveable

/**
 * A [SaveableValues] is an object that can be used to store and restore multiple values.
 */
interface SaveableValues {
    /**
     * Returns the restored values together with the current values of the registered providers,
     * keyed by name.
     */
    fun collect(): Map<String, List<Any?>>
}
