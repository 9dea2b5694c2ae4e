package app.rpc;

/**
 * Handles calls for a method.
 */
public interface CallHandler<RequestT, ResponseT> {}
