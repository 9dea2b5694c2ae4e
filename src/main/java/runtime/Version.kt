package runtime

/**
 * Represents a version made of major, minor and patch components.
 * Comparison is implemented as a simple version code comparison.
 */
class Version(
    /**
     * The major (1.x.x) version.
     */
    private val major: Int,

    /**
     * The minor (x.1.x) version.
     */
    private val minor: Int,

    /**
     * The patch (x.x.1) version.
     */
    private val patch: Int
): Comparable<Version> {
    /**
     * Each component takes one byte, so 1.6.20 encodes to 65536 + 1536 + 20 = 67092.
     */
    private val versionCode = encode(major, minor, patch)

    /**
     * Codes stay below 2^24, so this subtraction cannot overflow.
     */
    override fun compareTo(other: Version): Int = this.versionCode - other.versionCode

    override fun equals(other: Any?): Boolean =
            this === other || (other is Version && this.versionCode == other.versionCode)

    override fun hashCode(): Int = versionCode

    override fun toString(): String = "$major.$minor.$patch"

    companion object {
        /**
         * Any component outside 0..255 would spill into the next byte, so it is rejected.
         */
        private fun encode(major: Int, minor: Int, patch: Int) =
            if (major !in 0..255 || minor !in 0..255 || patch !in 0..255)
                throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
            else major.shl(16) + minor.shl(8) + patch

        @JvmField
        val CURRENT: Version = CurrentVersion.getCurrent()
    }
}

private object CurrentVersion {
    @JvmStatic
    fun getCurrent(): Version = Version(1, 6, 20)
}
