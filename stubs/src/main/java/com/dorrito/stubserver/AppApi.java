/*
 * Part of the stand-in server (see StubServer): the app's own API (control config, update check, visitor login, ad-VIP info, config file).
 */
package com.dorrito.stubserver;

final class AppApi {
    private AppApi() {
    }

    static void install(StubServer server) {
    }
}
