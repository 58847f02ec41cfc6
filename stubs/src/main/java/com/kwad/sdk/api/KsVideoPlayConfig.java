/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api.*: only the members the MJ ad SDK's adapters call.
 * Plain stand-in: there are no ads here, every load answers "no ad" through the listener's onError on
 * the main thread.
 */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public static class Builder {
        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
