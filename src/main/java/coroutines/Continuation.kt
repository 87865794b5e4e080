/*
 * Callback resumed with a result, carrying the coroutine context it runs in.
 */
package coroutines

interface Continuation<T> {

    val context: CoroutineContext

    fun resumeWith(result: Any?)
}
