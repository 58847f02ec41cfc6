/*
 * Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), called members only: the configuration
 * with its interceptors and network checker.
 */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.Interceptor;
import com.yanzhenjie.kalle.connect.Network;

import java.util.ArrayList;
import java.util.List;

/**
 * Only stores the interceptors and network checker; nothing shown here reads them back.
 */
public final class KalleConfig {
    private final List<Interceptor> interceptors;
    private final Network network;

    private KalleConfig(Builder builder) {
        interceptors = builder.interceptors;
        network = builder.network;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Network network;

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder network(Network network) {
            this.network = network;
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig(this);
        }
    }
}
