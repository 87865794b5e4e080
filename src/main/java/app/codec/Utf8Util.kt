@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.codec

import okio.Buffer
import okio.ByteString

/**
 * getHexDigitChars hands out this array itself, not a copy.
 */
private val HEX_DIGIT_CHARS = charArrayOf(
  '0', '1', '2', '3', '4', '5', '6', '7',
  '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
)

/**
 * Returns the number of UTF-16 chars taken by the first [codePointCount] code points of [bytes].
 * Returns -1 if an invalid UTF-8 sequence, a control character other than `\n` and `\r`, or
 * U+FFFD comes before that point. If [bytes] holds fewer code points, the char count of all
 * of them is returned.
 */
internal fun codePointIndexToCharIndex(bytes: ByteArray, codePointCount: Int): Int = computeCharIndex(bytes, codePointCount)

/**
 * Returns the value of the hex digit [c].
 */
internal fun hexDigitToInt(c: Char): Int = c.parseHexDigit()

/**
 * index counts code points (j), not bytes. charCount counts UTF-16 chars. For "aé" (61 C3 A9),
 * index 1 gives 1 and index 2 gives 2. Empty input gives 0. Each code point is checked against
 * index before it is validated, so a bad sequence starting exactly at index still returns
 * charCount.
 */
private fun computeCharIndex(bytes: ByteArray, index: Int): Int {
  val utf8Size = bytes.size
  var i: Int = 0
  var charCount: Int = 0
  var j: Int = 0
  var c: Int
  while (i < utf8Size) {
    // Bytes are signed, so c >= 0 only for ASCII.
    c = bytes[i].toInt()
    if (c >= 0) {
      if (j == index) {
        return charCount
      }
      if (c != '\n'.code && c != '\r'.code && (c in 0..0x1f || c in 0x7F..0x9F) || c == 0xFFFD) {
        // Control characters and the replacement character are rejected.
        return -1
      }
      j++
      charCount += if (c < 0x10000) 1 else 2
      i++
      // Run through the following single-byte characters.
      while (i < utf8Size && bytes[i] >= 0) {
        c = bytes[i].toInt()
        i++
        if (j == index) {
          return charCount
        }
        if (c != '\n'.code && c != '\r'.code && (c in 0..0x1f || c in 0x7F..0x9F) || c == 0xFFFD) {
          // Control characters and the replacement character are rejected.
          return -1
        }
        j++
        charCount += if (c < 0x10000) 1 else 2
      }
    } else if (c shr 5 == -2) {
      // This is the 110xxxxx lead. As a signed int, 0xC3 is -61, and -61 shr 5 is -2.
      if (i + 1 >= utf8Size) {
        if (j == index) {
          return charCount
        }
        return -1 // Expected 1 continuation byte.
      }
      val c1 = bytes[i + 1].toInt()
      if (c1 and 0xc0 != 0x80) {
        if (j == index) {
          return charCount
        }
        return -1 // Expected continuation byte.
      }
      // C3 A9 decodes to (0x03 shl 6) or 0x29 = 0xE9.
      c = c and 0x1f shl 6 or (c1 and 0x3f)
      // Overlong forms such as C0 80 (value 0) are rejected.
      if (c < 0x80) {
        if (j == index) {
          return charCount
        }
        return -1 // Value is not canonical UTF-8.
      }
      if (j == index) {
        return charCount
      }
      if (c != '\n'.code && c != '\r'.code && (c in 0..0x1f || c in 0x7F..0x9F) || c == 0xFFFD) {
        // Control characters and the replacement character are rejected.
        return -1
      }
      j++
      charCount += if (c < 0x10000) 1 else 2
      i += 2
    } else if (c shr 4 == -2) {
      // This is the 1110xxxx lead, whose shr 4 is -2.
      if (i + 2 >= utf8Size) {
        if (j == index) {
          return charCount
        }
        return -1 // Expected 2 continuation bytes.
      }
      val c1 = bytes[i + 1].toInt()
      if (c1 and 0xc0 != 0x80) {
        if (j == index) {
          return charCount
        }
        return -1 // Expected continuation byte.
      }
      val c2 = bytes[i + 2].toInt()
      if (c2 and 0xc0 != 0x80) {
        if (j == index) {
          return charCount
        }
        return -1 // Expected continuation byte.
      }
      c = c and 0x0f shl 12 or (c1 and 0x3f shl 6) or (c2 and 0x3f)
      if (c < 0x800) {
        if (j == index) {
          return charCount
        }
        return -1 // Value is not canonical UTF-8.
      }
      // Lone surrogates are not valid code points.
      if (c in 0xd800..0xdfff) {
        if (j == index) {
          return charCount
        }
        return -1 // Value is a surrogate.
      }
      if (j == index) {
        return charCount
      }
      if (c != '\n'.code && c != '\r'.code && (c in 0..0x1f || c in 0x7F..0x9F) || c == 0xFFFD) {
        // Control characters and the replacement character are rejected.
        return -1
      }
      j++
      charCount += if (c < 0x10000) 1 else 2
      i += 3
    } else if (c shr 3 == -2) {
      // This is the 11110xxx lead, whose shr 3 is -2.
      if (i + 3 >= utf8Size) {
        if (j == index) {
          return charCount
        }
        return -1 // Expected 3 continuation bytes.
      }
      val c1 = bytes[i + 1].toInt()
      if (c1 and 0xc0 != 0x80) {
        if (j == index) {
          return charCount
        }
        return -1 // Expected continuation byte.
      }
      val c2 = bytes[i + 2].toInt()
      if (c2 and 0xc0 != 0x80) {
        if (j == index) {
          return charCount
        }
        return -1 // Expected continuation byte.
      }
      val c3 = bytes[i + 3].toInt()
      if (c3 and 0xc0 != 0x80) {
        if (j == index) {
          return charCount
        }
        return -1 // Expected continuation byte.
      }
      c = c and 0x07 shl 18 or (c1 and 0x3f shl 12) or
        (c2 and 0x3f shl 6) or (c3 and 0x3f)
      if (c > 0x10ffff) {
        if (j == index) {
          return charCount
        }
        return -1 // Value is beyond the Unicode maximum.
      }
      if (c in 0xd800..0xdfff) {
        if (j == index) {
          return charCount
        }
        return -1 // Value is a surrogate.
      }
      // Four-byte values below 0x10000 are overlong. Valid ones take a surrogate pair, so 2 chars.
      if (c < 0x10000) {
        if (j == index) {
          return charCount
        }
        return -1 // Value is not canonical UTF-8.
      } else {
        if (j == index) {
          return charCount
        }
        if (c != '\n'.code && c != '\r'.code && (c in 0..0x1f || c in 0x7F..0x9F) || c == 0xFFFD) {
          // Control characters and the replacement character are rejected.
          return -1
        }
        j++
        charCount += if (c < 0x10000) 1 else 2
        i += 4
      }
    } else {
      // A continuation byte or a byte of 0xF8 or above cannot start a sequence.
      if (j == index) {
        return charCount
      }
      return -1 // Unexpected leading byte.
    }
  }
  // If there are fewer than index code points, the chars of all of them are returned.
  return charCount
}

internal fun ByteString.writeToBuffer(
  buffer: Buffer,
  offset: Int,
  byteCount: Int,
) {
  buffer.write(data, offset, byteCount)
}

/**
 * Accepts both letter cases. Anything else throws IllegalArgumentException.
 */
private fun Char.parseHexDigit(): Int {
  return when (this) {
    in '0'..'9' -> this - '0'
    in 'a'..'f' -> this - 'a' + 10
    in 'A'..'F' -> this - 'A' + 10
    else -> throw IllegalArgumentException("Unexpected hex digit: $this")
  }
}

internal fun getHexDigitChars(): CharArray {
  return HEX_DIGIT_CHARS
}
