/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api.*: only the members the MJ ad SDK's adapters call.
 * Plain stand-in: there are no ads here, every load answers "no ad" through the listener's onError on
 * the main thread.
 */
package com.kwad.sdk.api;

public class KsScene {
    public static class Builder {
        public Builder(long posId) {
        }

        public Builder adNum(int adNum) {
            return this;
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
