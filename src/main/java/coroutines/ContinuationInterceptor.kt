/*
 * Context element under its companion key that releases intercepted continuations.
 */
package coroutines

interface ContinuationInterceptor : CoroutineContext.Element {

    companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    fun releaseInterceptedContinuation(continuation: Continuation<*>)
}
