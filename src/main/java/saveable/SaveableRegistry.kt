package saveable

/**
 * A [SaveableRegistry] is an object that can be used to store and restore registered values.
 */
internal class SaveableRegistry(
    restored: Map<String, List<Any?>>?,
    private val canBeSaved: (Any) -> Boolean
) : SaveableValues {

    /**
     * The restored values are copied, so changes to the caller's map never reach this registry. A
     * null argument starts it empty.
     */
    private val restored: MutableMap<String, List<Any?>> =
        restored?.toMutableMap() ?: mutableMapOf()

    private val registered: MutableMap<String, List<() -> Any?>> = mutableMapOf()

    fun isSaveable(value: Any): Boolean {
        return this.canBeSaved(value)
    }

    /**
     * Collect and return the restored values together with the values currently registered
     * within this instance.
     */
    override fun collect(): Map<String, List<Any?>> {
        // Work on a copy of the restored values, so a registered key replaces a restored entry
        // with the same name and the restored map is never changed.
        val map: MutableMap<String, List<Any?>> =
            this.restored.toMutableMap()

        for ((key, value) in this.registered) {
            // With a single provider, a null result is skipped, so any restored value under that
            // key is kept.
            if (value.size == 1) {
                val v = value[0]()
                if (v != null) {
                    check(canBeSaved(v))
                    map[key] = listOf(v)
                }
                continue
            }

            // With several providers, nulls stay in their slots so positions match the providers.
            // A value that cannot be saved throws IllegalStateException, the same as check.
            val values: MutableList<Any?> =
                MutableList(value.size) { i ->
                    val valueRes = value[i]()

                    if (valueRes == null || canBeSaved(valueRes)) {
                        valueRes
                    } else {
                        throw IllegalStateException("Check failed.")
                    }
                }

            map[key] = values
        }
        return map
    }
}
