/*
 * Checks that javaObjectType gives the boxed Java class for Kotlin primitives, and the class
 * itself for String, which has no primitive form.
 */
package mapping

import org.junit.Assert.assertEquals
import org.junit.Test

class MappingTest {
    @Test
    fun primitivesMapToTheirBoxedClasses() {
        assertEquals(java.lang.Integer::class.java, Int::class.javaObjectType)
        assertEquals(java.lang.Boolean::class.java, Boolean::class.javaObjectType)
        assertEquals(String::class.java, String::class.javaObjectType)
    }
}
