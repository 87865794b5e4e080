@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.codec

import java.io.EOFException
import okio.Buffer
import okio.Options
import okio.Segment

// Lowercase hex digits as UTF-8 bytes.
private val HEX_DIGITS = "0123456789abcdef".toByteArray()

/**
 * Returns the shared array itself, so any write into it changes the digits for every caller.
 */
internal fun getHexDigits(): ByteArray {
  return HEX_DIGITS
}

/**
 * Reads [newlineIndex] bytes of this buffer as a UTF-8 line and removes them together with
 * the line terminator that follows. A `\r` right before the terminator is dropped from the
 * result and skipped as well.
 */
@Throws(EOFException::class)
internal fun Buffer.readUtf8LineFrom(newlineIndex: Long): String {
  // The newlineIndex > 0 check keeps an empty line from reading index -1. For "ab\r\n" with
  // newlineIndex 3, this returns "ab" and removes all four bytes.
  return if (newlineIndex > 0 && this[newlineIndex - 1] == '\r'.code.toByte()) {
    // Read everything until '\r\n', then skip the '\r\n'.
    val result: String = readUtf8(newlineIndex - 1L)
    skip(2L)
    result
  } else {
    // Read everything until '\n', then skip the '\n'.
    val result: String = readUtf8(newlineIndex)
    skip(1L) // Skip the newline character.
    result
  }
}

/**
 * Walks the trie of [options] over the bytes of this buffer without consuming them. Returns the
 * index of the matching element, or the index of the longest element seen as a prefix so far
 * (-1 if none) when no further byte matches. If the buffer runs out before the lookup is
 * decided, returns -2 when [selectTruncated] is set.
 */
internal fun Buffer.selectPrefix(
  options: Options,
  selectTruncated: Boolean = false,
): Int {
  // An empty buffer has no segments, so nothing can match.
  val head: Segment = head ?: return if (selectTruncated) -2 else -1
  var s: Segment? = head
  var data = head.data
  var pos = head.pos
  var limit = head.limit

  val trie: IntArray = options.trie
  var triePos = 0
  var prefixIndex: Int = -1

  navigateTrie@ while (true) {
    // Each node starts with two ints. The first is negative for a scan of that many bytes, or else
    // the number of select choices. The second is a prefix index, or -1 for none.
    val scanOrSelect: Int = trie[triePos++]
    val possiblePrefixIndex: Int = trie[triePos++]
    if (possiblePrefixIndex != -1) {
      prefixIndex = possiblePrefixIndex
    }

    // The prefix index of the node just reached is recorded before the check for exhausted input.
    if (s == null) break@navigateTrie

    // Match a scan node: a run of bytes that must all match.
    if (scanOrSelect < 0) {
      val scanByteCount = -scanOrSelect
      var trieIndex: Int = triePos + scanByteCount
      while (true) {
        // Bytes are masked to 0..255 before they are compared with trie entries.
        val b: Int = data[pos++].toInt() and 0xff
        if (b != trie[triePos++]) return prefixIndex
        val scanComplete: Boolean = triePos == trieIndex
        if (pos == limit) {
          // This segment is used up, continue with the next one.
          s = s!!.next!!
          pos = s.pos
          data = s.data
          limit = s.limit
          // Reaching head again means every byte of the buffer has been read.
          if (s === head) {
            if (!scanComplete) break@navigateTrie // We were exhausted before the scan completed.
            s = null // We were exhausted at the end of the scan.
          }
        }
        if (scanComplete) {
          val nextStep: Int = trie[triePos]
          if (nextStep >= 0) return nextStep // Found a prefix match.
          // A negative step is the negated trie position of the next node.
          triePos = -nextStep // Continue searching.
          break
        }
      }
    } else {
      // Match a selection node.
      val selectChoiceCount = scanOrSelect
      val b: Int = data[pos++].toInt() and 0xff

      // The choice bytes come first, then one result per choice at the same offset plus
      // selectChoiceCount.
      val selectLimit: Int = triePos + selectChoiceCount
      while (true) {
        if (triePos == selectLimit) return prefixIndex
        if (b == trie[triePos]) {
          val selectedIndex: Int = trie[triePos + selectChoiceCount]
          if (pos == limit) {
            // This segment is used up, continue with the next one.
            s = s!!.next!!
            pos = s.pos
            data = s.data
            limit = s.limit
            if (s === head) {
              s = null // No more segments! The next trie node will be our last.
            }
          }
          if (selectedIndex >= 0) return selectedIndex // Found a matching option.
          triePos = -selectedIndex // Found another node to continue the search.
          break
        }
        triePos++
      }
    }
  }

  // We break the loop when we didn't have enough data to look up a choice. See if a partial is OK.
  if (selectTruncated) {
    // -2 means more bytes could still change the result.
    return -2
  } else {
    return prefixIndex
  }
}
