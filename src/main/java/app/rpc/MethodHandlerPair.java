package app.rpc;

/**
 * The (method, handler) pair for a server API.
 *
 * @param <ReqT> request message type
 * @param <RespT> response message type
 */

public final class MethodHandlerPair<ReqT, RespT> {

  /**
   * Both parts are fixed at construction and stored as given, without null checks.
   */
  private final MethodDescriptor<ReqT, RespT> method;
  private final CallHandler<ReqT, RespT> handler;

  /**
   * Private; instances are created only through of.
   */
  private MethodHandlerPair(
          MethodDescriptor<ReqT, RespT> method, CallHandler<ReqT, RespT> handler) {
    this.method = method;
    this.handler = handler;
  }

  /** Constructs a (method, handler) pair. */
  public static <ReqT, RespT> MethodHandlerPair<ReqT, RespT> of(
          MethodDescriptor<ReqT, RespT> method, CallHandler<ReqT, RespT> handler) {
    return new MethodHandlerPair<ReqT, RespT>(method, handler);
  }

  /** Returns the method of this pair. */
  public MethodDescriptor<ReqT, RespT> getMethod() {
    return method;
  }

}
