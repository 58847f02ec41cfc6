/*
 * Stand-in for the Pangle (TT) ad SDK under its renamed package com.bykv.vk.openvk.*: only the members the
 * MJ ad SDK's adapters call. Plain stand-in: there are no ads here, every load answers "no ad" through
 * the listener's onError on the main thread.
 */
package com.bykv.vk.openvk;

public class VfSlot {
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public VfSlot build() {
            return new VfSlot();
        }
    }
}
