/*
 * Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), called members only: the network
 * checker built from a context.
 */
package com.yanzhenjie.kalle.connect;

import android.content.Context;

public class BroadcastNetwork implements Network {
    private final Context context;

    public BroadcastNetwork(Context context) {
        this.context = context;
    }
}
