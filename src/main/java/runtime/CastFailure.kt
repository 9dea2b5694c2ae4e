/*
 * Defines an open ClassCastException subtype carrying an optional message.
 */
package runtime

public open class CastFailure(message: String?) : ClassCastException(message)
