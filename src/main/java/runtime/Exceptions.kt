package runtime

/**
 * Appends the specified exception to the exceptions suppressed by this one,
 * unless both are the same instance.
 */
fun Throwable.addSuppressed(exception: Throwable) {
    // A throwable is never recorded as suppressed by itself.
    if (this !== exception) {
        q7.b_2.a.a(this, exception)
    }
}
