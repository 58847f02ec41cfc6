/*
 * Stand-in for the Pangle (TT) ad SDK under its renamed package com.bykv.vk.openvk.*: only the members the
 * MJ ad SDK's adapters call. Plain stand-in: there are no ads here, every load answers "no ad" through
 * the listener's onError on the main thread.
 */
package com.bykv.vk.openvk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Every load ignores its slot (and the splash timeout, so onTimeout never runs) and only posts
 * onError, with one fixed code and message, to the main looper; the Pangle SDK requests ads from
 * its servers instead.
 */
public class TTVfNative {

    public void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener) {
        noAd(listener);
    }

    public void loadNativeVn(VfSlot slot, NtVfListener listener) {
        noAd(listener);
    }

    public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
        noAd(listener);
    }

    public void loadItExpressVi(VfSlot slot, NtExpressVfListener listener) {
        noAd(listener);
    }

    public void loadSphVs(VfSlot slot, SphVfListener listener, int timeout) {
        noAd(listener);
    }

    public void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener) {
        noAd(listener);
    }

    public void loadExpressDrawVf(VfSlot slot, NtExpressVfListener listener) {
        noAd(listener);
    }

    public void loadDrawVfList(VfSlot slot, DrawVfListListener listener) {
        noAd(listener);
    }

    public void loadVfList(VfSlot slot, VfListListener listener) {
        noAd(listener);
    }

    public void loadNtExpressVn(VfSlot slot, NtExpressVfListener listener) {
        noAd(listener);
    }

    private static void noAd(ErrorListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(20001, "没有广告"));
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface NtExpressVfListener extends ErrorListener {
        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface NtVfListener extends ErrorListener {
        void onDrawVfLoad(List<TTNtObject> ads);
    }

    public interface RdVideoVfListener extends ErrorListener {
        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();
    }

    public interface SphVfListener extends ErrorListener {
        void onTimeout();

        void onSphVsLoad(TTSphObject ad);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullVideoVsLoad(TTFullVideoObject ad);

        void onFullVideoCached();
    }

    public interface DrawVfListListener extends ErrorListener {
        void onDrawFeedAdLoad(List<TTDrawVfObject> ads);
    }

    public interface VfListListener extends ErrorListener {
        void onVfListLoad(List<TTVfObject> ads);
    }
}
