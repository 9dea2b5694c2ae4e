package runtime

/**
 * Creates a [Lazy] whose value is computed by [initializer] once, under a lock.
 */
fun <T> lazy(initializer: () -> T): Lazy<T> = SynchronizedLazyImpl(initializer)
