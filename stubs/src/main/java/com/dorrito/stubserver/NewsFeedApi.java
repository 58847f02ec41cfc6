/*
 * Part of the stand-in server (see StubServer): the news content feed.
 */
package com.dorrito.stubserver;

final class NewsFeedApi {
    private NewsFeedApi() {
    }

    static void install(StubServer server) {
    }
}
