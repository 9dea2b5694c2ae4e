package runtime

/**
 * Converts [bits], read as an unsigned 64-bit value,
 * to the corresponding floating point [Double] value.
 */
inline fun ulongToDouble(bits: Long): Double = ((bits ushr 11) * 2048.0) + (bits and 2047)
