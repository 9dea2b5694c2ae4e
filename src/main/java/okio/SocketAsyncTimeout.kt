/*
 * When the AsyncTimeout fires, it closes the wrapped socket so blocked reads and writes on it
 * fail, and it reports the timeout as a SocketTimeoutException.
 */
package okio

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

/** Closes the socket when the timeout occurs. */
internal class SocketAsyncTimeout(
  private val socket: Socket
) : AsyncTimeout() {
  /**
   * The exception message is "timeout", and the cause is attached only when one is given.
   */
  override fun newTimeoutException(cause: IOException?): IOException =
      SocketTimeoutException("timeout").apply { cause?.let { this.initCause(cause) } }

  override fun timedOut() {
    try {
      socket.close()
    } catch (e: Exception) {
      logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
    } catch (e: AssertionError) {
      // An AssertionError is logged only when it is the Android getsockname error; any other
      // AssertionError is rethrown.
      if (e.isAndroidGetsocknameError) {
        logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
      } else {
        throw e
      }
    }
  }
}
