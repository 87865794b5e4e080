/*
 * Checks that RecordEntry takes its fields from a Builder, with 0 and null for unset ones, and
 * that RecordEntry.of sets only kind and leaves the texts empty. It also checks that
 * XmlTreeBuilder's builder, document and node stack can be driven by hand to start a document.
 */
package app.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DataTest {
    @Test
    fun recordEntryTakesTheBuilderOrKindAlone() {
        val entry = RecordEntry(RecordEntry.Builder().apply { label = "rent"; kind = 2; timestamp = 9L })
        assertEquals(listOf("rent", 2, 9L, 0), listOf(entry.label, entry.kind, entry.timestamp, entry.page))
        assertNull(entry.note)
        val bare = RecordEntry.of(3)
        assertEquals(listOf("", 3, ""), listOf(bare.label, bare.kind, bare.path))
    }

    @Test
    fun xmlTreeBuilderBuildsDocuments() {
        val tree = XmlTreeBuilder()
        tree.document = tree.builder.newDocument()
        // The pushed node is the appended root, so it becomes documentElement.
        tree.nodeStack.push(tree.document.appendChild(tree.document.createElement("records")))
        assertEquals("records", tree.document.documentElement.tagName)
    }
}
