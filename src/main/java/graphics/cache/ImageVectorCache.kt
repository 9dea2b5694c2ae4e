package graphics.cache

import android.content.res.Configuration
import graphics.vector.ImageVector
import java.lang.ref.WeakReference

/**
 *     The [ImageVectorCache] keeps track of [ImageVector] instances, each held through a weak
 *     reference together with the configuration flags it depends on.
 */
class ImageVectorCache {
    /**
     * Keys are untyped, and values are weak, so an entry can vanish once its ImageVector is
     * otherwise unreachable; readers must handle a cleared reference.
     */
    private val cache = HashMap<Any, WeakReference<ImageVectorEntry>>()

    fun clear() {
        cache.clear()
    }

    /**
     * Walks every entry through the iterator so removal during the loop does not throw
     * ConcurrentModificationException.
     */
    fun removeEntriesAffectedBy(config: Int) {
        val entries = cache.entries.iterator()
        while (entries.hasNext()) {
            val (_, ref) = entries.next()
            val entry = ref.get()
            // drop collected entries and those the configuration change affects
            if (entry == null || Configuration.needNewResources(config, entry.configFlags)) {
                // Removes both cleared references and entries whose configFlags intersect the
                // changed configuration bits.
                entries.remove()
            }
        }
    }

    class ImageVectorEntry constructor(
        private val imageVector: ImageVector,
        val configFlags: Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageVectorEntry) return false

            if (imageVector != other.imageVector) return false
            if (configFlags != other.configFlags) return false

            return true
        }

        // Hash code is consistent with equals.
        override fun hashCode(): Int {
            // Combines the same fields that equals compares.
            var result = imageVector.hashCode()
            result = 31 * result + configFlags
            return result
        }

        override fun toString(): String {
            return "ImageVectorEntry(" +
                "imageVector=${imageVector}, " +
                "configFlags=${configFlags}" +
                ")"
        }
    }
}
