package runtime

import java.io.Serializable

/**
 * Creates a tuple of type [Couple] from this and [that].
 */
infix fun <A, B> A.to(that: B): Couple<A, B> = Couple(this, that)

/**
 * Represents a generic pair of two values.
 *
 * There is no meaning attached to values in this class, it can be used for any purpose.
 * Couple exhibits value semantics, i.e. two pairs are equal if both components are equal.
 *
 * @param A type of the first value.
 * @param B type of the second value.
 * @property first First value.
 * @property second Second value.
 */
data class Couple<out A, out B>(
    val first: A,
    val second: B
    ): Serializable {

    /**
     * Returns string representation of the [Couple] including its [first] and [second] values.
     */
    override fun toString(): String = "($first, $second)"
}
