/*
 * Stand-in for the OAID library (com.github.gzuliyujiang:oaid), called members only. The OAID comes
 * from phone makers' system services (MSA and the like), which no device here has, so the lookup
 * takes the library's path for an unsupported device: the getter's error callback.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {
    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }
}
