/*
 * Sends the SDK's HTTP requests on a shared thread pool and reports to the HttpCallback on that
 * pool thread. request queues the job. execute takes the reserved header key out of params,
 * URL-encodes the rest, and rewrites the URL through ServerSetting. It then either posts the
 * encoded form or appends it as a query string. Any exception, including a non-200 status, ends in
 * onFail; otherwise onLoad gets the body decoded as UTF-8.
 */
package com.renrimex.mjadsdk.report;

import com.blankj.utilcode.util.LogUtils;
import com.dorrito.mrtq.http.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 和广告平台通信。请求在后台线程发出，结果在该线程回调。
 * params 里的 key_request_headers（"appid,xx;db,1;log,xx"）转成请求头，其余作为表单参数。
 */
public class AdHttpClient {
    private static final AdHttpClient instance = new AdHttpClient();
    /**
     * A cached pool creates threads on demand and reuses idle ones, so concurrent requests do not
     * queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private AdHttpClient() {
    }

    public static AdHttpClient getInstance() {
        return instance;
    }

    /**
     * @param method 1 为 POST 表单，其余为 GET
     */
    public void request(final String url, final int method, final HashMap<String, String> params, final HttpCallback callback) {
        executor.execute(() -> {
            try {
                String result = execute(url, method, params);
                // An exception thrown by onLoad itself is caught below as well, so one request can
                // reach onLoad and then onFail.
                callback.onLoad(result);
            } catch (Exception e) {
                LogUtils.w("request fail " + url + " " + e);
                // String.valueOf turns a null exception message into the text "null" rather than
                // passing null.
                callback.onFail(String.valueOf(e.getMessage()));
            }
        });
    }

    private String execute(String url, int method, HashMap<String, String> params) throws Exception {
        // Copies params so that removing the header key leaves the caller's map unchanged. params
        // must not be null, because the HashMap copy constructor throws on null.
        Map<String, String> form = new HashMap<>(params);
        // The header spec is null when the key is absent, and it is never sent as a form field.
        String headers = form.remove("key_request_headers");
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // String.valueOf writes a null value as the text "null". Entry order follows the
            // HashMap, so the order of the fields is not fixed.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        String target = ServerSetting.rewrite(url);
        boolean post = 1 == method;
        // For GET, the form joins the URL, using & when the URL already has a query. For example,
        // "a?x=1" with the form "y=2" becomes "a?x=1&y=2".
        if (!post && body.length() > 0) {
            target += (target.contains("?") ? "&" : "?") + body;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                // Parses "name,value;name,value". Each segment splits at its first comma, so
                // "log,a,b" sends the header log with the value "a,b". A segment with no comma, or
                // with the comma first, is skipped.
                for (String header : headers.split(";")) {
                    int comma = header.indexOf(',');
                    if (comma > 0) {
                        connection.setRequestProperty(header.substring(0, comma), header.substring(comma + 1));
                    }
                }
            }
            // The body is written only for POST. Headers are set first, because opening the output
            // stream connects and after that request properties can no longer be changed.
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes such as 204, counts as a
            // failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http " + code);
            }
            // Reads the whole body into memory before decoding it, so a multi-byte UTF-8 character
            // split across two buffers still decodes correctly.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on failure, so the connection is always released.
            connection.disconnect();
        }
    }
}
