/*
 * Part of the stand-in server (see StubServer): the speed-test host (download of N bytes, upload sink, echo).
 */
package com.dorrito.stubserver;

final class SpeedTestApi {
    private SpeedTestApi() {
    }

    static void install(StubServer server) {
    }
}
