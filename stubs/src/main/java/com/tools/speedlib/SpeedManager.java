/*
 * Stand-in for the speed-test library com.tools.speedlib (not served by any registry). It measures
 * for real against the speed-test host of the setting mrtq.server (ServerSetting): the delay by
 * timing quick echoes, the download by reading a body of speedCount parts and the upload by posting
 * as many parts, each direction for at most speedTimeOut ms once its first part has gone through.
 * The ping address given to setPindCmd is not called; the delay is taken from the setting's server
 * instead. The delay listener is optional.
 */
package com.tools.speedlib;

import android.os.Handler;
import android.os.Looper;

import com.dorrito.mrtq.http.ServerSetting;
import com.tools.speedlib.listener.NetDelayListener;
import com.tools.speedlib.listener.SpeedListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SpeedManager {
    private static final int PART = 64 * 1024;
    private static final int ECHO_COUNT = 3;

    private final NetDelayListener delayListener;
    private final SpeedListener speedListener;
    private final int speedCount;
    private final int timeOut;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SpeedManager(Builder builder) {
        delayListener = builder.delayListener;
        speedListener = builder.speedListener;
        speedCount = builder.speedCount;
        timeOut = builder.timeOut;
    }

    /** Runs delay, download and upload one after the other on a thread of its own. */
    public void startSpeed() {
        new Thread(() -> {
            String delay = measureDelay();
            if (delayListener != null) {
                mainHandler.post(() -> delayListener.result(delay));
            }
            long down = measureDownload();
            long up = measureUpload(down);
            speedListener.finishSpeed(down, up);
        }, "speed-test").start();
    }

    /** Mean time of a few echoes, e.g. "3ms"; "超时" when the server does not answer. */
    private String measureDelay() {
        try {
            long total = 0;
            byte[] buffer = new byte[256];
            for (int i = 0; i < ECHO_COUNT; i++) {
                long start = System.nanoTime();
                HttpURLConnection connection = open("/speed/echo?seq=" + i);
                try (InputStream in = connection.getInputStream()) {
                    while (in.read(buffer) > 0) {
                        // the echo is only timed
                    }
                }
                total += System.nanoTime() - start;
            }
            return Math.round(total / ECHO_COUNT / 1e6) + "ms";
        } catch (IOException e) {
            return "超时";
        }
    }

    private long measureDownload() {
        long start = System.nanoTime();
        long bytes = 0;
        try {
            HttpURLConnection connection = open("/speed/download?size=" + (long) PART * speedCount);
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[PART];
                int n;
                while ((bytes == 0 || !timeUp(start)) && (n = in.read(buffer)) > 0) {
                    bytes += n;
                    speedListener.speeding(perSecond(bytes, start), 0);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // what arrived before the failure still counts
        }
        return perSecond(bytes, start);
    }

    /** Speed of what the server says it received. */
    private long measureUpload(long down) {
        long start = System.nanoTime();
        long received = 0;
        try {
            HttpURLConnection connection = open("/speed/upload");
            connection.setDoOutput(true);
            connection.setChunkedStreamingMode(PART);
            byte[] part = new byte[PART];
            long sent = 0;
            try (OutputStream out = connection.getOutputStream()) {
                for (int i = 0; i < speedCount && (sent == 0 || !timeUp(start)); i++) {
                    out.write(part);
                    sent += PART;
                    speedListener.speeding(down, perSecond(sent, start));
                }
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                received = Long.parseLong(reader.readLine().trim());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // nothing confirmed, nothing counted
        }
        return perSecond(received, start);
    }

    private HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.base() + path).openConnection();
        connection.setConnectTimeout(timeOut);
        connection.setReadTimeout(timeOut);
        return connection;
    }

    private boolean timeUp(long startNanos) {
        return System.nanoTime() - startNanos >= timeOut * 1_000_000L;
    }

    private static long perSecond(long bytes, long startNanos) {
        return bytes * 1_000_000_000L / Math.max(1, System.nanoTime() - startNanos);
    }

    public static class Builder {
        private NetDelayListener delayListener;
        private SpeedListener speedListener;
        private int speedCount;
        private int timeOut;

        public Builder setNetDelayListener(NetDelayListener listener) {
            delayListener = listener;
            return this;
        }

        public Builder setSpeedListener(SpeedListener listener) {
            speedListener = listener;
            return this;
        }

        /** The real library pings this address; here the setting's server is timed instead. */
        public Builder setPindCmd(String cmd) {
            return this;
        }

        /** Number of 64 KB parts each direction transfers at most. */
        public Builder setSpeedCount(int count) {
            speedCount = count;
            return this;
        }

        /** Longest time of each direction, in ms. */
        public Builder setSpeedTimeOut(int millis) {
            timeOut = millis;
            return this;
        }

        public SpeedManager builder() {
            return new SpeedManager(this);
        }
    }
}
