/*
 * Starts and fails coroutine continuations: each start routine resumes through the context's
 * interceptor and, if starting throws, fails the completion with that exception and rethrows it to
 * the caller.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

object ContinuationUtils {
    /**
     * This delegates to resumeWithFailure, so the caller sees the exception thrown again after
     * completion has been failed.
     */
    fun resumeWithException(continuation: Continuation<*>, exception: Throwable) {
        resumeWithFailure(continuation, exception)
    }

    // Resumes the continuation with the failure, then rethrows it.
    private fun resumeWithFailure(
        continuation: Continuation<*>,
        exception: Throwable
    ): Unit = with(continuation) { resumeWith(Result.failure(exception)); throw exception }

    fun startCoroutineCancellable(continuation: Continuation<Unit>, completion: Continuation<*>) {
        try {
            // intercepted wraps the continuation with the context's interceptor, so the resume
            // goes through its dispatcher.
            val intercepted = continuation.intercepted()
            intercepted.resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            resumeWithException(completion, e)
        }
    }

    fun <R, T> startCoroutineWithHandler(
        block: suspend R.() -> T, receiver: R,
        completion: Continuation<T>, onCancellation: ((Throwable) -> Unit)? = null
    ) {
        try {
            // This builds the coroutine for block with receiver and completion without starting
            // it; onCancellation is handed to the cancellable resume below.
            val r = block.createCoroutineUnintercepted(receiver, completion)

            val intercepted = r.intercepted()
            intercepted.resumeCancellableWith(Result.success(Unit), onCancellation)
        } catch (e: Throwable) {
            resumeWithException(completion, e)
        }
    }
}
