package okio

import java.security.MessageDigest
import kotlin.math.min
import okio.internal.segment

/** A ByteString which wraps a segmented representation of the underlying bytes. */
internal class SegmentedByteString(
  /**
   * The arrays holding this byte string's bytes. Given `segmentCount` is N, there are N arrays in
   * this property. For example, a byte string `(0, 1, 2, 3, 4, 5, 6, 7)` could be held as
   * `(0, 1, 2, 3, 4)` and `(5, 6, 7)`.
   */
  @get:JvmName("-internalSegments") // Hide from public API.
  val segments: Array<ByteArray>,

  /**
   * The segment ranges and positions for [segments]. Given `segmentCount` is N, the first N
   * integers are the exclusive end offsets of each segment within this byte string, and the
   * second N integers are the start index of each segment's bytes within its array in [segments].
   *
   * For example, for the segments `(0, 1, 2, 3, 4)` and `(5, 6, 7)` the directory is
   * `(5, 8, 0, 0)`.
   */
  @get:JvmName("-internalDirectory") // Hide from public API.
  val directory: IntArray
) : ByteString(EMPTY.data) {
  private val segmentCount: Int get() = segments.size

  /** Returns a byte string equal to this byte string's segments. */
  private fun toByteString() = ByteString(toByteArray())

  /**
   * Java serialization writes a plain ByteString in place of this object, so the segments and
   * directory are never serialized.
   */
  private fun writeReplace(): Any = toByteString()

  override fun base64() = toByteString().base64()

  /**
   * Each segment contributes its live bytes only. The count is this segment's end offset minus the
   * previous one. For directory (5, 8, 0, 0), segment 0 feeds 5 bytes from index 0 and segment 1
   * feeds 8 - 5 = 3 bytes from index 0.
   */
  override fun digest(algorithm: String): ByteString {
    val digest = MessageDigest.getInstance(algorithm)
    var pos = 0
    for (i in 0 until segmentCount) {
      digest.update(segments[i], directory[segmentCount + i], directory[i] - pos)
      pos = directory[i]
    }
    return ByteString(digest.digest())
  }

  /**
   * Equality is by content, so a segmented and a contiguous ByteString with the same bytes are
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    return when {
      other is ByteString
          && other.size == size
          && rangeEquals(0, other, 0, size) -> true
      else -> false
    }
  }

  override fun hashCode(): Int {
    // Hashing involves reading the entire byte sequence. Only do this once.
    return cachedHash.let { hash ->
      when (hash) {
        // Zero means "not computed yet". A hash whose real value is 0 is therefore recomputed on
        // every call.
        0 -> {
          var result = 1
          var s = 0

          for (i in 0 until segmentCount) {
            val segmentOffset = directory[segmentCount + i] // Base index in the byte array.
            val nextSegmentOffset = directory[i] // End index in the byte array.
            val segment = segments[i]
            var j = segmentOffset
            // The limit is the segment's start index in its array plus its length, which is this
            // end offset minus the previous one.
            val limit = segmentOffset + (nextSegmentOffset - s)
            while (j < limit) {
              result = 31 * result + segment[j]
              j++
            }
            s = nextSegmentOffset
          }
          cachedHash = result
          result
        }
        else -> hash
      }
    }
  }

  override fun toAsciiLowercase() = toByteString().toAsciiLowercase()

  override fun hex() = toByteString().hex()

  override fun toByteArray(): ByteArray {
    val result = ByteArray(size)
    var resultOffset = 0
    var pos = 0
    for (i in 0 until segmentCount) {
      val segmentOffset = directory[segmentCount + i]
      val nextSegmentOffset = directory[i]
      val byteCount = nextSegmentOffset - pos
      segments[i].copyInto(
          destination = result,
          destinationOffset = resultOffset,
          startIndex = segmentOffset,
          endIndex = segmentOffset + byteCount
      )
      resultOffset += byteCount
      pos = nextSegmentOffset
    }
    return result
  }

  override fun get(index: Int): Byte {
    // The last end offset is the total size. The bounds check runs first, so segment() only sees
    // valid indexes.
    checkOffsetAndCount((directory[segmentCount - 1]).toLong(), index.toLong(), 1L)
    val segment = segment(index)
    // This maps a logical index to an array index. For (5, 8, 0, 0), index 6 falls in segment 1,
    // which starts at 5 with array position 0, so it reads segments[1][1].
    val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
    val segmentPos = directory[segmentCount + segment]
    return segments[segment][index - segmentOffset + segmentPos]
  }

  override fun getSize() = directory[segmentCount - 1]

  override fun getInternalArray() = toByteArray()

  override fun rangeEquals(
    /** Start offset in this byte string. */
    offset: Int,
    /** Other byte string to compare against. */
    other: ByteString,
    /** Start offset in [other]. */
    otherOffset: Int,
    byteCount: Int
  ): Boolean {
    // A range past either end returns false instead of throwing.
    if (offset < 0 || offset > size - byteCount) return false
    var pos = offset
    var otherPos = otherOffset
    val end = offset + byteCount
    var s = segment(offset)
    while (pos < end) {
      val segmentOffset = if (s == 0) 0 else directory[s - 1]
      val segmentSize = directory[s] - segmentOffset
      val segmentPos = directory[segmentCount + s]
      // The copy stops at whichever comes first, the end of this segment or the end of the
      // requested range.
      val count = min(end, segmentSize + segmentOffset) - pos
      if (!other.rangeEquals(otherPos, segments[s], segmentPos + (pos - segmentOffset), count)) {
        return false
      }
      otherPos += count
      pos += count
      s++
    }
    return true
  }

  override fun rangeEquals(
    /** Start offset in this byte string. */
    offset: Int,
    /** Other byte array to compare against. */
    other: ByteArray,
    /** Start offset in [other]. */
    otherOffset: Int,
    byteCount: Int
  ): Boolean {
    if (offset < 0 || offset > size - byteCount ||
        otherOffset < 0 || otherOffset > other.size - byteCount) {
      return false
    }
    var pos = offset
    var otherPos = otherOffset
    val end = offset + byteCount
    var s = segment(offset)
    while (pos < end) {
      val segmentOffset = if (s == 0) 0 else directory[s - 1]
      val segmentSize = directory[s] - segmentOffset
      val segmentPos = directory[segmentCount + s]
      val count = min(end, segmentSize + segmentOffset) - pos
      if (!arrayRangeEquals(segments[s], segmentPos + (pos - segmentOffset), other, otherPos, count)) {
        return false
      }
      otherPos += count
      pos += count
      s++
    }
    return true
  }

  override fun toString() = toByteString().toString()

  override fun write(
    buffer: Buffer,
    /** First byte to be copied. */
    offset: Int,
    byteCount: Int
  ) {
    var pos = offset
    val end = offset + byteCount
    var s = segment(offset)
    while (pos < end) {
      val segOffset = if (s == 0) 0 else directory[s - 1]
      val segSize = directory[s] - segOffset
      val segPos = directory[segmentCount + s]

      val copyOneByteCount = min(end, segSize + segOffset) - pos
      val copyOneOffset = segPos + (pos - segOffset)

      val segment = segments[s]
      // The segment shares the caller's array and is not its owner, so the buffer cannot write
      // into these bytes.
      val copyOne = Segment(
              data = segment,
              pos = copyOneOffset,
              limit = copyOneOffset + copyOneByteCount,
              shared = true,
              owner = false
      )
      // In an empty buffer the new segment becomes a circular list of one.
      if (buffer.head == null) {
        buffer.head = copyOne.apply {
          prev = this
          next = this
        }
      } else {
        // head.prev is the tail, so segments are appended in order.
        buffer.head!!.prev!!.push(copyOne)
      }
      pos += copyOneByteCount
      s++
    }
    // The buffer size is updated once, after all segments are linked.
    buffer.size = buffer.size + byteCount
  }
}
