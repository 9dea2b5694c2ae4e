/*
 * Builds gRPC marshallers for lite protobuf messages. Outgoing values are wrapped in
 * MessageInputStream. An incoming stream is parsed in one of three ways: by taking the message
 * straight from a MessageInputStream made with the same parser, by reading a known-length stream
 * into a reusable per-thread buffer, or by parsing the stream directly. Parsing uses the shared
 * extension registry and reports malformed bytes as a gRPC status exception.
 */
package proto.stream;

import io.grpc.KnownLength;
import io.grpc.MethodDescriptor;
import io.grpc.Status;

import com.google.common.base.Preconditions;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ProtoUtil {
    /**
     * Shared by every marshaller's parser; volatile so that later parses see a registry replaced
     * from another thread.
     */
    volatile static ExtensionRegistryLite registry = ExtensionRegistryLite.getEmptyRegistry();

    /**
     * Copies in 8192-byte chunks until the source reports end of stream, and returns the byte
     * count as a long so large streams do not overflow an int.
     */
    static long copy(InputStream source, OutputStream target) throws IOException {
        Preconditions.checkNotNull(source, "inputStream cannot be null!");
        Preconditions.checkNotNull(target, "outputStream cannot be null!");
        byte[] buffer = new byte[8192];
        long total = 0L;
        int nRead;
        while ((nRead = source.read(buffer)) != -1) {
            target.write(buffer, 0, nRead);
            total += nRead;
        }

        return total;
    }

    public static <T extends MessageLite> MethodDescriptor.Marshaller<T> forLite(final T defaultInstance) {
        return new LiteParserAdapter<>(defaultInstance);
    }

    private static final class LiteParserAdapter<T extends MessageLite> implements MethodDescriptor.Marshaller<T> {
        private final Parser<T> parser;
        private final T defaultInstance;

        LiteParserAdapter(T defaultInstance) {
            this.defaultInstance = defaultInstance;
            this.parser = (Parser<T>) defaultInstance.getParserForType();
        }

        @Override
        public InputStream stream(T value) {
            return toInputStream(value);
        }

        @Override
        public T parse(InputStream stream) {
            CodedInputStream cis = null;

            try {
                // Comparing parsers by identity ensures the held message is of type T; if it was
                // already read or drained, getMessage throws and the bytes are parsed instead.
                if (stream instanceof MessageInputStream && ((MessageInputStream) stream).getParser() == this.parser) {
                    try {
                        return (T) ((MessageInputStream) stream).getMessage();
                    } catch (IllegalStateException ignored) {
                    }
                }

                if (stream instanceof KnownLength) {
                    int size = stream.available();
                    // Sizes above 4194304 bytes skip the buffer and are parsed from the stream
                    // directly.
                    if (size > 0 && size <= 4194304) {
                        // Reuse a per-thread buffer for streams of known size.
                        Reference<byte[]> ref = threadLocalBuffer.get();
                        byte[] buf = ref == null ? null : (byte[]) ref.get();
                        // The buffer only grows: a larger one from an earlier call is reused, and
                        // the weak reference lets it be reclaimed when memory runs short.
                        if (buf == null || buf.length < size) {
                            buf = new byte[size];
                            threadLocalBuffer.set(new WeakReference(buf));
                        }

                        int begin;
                        int remaining;
                        int read;
                        // Example: size 10 with reads of 6 then 4 ends with begin 10 and remaining
                        // 0; if the stream ends after 6, remaining is 4 and the size check below
                        // throws.
                        for (begin = 0; (remaining = size - begin) > 0; begin += read) {
                            read = stream.read(buf, begin, remaining);
                            if (read == -1) {
                                break;
                            }
                        }

                        if (remaining != 0) {
                            String message = "size inaccurate: " + size + " != " + begin;
                            throw new RuntimeException(message);
                        }

                        // Limited to begin bytes because the reused buffer may be longer than this
                        // message.
                        cis = CodedInputStream.newInstance(buf, 0, begin);
                    } else if (size == 0) {
                        // An empty known-length stream means a message with all fields unset.
                        return this.defaultInstance;
                    }

                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            if (cis == null) {
                cis = CodedInputStream.newInstance(stream);
            }

            // This is Integer.MAX_VALUE, so no parse is cut short by the size limit.
            cis.setSizeLimit(2147483647);

            try {
                return this.parseStream((CodedInputStream) cis);
            } catch (InvalidProtocolBufferException e) {
                // Parse failures surface as a runtime exception built from a gRPC Status, with the
                // protobuf error attached as the cause.
                throw Status.n.r("Invalid protobuf byte sequence").withCause(e).asRuntimeException();
            }
        }

        private T parseStream(final CodedInputStream cis) throws InvalidProtocolBufferException {
            final MessageLite parsed = parser.parseFrom(cis, registry);
            try {
                // Rejects input that ended on an end-group tag instead of at the true end; the
                // partial message travels with the exception.
                cis.checkLastTagWas(0);
                return (T) parsed;
            } catch (final InvalidProtocolBufferException ipbe) {
                ipbe.setUnfinishedMessage((T) parsed);
                throw ipbe;
            }
        }

        private static final ThreadLocal<Reference<byte[]>> threadLocalBuffer = new ThreadLocal<>();


        public InputStream toInputStream(T message) {
            return new MessageInputStream(message, parser);
        }
    }
}
