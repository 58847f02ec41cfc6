/*
 * Part of the stand-in server (see StubServer): the weather endpoints of the app's API (area lookup, hot cities, life-index descriptions, realtime/hourly/daily weather).
 */
package com.dorrito.stubserver;

final class WeatherApi {
    private WeatherApi() {
    }

    static void install(StubServer server) {
    }
}
