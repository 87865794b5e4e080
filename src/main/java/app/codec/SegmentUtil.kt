@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.codec

import okio.SegmentedByteString

/**
 * Searches this array for [key] in the index range `[fromIndex, toIndex)`. Returns the index of
 * [key], or `-(insertion point) - 1` if it is not found.
 */
internal fun IntArray.binarySearchRange(
  key: Int,
  fromIndex: Int,
  toIndex: Int,
): Int {
  var left = fromIndex
  var right = toIndex - 1

  while (left <= right) {
    // ushr keeps the midpoint correct even when left + right overflows Int.
    val mid = (left + right).ushr(1)

    when {
      this[mid] < key -> left = mid + 1
      this[mid] > key -> right = mid - 1
      else -> return mid // Key found.
    }
  }

  // The result is always negative, even for insertion point 0 (giving -1), so a miss never looks
  // like a hit.
  return -left - 1 // Key not found.
}

/**
 * Returns the segment index for the byte at index [byteIndex]. For example, a [SegmentedByteString] with segments `["Squa", "re",
 * "Okay"]` will return `0` for `byteIndex` 0, `1` for `byteIndex` 4, and `2` for `byteIndex` 6.
 */
internal fun SegmentedByteString.segmentIndexFor(byteIndex: Int): Int {
  val index: Int = directory.binarySearchRange(byteIndex + 1, 0, segments.size)
  return if (index >= 0) {
    // The index points to the exact match. That's our segment index.
    index
  } else {
    // The inverted result is the insertion point, which is our segment index.
    index.inv()
  }
}
