package com.dorrito.mrtq.optimize;

/**
 * 系统广播唤醒：应用安装卸载、网络变化、亮屏、音量变化
 */
public class WakeReceiver extends CommonReceiver {

    @Override
    protected String getWakeName() {
        return "system_broadcast";
    }
}
