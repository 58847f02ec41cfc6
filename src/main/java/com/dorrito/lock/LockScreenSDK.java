package com.dorrito.lock;

import android.content.Context;

import com.dorrito.lock.receiver.ScreenObserver;
import com.dorrito.lock.receiver.ScreenStateListener;
import com.dorrito.lock.utils.LockScreenLog;
import com.dorrito.mrtq.util.AppConfigUtil;
import com.library.common.cache.SPUtils;

/**
 * 锁屏/外部弹窗模块入口
 */
public class LockScreenSDK {

    /**
     * 为 true 时外部弹窗需要先有广告计划（MJAd.isHavePlan）
     */
    public static boolean isOpenLock = false;

    private static LockScreenSDK instance;

    public static LockScreenSDK getInstance() {
        if (instance == null) {
            instance = new LockScreenSDK();
        }
        return instance;
    }

    /**
     * 开始监听屏幕、Home键、充电和网络广播。服务端 lock 开关（lock_switch_a）关闭时整个模块不启动。
     */
    public void init(Context context, boolean isOpenLock) {
        LockScreenSDK.isOpenLock = isOpenLock;
        if (SPUtils.getInstance().getInt("lock_switch_a", 1) != 1) {
            LockScreenLog.e("lock_switch_a 关闭");
            return;
        }
        new ScreenObserver(context.getApplicationContext()).begin(new ScreenStateListener() {
            @Override
            public void onScreenOn(Context context) {
                LockScreenLog.e("onScreenOn");
            }

            @Override
            public void onScreenOff(Context context) {
                LockScreenLog.e("onScreenOff");
            }

            @Override
            public void onUserPresent(Context context) {
                LockScreenLog.e("onUserPresent");
            }
        });
    }

    /**
     * 会员免广告状态
     */
    public static boolean isInAdVipState() {
        return AppConfigUtil.isInAdVipState();
    }
}
