/*
 * Stand-in for the house utility library com.library.common (not served): ToolKit, the library's
 * entry point. init fetches the device OAID (through the OAID library) and hands it to the caller;
 * app() gives the current Application for the library's other classes.
 */
package com.library.common;

import android.app.Application;
import android.content.Context;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

public final class ToolKit {

    /** The device OAID once known, else empty. */
    public static String OAID = "";

    public interface OaidCallback {
        void onOaid(String oaid);
    }

    private ToolKit() {
    }

    public static void init(Context context, String versionName, int versionCode, OaidCallback callback) {
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                OAID = oaid;
                callback.onOaid(oaid);
            }

            @Override
            public void onOAIDGetError(Throwable error) {
                LogUtils.eTag("ToolKit", "OAID: " + error);
            }
        });
    }

    /** The Application of this process, looked up each time (the library keeps no context). */
    public static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
