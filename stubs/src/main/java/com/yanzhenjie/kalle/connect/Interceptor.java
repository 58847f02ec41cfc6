/*
 * Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle): the type of a request interceptor.
 */
package com.yanzhenjie.kalle.connect;

public interface Interceptor {
}
