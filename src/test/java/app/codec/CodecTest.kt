/*
 * Checks the app.codec helpers against okio types: line reads told where the newline is, prefix
 * selection over Options, segment lookup in a SegmentedByteString, code point to UTF-16 index
 * mapping, and hex digits. The file-level suppression lets Kotlin reach members that this module
 * could not otherwise see.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.codec

import okio.Buffer
import okio.ByteString.Companion.encodeUtf8
import okio.Options
import okio.SegmentedByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CodecTest {
    @Test
    fun readUtf8LineFromDropsTheTerminator() {
        val buffer = Buffer().writeUtf8("ab\r\ncd\nef")
        // The argument is the index of the '\n', which is 3 in "ab\r\n", and the '\r' before it is
        // dropped as well. That read leaves "cd\nef", whose newline is at 2.
        assertEquals("ab", buffer.readUtf8LineFrom(3))
        assertEquals("cd", buffer.readUtf8LineFrom(2))
        assertEquals("ef", buffer.readUtf8())
    }

    @Test
    fun selectPrefixFindsTheOptionWithoutConsuming() {
        val options = Options.of("abc".encodeUtf8(), "abd".encodeUtf8(), "x".encodeUtf8())
        val buffer = Buffer().writeUtf8("abdz")
        // "abdz" starts with option 1, "abd", and the unchanged size shows that nothing was read.
        assertEquals(1, buffer.selectPrefix(options))
        assertEquals(4, buffer.size)
        assertEquals(-1, Buffer().writeUtf8("q").selectPrefix(options))
        // "ab" could still grow into "abc" or "abd", and -2 reports that only when selectTruncated
        // is set.
        assertEquals(-2, Buffer().writeUtf8("ab").selectPrefix(options, selectTruncated = true))
        assertEquals(-1, Buffer().selectPrefix(options))
    }

    @Test
    fun segmentIndexForFindsTheSegmentOfAByte() {
        val bytes = Buffer().write(ByteArray(8192 * 2 + 10)).snapshot() as SegmentedByteString
        // The 16394 zero bytes snapshot as segments of 8192, 8192 and 10 bytes. So 8191 is the
        // last byte of segment 0, and 16393 is the last byte of segment 2.
        assertEquals(listOf(0, 0, 1, 2, 2), listOf(0, 8191, 8192, 16384, 16393).map { bytes.segmentIndexFor(it) })
        // 4 is not in 1, 3, 5. Its insertion point is 2, which is returned as -2 - 1 = -3.
        assertEquals(-3, intArrayOf(1, 3, 5).binarySearchRange(4, 0, 3))
    }

    @Test
    fun codePointsCountAsUtf16Chars() {
        val bytes = "a\u00e9\ud83d\ude00b".toByteArray()
        // 'a' and 'é' take one char each and the emoji takes two. So code point 3, 'b', starts at
        // char 4, and the end, 4, maps to 5.
        assertEquals(listOf(0, 1, 2, 4, 5), (0..4).map { codePointIndexToCharIndex(bytes, it) })
        assertEquals(-1, codePointIndexToCharIndex("a\u0001b".toByteArray(), 3))
        // Counting across a control character gives -1, and so does counting across a lone
        // continuation byte that is not valid UTF-8.
        assertEquals(-1, codePointIndexToCharIndex(byteArrayOf(0x80.toByte()), 1))
    }

    @Test
    fun hexDigitsAndWrites() {
        assertEquals(listOf(0, 10, 15), listOf('0', 'a', 'F').map { hexDigitToInt(it) })
        assertThrows(IllegalArgumentException::class.java) { hexDigitToInt('g') }
        assertEquals("0123456789abcdef", String(getHexDigits()))
        assertEquals("0123456789abcdef", String(getHexDigitChars()))
        val buffer = Buffer()
        "hello".encodeUtf8().writeToBuffer(buffer, 1, 3)
        // Offset 1 and byte count 3 of "hello" write "ell".
        assertEquals("ell", buffer.readUtf8())
    }
}
