package com.dorrito.mrtq.http;

/**
 * The one place that reads the system property {@code mrtq.server} (for example
 * {@code http://127.0.0.1:8080}). When it is set, every request of the app and of its outside
 * libraries goes to that base URL with the same path and query; unset, the code's own hosts stay.
 */
public final class ServerSetting {
    public static final String PROPERTY = "mrtq.server";

    private ServerSetting() {
    }

    /** The base URL that the setting gives, without a trailing slash, or null when unset. */
    public static String base() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        value = value.trim();
        return value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }

    /** Replaces the scheme, host and port of {@code url} with the setting's base URL. */
    public static String rewrite(String url) {
        String base = base();
        if (base == null || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return base + (path < 0 ? "/" : url.substring(path));
    }
}
