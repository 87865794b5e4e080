/*
 * Extension property that maps a KClass to its boxed Java class. Primitive classes are swapped for
 * their wrapper classes through Class.forName, and all other classes are returned unchanged.
 */
package mapping

import kotlin.reflect.KClass

/**
 * @Description: <kotlin::class.java> <在kt中使用java反射>
 */
val <T : Any> KClass<T>.javaObjectType: Class<T>
    @Suppress("UNCHECKED_CAST")
    get() = java.let {
        // Non-primitive classes return directly, e.g. String::class gives java.lang.String.
        if (!it.isPrimitive) return it

        // Primitive Class names are the Java keywords, e.g. Int::class.java is named "int" and
        // maps to java.lang.Integer.
        return when (it.name) {
            "boolean" -> Class.forName("java.lang.Boolean") as Class<T>
            "char" -> Class.forName("java.lang.Character") as Class<T>
            "byte" -> Class.forName("java.lang.Byte") as Class<T>
            "short" -> Class.forName("java.lang.Short") as Class<T>
            "int" -> Class.forName("java.lang.Integer") as Class<T>
            "float" -> Class.forName("java.lang.Float") as Class<T>
            "long" -> Class.forName("java.lang.Long") as Class<T>
            "double" -> Class.forName("java.lang.Double") as Class<T>
            "void" -> Class.forName("java.lang.Void") as Class<T>
            else -> it
        }
    }
