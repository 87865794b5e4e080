package mapping

import kotlin.reflect.KClass

/**
 * @Description: <kotlin::class.java> <在kt中使用java反射>
 */
val <T : Any> KClass<T>.javaObjectType: Class<T>
    @Suppress("UNCHECKED_CAST")
    get() = (java as Class<T>).let {
        // Non-primitive classes are returned unchanged; only primitive classes are mapped below.
        if (!it.isPrimitive) return it

        // Each primitive is mapped to its boxed wrapper by name, for example Int::class gives
        // java.lang.Integer, not int; void gives Void.
        return when (it.name) {
            "boolean" -> java.lang.Boolean::class.java as Class<T>
            "char" -> java.lang.Character::class.java as Class<T>
            "byte" -> java.lang.Byte::class.java as Class<T>
            "short" -> java.lang.Short::class.java as Class<T>
            "int" -> java.lang.Integer::class.java as Class<T>
            "float" -> java.lang.Float::class.java as Class<T>
            "long" -> java.lang.Long::class.java as Class<T>
            "double" -> java.lang.Double::class.java as Class<T>
            "void" -> java.lang.Void::class.java as Class<T>
            else -> it
        }
    }
