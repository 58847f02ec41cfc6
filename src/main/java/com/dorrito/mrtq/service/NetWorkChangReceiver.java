package com.dorrito.mrtq.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.library.common.cache.SPUtils;
import com.dorrito.mrtq.constant.SpKey;
import com.dorrito.mrtq.toastlib.ToastLib;

/**
 * @description: NetWorkChangReceiver 网络变化的广播监听,包括移动数据和WIFI的连接、断开状态改变的广播
 */
public class NetWorkChangReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {


        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // 获取联网状态的NetworkInfo对象
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                //如果当前的网络连接成功并且网络连接可用
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE && TextUtils.isEmpty(SPUtils.getInstance().getString(SpKey.NETWORK_RECEIVER))) {
                        SPUtils.getInstance().put(SpKey.NETWORK_RECEIVER, "1");
                        ToastLib.showShortBottomToast(context, "当前非Wi-Fi环境，注意流量消耗");
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        SPUtils.getInstance().put(SpKey.NETWORK_RECEIVER, "");
                    }
                }
            }
        }
    }

    private String getConnectionType(int type) {
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "4G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }

}
