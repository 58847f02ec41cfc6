package com.dorrito.mrtq.optimize;

import android.content.Context;
import android.content.Intent;

import com.dorrito.guide.OutsideShowActivity;
import com.dorrito.lock.LockScreenSDK;
import com.dorrito.lock.manager.BackEngine;
import com.renrimex.mjadsdk.MJAd;

/**
 * 唤醒广播的落点：按位置打开对应的外部弹窗
 */
public class RedirectManager {

    private static RedirectManager instance;

    public static RedirectManager getInstance() {
        if (instance == null) {
            instance = new RedirectManager();
        }
        return instance;
    }

    public void execute(Context context, WakePara wakePara) {
        // 与锁屏模块相同：开启锁屏时有广告计划才弹出
        if (LockScreenSDK.isOpenLock && !MJAd.isHavePlan()) {
            return;
        }
        Intent intent;
        if ("apps_junk".equals(wakePara.getPosition())) {
            // 应用安装/卸载：1 安装，2 卸载
            intent = new Intent(context, OutsideShowActivity.OutsideShowAppInstallActivity.class);
            intent.putExtra(OutsideShowActivity.EXTRA_SHOW_TYPE, "install".equals(wakePara.getCategory()) ? 1 : 2);
            intent.putExtra(OutsideShowActivity.EXTRA_VALUE_1, wakePara.getPkgName());
        } else if ("cpu_monitor".equals(wakePara.getPosition())) {
            // CPU降温
            intent = new Intent(context, OutsideShowActivity.class).putExtra("showType", 4);
        } else {
            // 运行加速
            intent = new Intent(context, OutsideShowActivity.class).putExtra("showType", 3);
        }
        BackEngine.getInstance().startActivity(context, intent);
    }
}
