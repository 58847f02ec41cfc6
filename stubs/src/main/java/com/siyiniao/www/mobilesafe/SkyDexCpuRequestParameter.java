/*
 * Stand-in for com.siyiniao.www.mobilesafe.SkyDexCpuRequestParameter of the content-feed SDK (not
 * served). It carries only the download-confirm policy, which the stand-in feed (no app downloads)
 * never needs.
 */
package com.siyiniao.www.mobilesafe;

public class SkyDexCpuRequestParameter {

    public static class Builder {
        public Builder setDownloadAppConfirmPolicy(int policy) {
            return this;
        }

        public SkyDexCpuRequestParameter build() {
            return new SkyDexCpuRequestParameter();
        }
    }
}
