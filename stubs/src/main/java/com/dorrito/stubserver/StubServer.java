/*
 * Stand-in for the servers this app talks to and that cannot be had here: the app's own API
 * (AppConstants.BaseUrl + ApiSettings paths), its ad platform, the news content feed and the
 * speed-test host. It is a small in-process HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1
 * and a free port; the app reaches it through the system property mrtq.server (ServerSetting).
 * Each area's endpoints live in their own class and answer from the data files in stubs/data and
 * from the request, never with a fixed answer.
 */
package com.dorrito.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One endpoint: answers a request whose path it was routed by. */
    public interface Endpoint {
        void handle(Request request) throws IOException;
    }

    private final HttpServer server;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::dispatch);
        AppApi.install(this);
        WeatherApi.install(this);
        AdPlatformApi.install(this);
        NewsFeedApi.install(this);
        SpeedTestApi.install(this);
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static StubServer start() {
        try {
            StubServer stub = new StubServer();
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a server and points the app at it through the mrtq.server setting. */
    public static StubServer startAndPointApp() {
        StubServer stub = start();
        System.setProperty("mrtq.server", stub.baseUrl());
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Routes an exact path (without query) to an endpoint. */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public void stop() {
        server.stop(0);
        if (baseUrl().equals(System.getProperty("mrtq.server"))) {
            System.clearProperty("mrtq.server");
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Endpoint endpoint = routes.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                send(exchange, 404, "text/plain", "no such path".getBytes("UTF-8"));
            } else {
                endpoint.handle(new Request(exchange));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
