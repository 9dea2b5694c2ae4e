/*
 * Lazy InputStream over a protobuf message for gRPC. It holds the message itself until the first
 * read or drain, so a receiver using the same parser can take the message without serializing it.
 * drainTo writes the message straight to the target. Reads either serialize it directly into the
 * caller's array or, if that array is too small, into an internal byte buffer that later reads
 * consume. Once consumed, the message reference is cleared and getMessage then throws.
 */
package proto.stream;

import io.grpc.Drainable;
import io.grpc.KnownLength;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class MessageInputStream extends InputStream implements Drainable, KnownLength
{

  // The message is cleared once the stream has been read or drained.
  private MessageLite message;
  private ByteArrayInputStream buffer;
  private final Parser<?> parser;

  MessageInputStream(MessageLite message, Parser<?> parser)
  {
    this.message = message;
    this.parser = parser;
  }

  @Override
  public int available()
  {
    if (message != null) {
      // Before any read this is the full serialized size, which KnownLength readers rely on to
      // size their buffers.
      return message.getSerializedSize();
    } else if (buffer != null) {
      return buffer.available();
    } else {
      return 0;
    }
  }

  @Override
  public int drainTo(OutputStream target) throws IOException
  {
    int written;
    if (message != null) {
      // The size is taken before writing and the message cleared after, so a second drain writes
      // nothing and returns 0.
      written = message.getSerializedSize();
      message.writeTo(target);
      message = null;
    } else if (buffer != null) {
      written = (int) ProtoUtil.copy(buffer, target);
      buffer = null;
    } else {
      written = 0;
    }
    return written;
  }

  MessageLite getMessage()
  {
    if (message == null) {
      throw new IllegalStateException("message not available");
    }
    return message;
  }

  Parser<?> getParser()
  {
    return parser;
  }

  @Override
  public int read()
  {
    if (message != null) {
      buffer = new ByteArrayInputStream(message.toByteArray());
      message = null;
    }
    if (buffer != null) {
      return buffer.read();
    }
    return -1;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException
  {
    if (message != null) {
      int size = message.getSerializedSize();
      // An empty message yields end of stream at once.
      if (size == 0) {
        message = null;
        buffer = null;
        return -1;
      }
      // Example: a 5-byte message read into a 16-byte window is written straight into it and 5 is
      // returned; with a 3-byte window it is serialized into the buffer and the first 3 bytes are
      // returned.
      if (len >= size) {
        CodedOutputStream stream = CodedOutputStream.newInstance(b, off, size);
        message.writeTo(stream);
        stream.flush();
        // Confirms that exactly size bytes were written, so the returned count matches the array
        // contents.
        stream.checkNoSpaceLeft();

        message = null;
        buffer = null;
        return size;
      } else {
        buffer = new ByteArrayInputStream(message.toByteArray());
        message = null;
      }
    }
    if (buffer != null) {
      return buffer.read(b, off, len);
    }
    return -1;
  }
}
