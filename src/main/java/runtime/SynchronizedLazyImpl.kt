/*
 * Computes a value once, on first read, using double-checked locking on a volatile field with a
 * marker for the unset state, then drops the initializer.
 */
package runtime

import java.io.Serializable

internal class SynchronizedLazyImpl<out T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile
    private var valueOrMarker: Any? = UNINITIALIZED_VALUE
    private val lock = lock ?: this

    override val value: T
        get() {
            val value = valueOrMarker
            if (value !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return value as T
            }

            return synchronized(lock) {
                val value2 = valueOrMarker
                // Checked again under the lock because another thread may have set the value
                // between the unlocked read and taking the lock.
                if (value2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST")
                    (value2 as T)
                } else {
                    val value3 = initializer!!()
                    valueOrMarker = value3
                    initializer = null
                    value3
                }
            }
        }

    fun isInitialized(): Boolean = valueOrMarker !== UNINITIALIZED_VALUE

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serializes as an already-computed holder, which forces the value first.
     */
    private fun writeReplace(): Any = LazyValueHolder(value)
}
