/*
 * Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), called members only: the logging
 * interceptor with its tag and switch.
 */
package com.yanzhenjie.kalle.connect.http;

import com.yanzhenjie.kalle.connect.Interceptor;

public class LoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean enable;

    public LoggerInterceptor(String tag, boolean enable) {
        this.tag = tag;
        this.enable = enable;
    }
}
