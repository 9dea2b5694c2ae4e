/*
 * createFailure wraps a throwable in Failure; throwOnFailure rethrows it and lets other values
 * pass.
 */
package runtime

fun createFailure(exception: Throwable): Any = ResultBox.Failure(exception)

fun throwOnFailure(value: Any?) { if (value is ResultBox.Failure) throw value.exception }
