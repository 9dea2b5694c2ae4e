package app.rpc;

import java.io.IOException;
import java.net.SocketAddress;

/**
 * Resolves a SocketAddress to a ResolvedAddress.
 */
public interface AddressResolver {

  /**
   * Resolution may do I/O and can fail with IOException.
   */
  ResolvedAddress resolve(SocketAddress socketAddress) throws IOException;
}
