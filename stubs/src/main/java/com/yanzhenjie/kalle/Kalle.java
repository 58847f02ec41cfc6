/*
 * Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), called members only: the global
 * configuration that the MJ ad SDK sets at init.
 */
package com.yanzhenjie.kalle;

public final class Kalle {
    private static KalleConfig sConfig;

    private Kalle() {
    }

    public static void setConfig(KalleConfig config) {
        sConfig = config;
    }
}
