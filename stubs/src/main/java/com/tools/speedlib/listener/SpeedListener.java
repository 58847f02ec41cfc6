/*
 * Stand-in for the speed-test library com.tools.speedlib (not served by any registry):
 * the listener of the download and upload measurement.
 */
package com.tools.speedlib.listener;

public interface SpeedListener {
    /** A sample during the transfer, in bytes per second. */
    void speeding(long downloadSpeed, long uploadSpeed);

    /** The measured download and upload speeds, in bytes per second (called on the test thread). */
    void finishSpeed(long downloadSpeed, long uploadSpeed);
}
