/*
 * Stand-in for the speed-test library com.tools.speedlib (not served by any registry):
 * the listener of the network delay.
 */
package com.tools.speedlib.listener;

public interface NetDelayListener {
    /** The delay as text, e.g. "23ms" (called on the main thread). */
    void result(String delay);
}
