/*
 * Runs a timed network-acceleration animation on ProgressScanningActivity, supplying its two
 * groups of steps, its texts, its animation file and the extras for the result screen. VIP state
 * comes from the intent, defaulting to AppConfigUtil.isInAdVipState(), and is read before
 * super.onCreate so it is set before any hook runs. The result percentages are drawn at random.
 * VIP runs get shorter steps, a non-looping VIP animation and an extra bonus figure.
 */
package com.dorrito.mrtq.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.base.ProgressScanningActivity;
import com.dorrito.mrtq.toastlib.ToastLib;
import com.dorrito.mrtq.util.AppConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 网络加速
 */
public class NetAccelerationActivity extends ProgressScanningActivity {
    public static final String EXTRA_VIP = "run_vip";
    public static final String EXTRA_EXPERIENCE_VIP = "experience_vip";
    boolean isInVip;
    boolean isExperienceVip=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isInVip=getIntent().getBooleanExtra(EXTRA_VIP, AppConfigUtil.isInAdVipState());
        isExperienceVip=getIntent().getBooleanExtra(EXTRA_EXPERIENCE_VIP, false);
        super.onCreate(savedInstanceState);
        if(isInVip){
            // VIP colours the header and percentage text; these views are used only after
            // super.onCreate.
            tv_content_head.setTextColor(Color.parseColor("#FFF9A5"));
            tv_percentage.setTextColor(Color.parseColor("#FFF9A5"));
        }
        AnalyticsUtils.form2Ref("Weather_tools_network_speed_ing_page", "ref");
        AnalyticsUtils.log3("Weather_tools_network_speed_ing");
    }

    @Override
    protected List<GroupItem> getGroupItems() {
        List<GroupItem> mGroup = new ArrayList<>();
        GroupItem groupItem = new GroupItem();
        groupItem.groupName = "信号增强";
        List<ItemBean> items = new ArrayList<ItemBean>();
        ItemBean itemBean = new ItemBean("提示信号状态稳定性");
        // Step delay is 1 s for VIP and 3 s otherwise, so the two steps add up to 2 s or 6 s of
        // delay.
        itemBean.delayMillis = isInVip ? 1_000L : 3_000L;
        items.add(itemBean);
        groupItem.itemBeans = items;
        mGroup.add(groupItem);

        groupItem = new GroupItem();

        groupItem.groupName = "网络连接速率提升";
        items = new ArrayList<ItemBean>();
        itemBean = new ItemBean("加速关键网络节点");
        // Same values as the first step, with the condition written negated.
        itemBean.delayMillis = !isInVip ? 3_000L : 1_000L;
        items.add(itemBean);
        groupItem.itemBeans = items;
        mGroup.add(groupItem);
        return mGroup;
    }

    @Override
    protected void processResultIntent(Intent intent) {
        super.processResultIntent(intent);
        Random random = new Random();
        // nextInt(11) gives 0..10, so num1 is 10..20.
        int num1 = random.nextInt(11) + 10;

        if(isInVip){
            // n is num1 - 5, so 5..15; the max keeps the bound passed to nextInt at 1 or more.
            // num3 is then 5..num1-1, e.g. num1 = 12 gives n = 7 and num3 in 5..11.
            int n = Math.max(num1 - 5, 1);
            int num3 = random.nextInt(n) + 5;
            intent.putExtra("extra_description1", "网速" + num1 + "%↑" + " + ");
            // Trial VIP labels the bonus as a trial instead of VIP-only.
            if(isExperienceVip){
                intent.putExtra("text1_special", num3 + "%↑" + "（体验）");
            }else {
                intent.putExtra("text1_special", " VIP专属" + num3 + "%↑");
            }
        }else {
            intent.putExtra("extra_description1", "已为您提升" + num1 + "%网速");
        }


        intent.putExtra("extra_description2", "专属加速，快人一步");
        // extra_from names this screen as the source for the result page.
        intent.putExtra("extra_from", "NetAccelerationActivity");

        //数据打点
        AnalyticsUtils.form2Ref("Weather_tools_network_speed_done_page", "Weather_tools_network_speed_ing_page");
        AnalyticsUtils.log3("Weather_tools_network_speed_complete");
    }

    @Override
    protected String getLottieJsonName() {
        if(isInVip){
            return "network_acceleration_vip.json";
        }else {
            return "network_acceleration_ordinary.json";
        }
    }

    @Override
    protected boolean getLottieIfLoop() {
        // Only the ordinary animation loops.
        return !isInVip;
    }

    /**
     * Back is swallowed with a toast, so the run cannot be left midway.
     */
    @Override
    public void onBackPressed() {
        ToastLib.showShortBottomToast(this,"正在进行网络加速，请等待");
    }

    @Override
    protected long getIntervalMillis() {
        // Returns 0; step timing here is set per item through delayMillis.
        return 0;
    }

    @Override
    protected String getBackText() {
        return "网络加速";
    }

    @Override
    protected String getContentHeaderText() {
        return "网络加速中";
    }

    @Override
    protected boolean getIfShowPercent() {
        return true;
    }
}
