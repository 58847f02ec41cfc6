/*
 * Reports ad-free membership by comparing one stored expiry timestamp with the current wall clock.
 */
package com.dorrito.mrtq.util;

import com.library.common.cache.SPUtils;

/**
 * 会员状态
 */
public class AppConfigUtil {

    /**
     * 会员（免广告）有效期未过。到期时间存于 ad_vip_expire_time，没有开通记录即不是会员
     */
    public static boolean isInAdVipState() {
        return SPUtils.getInstance().getLong("ad_vip_expire_time", 0) > System.currentTimeMillis();
    }
}
