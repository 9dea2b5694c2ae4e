package runtime

/**
 * This value class represents an unsigned 64-bit integer, that is, a single value
 * in the range `0..2^64 - 1`, stored as a [Long].
 */
@JvmInline
value class UnsignedLong(private val data: Long) : Comparable<UnsignedLong> {
    /**
     * Compares as unsigned, so -1L is the largest value, 2^64 - 1, not below zero.
     */
    override fun compareTo(other: UnsignedLong): Int = java.lang.Long.compareUnsigned(data, other.data)

    companion object
}
