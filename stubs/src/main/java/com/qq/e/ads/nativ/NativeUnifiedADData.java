/*
 * Stand-in for the Tencent GDT (Youlianghui) ad SDK, com.qq.e.*: only the members the MJ ad SDK's adapters
 * call. Plain stand-in: there are no ads here, every load answers "no ad" through the SDK's own
 * error callback on the main thread.
 */
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
    void destroy();

    void resume();
}
