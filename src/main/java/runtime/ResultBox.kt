/*
 * Holds either a plain value or a Failure wrapping a throwable. isSuccess, isFailure and
 * exceptionOrNull tell the two apart by checking for Failure.
 */
package runtime

import java.io.Serializable

@JvmInline
value class ResultBox<out T> @PublishedApi internal constructor(
    @PublishedApi
    internal val value: Any?
) : Serializable {
    // discovery
    val isSuccess: Boolean get() = value !is Failure
    val isFailure: Boolean get() = value is Failure

    // exception retrieval
    fun exceptionOrNull(): Throwable? =
        when (value) {
            is Failure -> value.exception
            else -> null
        }

    companion object

    class Failure(
        @JvmField
        val exception: Throwable
    ) : Serializable {
        /**
         * Two failures are equal when their exceptions are equal, and hashCode uses the
         * exception's hash to match.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
