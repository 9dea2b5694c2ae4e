package runtime

import java.io.Serializable

/**
 * A [Lazy] whose value is already known.
 */
class LazyValueHolder<T>(override val value: T): Lazy<T>, Serializable {
    /**
     * A null value prints as "null" rather than throwing.
     */
    override fun toString(): String = value.toString()
}
