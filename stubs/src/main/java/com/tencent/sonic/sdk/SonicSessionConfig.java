/*
 * Stands in for the Sonic web-acceleration SDK's session options (com.tencent.sonic.sdk.SonicSessionConfig).
 */
package com.tencent.sonic.sdk;

/**
 * Keeps only two of the SDK's session options; the SDK's builder also sets timeouts and more.
 */
public class SonicSessionConfig {
    public final boolean supportLocalServer;
    public final boolean reloadInBadNetwork;

    private SonicSessionConfig(Builder b) {
        supportLocalServer = b.supportLocalServer;
        reloadInBadNetwork = b.reloadInBadNetwork;
    }

    public static class Builder {
        private boolean supportLocalServer;
        private boolean reloadInBadNetwork;

        public Builder setSupportLocalServer(boolean v) {
            supportLocalServer = v;
            return this;
        }

        public Builder setReloadInBadNetwork(boolean v) {
            reloadInBadNetwork = v;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(this);
        }
    }
}
