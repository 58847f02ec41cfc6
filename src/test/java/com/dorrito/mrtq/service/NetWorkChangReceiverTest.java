/*
 * Calls NetWorkChangReceiver.onReceive directly with connectivity intents built by connected() and
 * counts toasts through ShadowToast. The mobile-data toast should appear once per stretch on
 * mobile: a second mobile event adds none, but a Wi-Fi event in between lets the next mobile event
 * show it again.
 */
package com.dorrito.mrtq.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetWorkChangReceiverTest {

    @Test
    public void mobileDataGetsOneToastUntilWifiComesBack() {
        NetWorkChangReceiver receiver = new NetWorkChangReceiver();
        receiver.onReceive(RuntimeEnvironment.getApplication(), connected(ConnectivityManager.TYPE_MOBILE));
        assertEquals("当前非Wi-Fi环境，注意流量消耗", ShadowToast.getTextOfLatestToast());
        // The same receiver instance is reused, so whatever it remembers from the first call
        // decides that this call shows nothing.
        receiver.onReceive(RuntimeEnvironment.getApplication(), connected(ConnectivityManager.TYPE_MOBILE));
        assertEquals(1, ShadowToast.shownToastCount());

        receiver.onReceive(RuntimeEnvironment.getApplication(), connected(ConnectivityManager.TYPE_WIFI));
        receiver.onReceive(RuntimeEnvironment.getApplication(), connected(ConnectivityManager.TYPE_MOBILE));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * Builds a CONNECTIVITY_ACTION intent whose EXTRA_NETWORK_INFO is a connected NetworkInfo of
     * the given type. The LTE subtype is passed for Wi-Fi as well as mobile.
     */
    private static Intent connected(int type) {
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }
}
