/*
 * Returns a PlatformRandom as the Random and attaches suppressed exceptions through reflection.
 * SuppressMethods searches Throwable's public methods once, on first access, and caches the
 * result. When no matching method is found, addSuppressed silently does nothing.
 */
package exception

import java.lang.reflect.Method

import random.PlatformRandom
import random.Random

open class ThrowableHelper {
    /**
     * Open, so subclasses may return a different Random.
     */
    open fun createPlatform():Random {
        return PlatformRandom()
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        val method = SuppressMethods.addSuppressedMethod
        if (method != null) {
            method.invoke(cause, exception)
        }
    }

    private object SuppressMethods {
        @JvmField
        val getSuppressedMethod: Method?
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods

            var tempAddSuppressed: Method? = null
            for (method in methods) {
                if (method.name != "addSuppressed") 
                    continue
                val parameterTypes = method.parameterTypes
                // Only the overload taking exactly one Throwable parameter is accepted.
                if (parameterTypes.singleOrNull() == Throwable::class.java) {
                    tempAddSuppressed = method
                    break
                }
            }
            addSuppressedMethod = tempAddSuppressed

            var tempGetSuppressed: Method? = null
            // Unlike the lookup above, the first method with this name is taken without checking
            // its parameters.
            for (method in methods) {
                if (method.name != "getSuppressed") 
                    continue
                tempGetSuppressed = method
                break
            }
            getSuppressedMethod = tempGetSuppressed
        }
    }

}
