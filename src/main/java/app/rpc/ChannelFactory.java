package app.rpc;

/**
 * Creates calls for methods.
 */

public abstract class ChannelFactory {
    /**
     * Returns the name of this factory.
     */
    public abstract String getName();

    /**
     * Creates a new call.
     *
     * @param methodDescriptor describes the RPC
     * @param callOptions      options of the call
     * @return the new ClientCall
     */
    public abstract <RequestT, ResponseT> ClientCall<RequestT, ResponseT> newCall(
            MethodDescriptor<RequestT, ResponseT> methodDescriptor,
            CallOptions callOptions
    );
}
