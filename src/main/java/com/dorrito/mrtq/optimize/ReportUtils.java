package com.dorrito.mrtq.optimize;

import com.dorrito.analytics.AnalyticsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 唤醒相关的统计事件
 */
public class ReportUtils {

    public static void report(String event, Map<String, String> props) {
        AnalyticsUtils.log(event, new HashMap<String, Object>(props));
    }
}
