package com.dorrito.guide;

import android.content.Context;
import android.os.BatteryManager;
import android.text.format.DateUtils;

import com.dorrito.lock.utils.GuideSpUtil;
import com.sdk.clean.cpu.CpuUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 外部引导弹窗：按 guide_config.file 和展示记录选择类型，记录展示次数
 */
public class GuideUtil {

    private static final String CONFIG_FILE_NAME = "guide_config.file";

    private static GuideUtil instance;
    private Context context;

    /**
     * 引导配置，类型 -> 配置项。引导页打开时清掉，下次选择时重新读文件
     */
    private final Map<Integer, JSONObject> map = new LinkedHashMap<>();

    public static GuideUtil getInstance(Context context) {
        if (instance == null) {
            instance = new GuideUtil();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * 在可以展示的引导里选最久没展示过的一个（一样久时按配置顺序），没有可展示的返回 0。
     * 可以展示：开关打开；距上次展示过了 interval 分钟；今天展示次数少于 num；
     * 对应功能（run 记录的时间）interval 分钟内没用过；4 需 CPU 温度不低于 cpu，5、18 需电量不高于 battery，6 需连着 WiFi
     */
    public int showGuideType() {
        if (map.isEmpty()) {
            loadMap();
        }
        GuideSpUtil guideSpUtil = GuideSpUtil.getInstance(context);
        long now = System.currentTimeMillis();
        int showType = 0;
        long showTypeImpTime = Long.MAX_VALUE;
        for (Map.Entry<Integer, JSONObject> entry : map.entrySet()) {
            JSONObject item = entry.getValue();
            String impKey = item.optString("key");
            long impTime = guideSpUtil.getLong(impKey, 0);
            long interval = item.optInt("interval") * 60 * 1000L;
            int impNum = DateUtils.isToday(impTime) ? guideSpUtil.getInt(impKey + "_num", 0) : 0;
            boolean canShow = item.optInt("switch") == 1
                    && now - impTime >= interval
                    && impNum < item.optInt("num")
                    && now - guideSpUtil.getLong(item.optString("run"), 0) >= interval
                    && isConditionMet(entry.getKey(), item);
            if (canShow && impTime < showTypeImpTime) {
                showType = entry.getKey();
                showTypeImpTime = impTime;
            }
        }
        return showType;
    }

    private boolean isConditionMet(int type, JSONObject item) {
        switch (type) {
            case 4:
                return getCpu() >= item.optInt("cpu");
            case 5:
            case 18:
                return getBatteryLevel(context) <= item.optInt("battery");
            case 6:
                return OutsideShowActivity.isWifiAvailable(context);
            default:
                return true;
        }
    }

    private void loadMap() {
        try (InputStream in = new FileInputStream(new File(context.getFilesDir(), CONFIG_FILE_NAME))) {
            byte[] buffer = new byte[in.available()];
            int len = in.read(buffer);
            JSONArray guides = new JSONObject(new String(buffer, 0, Math.max(len, 0), "UTF-8")).getJSONArray("guides");
            for (int i = 0; i < guides.length(); i++) {
                JSONObject item = guides.getJSONObject(i);
                map.put(item.getInt("type"), item);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录一次展示：时间和当天次数
     */
    public void guideUpData(String impTimeKey, String impNumKey) {
        GuideSpUtil guideSpUtil = GuideSpUtil.getInstance(context);
        int num = DateUtils.isToday(guideSpUtil.getLong(impTimeKey, 0)) ? guideSpUtil.getInt(impNumKey, 0) : 0;
        guideSpUtil.setLong(impTimeKey, System.currentTimeMillis());
        guideSpUtil.setInt(impNumKey, num + 1);
    }

    public void cleanMap() {
        map.clear();
    }

    /**
     * CPU 温度（℃）
     */
    public static int getCpu() {
        return Math.round(CpuUtils.getCpuTemp());
    }

    /**
     * 电量百分比
     */
    public static int getBatteryLevel(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
