/*
 * Subclasses map per-RPC info to a Result through selectConfig, and CONFIG_KEY lets a selector be
 * carried inside Attributes. A Result is built only through its Builder, which requires a non-null
 * config and always sets status OK. The builder has no interceptor setter, so a built Result's
 * interceptor is null unless the public field is assigned afterwards.
 */
package app.rpc;

import com.google.common.base.Preconditions;

/**
 * Selects configs for RPCs.
 */
public abstract class ConfigSelector {
    /**
     * Attribute key under which a ConfigSelector is stored.
     */
    public static final Attributes.Key<ConfigSelector> CONFIG_KEY =
            Attributes.Key.create("io.grpc.config-selector");

    /**
     * Selects an RPC config based on the per-RPC info.
     */
    public abstract Result selectConfig(LoadBalancer.RpcInfo rpcInfo);

    public static final class Result {
        private final Status status;
        private final Object config;
        public ClientInterceptor interceptor;

        public static Builder builder() {
            return new Builder();
        }

        public Object getConfig() {
            return config;
        }

        public ClientInterceptor getInterceptor() {
            return interceptor;
        }

        public Status getStatus() {
            return status;
        }

        private Result(Status status, Object config, ClientInterceptor interceptor) {
            // Through the Builder the status is always OK, so this check only guards direct
            // construction.
            this.status = Preconditions.checkNotNull(status, "status");
            this.config = config;
            this.interceptor = interceptor;
        }

        /**
         * Builds a {@link Result}.
         */
        public static final class Builder {
            private Object config;
            private ClientInterceptor interceptor;
            /**
             * Sets the config, which must not be null.
             */
            public Builder setConfig(Object config) {
                // Rejecting null here makes the error point at the caller that passed it, not at
                // build.
                this.config = Preconditions.checkNotNull(config, "config");
                return this;
            }

            public Result build() {
                // Catches a build with no setConfig call, throwing IllegalStateException.
                Preconditions.checkState(config != null, "config is not set");
                return new Result(Status.OK, config, interceptor);
            }

            private Builder() {
            }
        }
    }

}
