/*
 * Part of the stand-in server (see StubServer): the speed-test host (download of N bytes, upload sink, echo).
 */
package com.dorrito.stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class SpeedTestApi {
    private static final int CHUNK = 64 * 1024;

    private SpeedTestApi() {
    }

    static void install(StubServer server) {
        server.route("/speed/echo", request -> request.send(200, "text/plain",
                String.valueOf(request.exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8)));
        server.route("/speed/download", SpeedTestApi::download);
        server.route("/speed/upload", request -> request.send(200, "text/plain",
                String.valueOf(request.body.length).getBytes(StandardCharsets.UTF_8)));
    }

    /** Streams size bytes (query parameter) without holding them in memory. */
    private static void download(Request request) throws IOException {
        long size = Long.parseLong(request.param("size", "0"));
        byte[] chunk = new byte[CHUNK];
        for (int i = 0; i < chunk.length; i++) {
            chunk[i] = (byte) i;
        }
        request.exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        request.exchange.sendResponseHeaders(200, size == 0 ? -1 : size);
        try (OutputStream out = request.exchange.getResponseBody()) {
            for (long left = size; left > 0; left -= CHUNK) {
                out.write(chunk, 0, (int) Math.min(CHUNK, left));
            }
        }
    }
}
