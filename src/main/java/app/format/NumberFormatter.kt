package app.format

import com.bralevia.matrubharti.common.Utils

/**
 * Short counts for likes, views and analytics totals: 1200 becomes "1.2K". Java code reaches the
 * one instance as INSTANCE, instance or formatter, or calls format on the Companion.
 */
class NumberFormatter private constructor() {

    /**
     * Widens to Long for Utils.formatCount.
     */
    fun format(count: Int): String = Utils.formatCount(count.toLong())

    /**
     * Same result as format.
     */
    fun formatCount(count: Int): String = format(count)

    companion object {
        @JvmField
        val INSTANCE = NumberFormatter()

        // Both instance and formatter are the INSTANCE object itself.
        @JvmField
        val instance = INSTANCE

        @JvmField
        val formatter = INSTANCE

        fun format(count: Int): String = INSTANCE.format(count)
    }
}
