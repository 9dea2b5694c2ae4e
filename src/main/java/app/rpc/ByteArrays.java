package app.rpc;

/**
 * Reads the bytes of a {@link ByteSource}.
 */

public final class ByteArrays {

  public static byte[] toByteArray(ByteSource source) {
    return source.getBytes();
  }
}
