/*
 * Part of the stand-in server (see StubServer): the ad platform (config, activation, pingback).
 */
package com.dorrito.stubserver;

final class AdPlatformApi {
    private AdPlatformApi() {
    }

    static void install(StubServer server) {
    }
}
