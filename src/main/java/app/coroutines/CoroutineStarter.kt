@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

object CoroutineStarter {
    /**
     * Starts the coroutine immediately in the current thread, within the thread context of [completion].
     * If the coroutine completes without suspending, [completion] is resumed with its result;
     * an exception thrown by the block resumes [completion] with a failure.
     */
    fun <R, T> startCoroutineUndispatched(
        block: suspend R.() -> T,
        receiver: R, completion: Continuation<T>
    ) {
        // All resumes go through the probed completion so debug probes can observe this coroutine.
        val actualCompletion = probeCoroutineCreated(completion)
        val value = try {
            val context = completion.context
            // Thread context elements of completion stay installed only while the block runs. The
            // finally restores them even when the block throws or suspends.
            val oldValue = updateThreadContext(context, null)
            try {
                @Suppress("UNCHECKED_CAST")
                (block as (R, Continuation<T>) -> Any?)(receiver, actualCompletion)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            // The return keeps completion from being resumed a second time below.
            actualCompletion.resumeWith(Result.failure(e))
            return
        }
        // A suspended block resumes completion itself later. Resuming it here too would resume it
        // twice.
        if (value !== COROUTINE_SUSPENDED) {
            @Suppress("UNCHECKED_CAST")
            actualCompletion.resumeWith(Result.success(value as T))
        }
    }
}
