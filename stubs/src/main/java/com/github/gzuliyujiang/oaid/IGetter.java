/*
 * Stand-in for the OAID library (com.github.gzuliyujiang:oaid), called members only: the callback of
 * DeviceID.getOAID. The error method takes a Throwable, as the MJ ad SDK overrides it.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Throwable error);
}
