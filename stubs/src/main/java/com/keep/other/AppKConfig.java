/*
 * Stand-in for the keep-alive SDK com.keep (not served): the SDK's switches.
 */
package com.keep.other;

public final class AppKConfig {
    final boolean logEnable;
    final boolean openScreenMonitor;

    private AppKConfig(Builder builder) {
        logEnable = builder.logEnable;
        openScreenMonitor = builder.openScreenMonitor;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean logEnable;
        private boolean openScreenMonitor;

        public Builder isLogEnable(boolean enable) {
            logEnable = enable;
            return this;
        }

        public Builder isOpenScreenMonitor(boolean open) {
            openScreenMonitor = open;
            return this;
        }

        public AppKConfig build() {
            return new AppKConfig(this);
        }
    }
}
