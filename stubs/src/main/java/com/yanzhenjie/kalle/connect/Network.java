/*
 * Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle): the type of a network checker.
 */
package com.yanzhenjie.kalle.connect;

public interface Network {
}
