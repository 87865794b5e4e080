/*
 * Context looked up by typed key; each element is itself a context.
 */
package coroutines

interface CoroutineContext {

    interface Key<E : Element>

    interface Element : CoroutineContext

    operator fun <E : Element> get(key: Key<E>): E?
}
