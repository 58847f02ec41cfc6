/*
 * Shows a full-screen prompt on the shared activity_outside_show layout. It fills either the top
 * banner or the bottom dialog, depending on an integer type read from the launching intent, and
 * sends the user to the splash screen with a per-type source tag when they tap the action button.
 * onCreate reads the type and binds every view through initView, and onResume then fills the panel
 * for that type, so the views must be bound before onResume runs. Types 3 and 18 count recently
 * used non-system apps from usage events and fall back to a random sample from AppInfoCache; the
 * other types show device readings or text passed in intent extras. Any button tap, pause or
 * unknown type finishes the activity with no exit animation, and a nested activity reuses the same
 * layout for install and uninstall prompts.
 */
package com.dorrito.guide;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.keep.basecommon.utils.BaseCommonUtil;
import com.sdk.clean.model.SDCardInfo;
import com.sdk.clean.utils.MemoryUtils;
import com.sdk.clean.utils.StorageUtil;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.R;
import com.dorrito.lock.utils.AppInfoCache;
import com.dorrito.lock.utils.StartActivityUtils;
import com.dorrito.lock.view.RoundImageViewWithShadowArrayView;
import com.dorrito.lock.view.RoundImageViewWithShadowArrayView2;
import com.dorrito.mrtq.util.NotificationUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class OutsideShowActivity extends AppCompatActivity {

    public static Drawable passingDrawable1 = null;
    public static final String OUTSIDE_SHOW_ACTIVITY = "OUTSIDE_SHOW_ACTIVITY";
    /**
     * Intent key that OutsideShowAppInstallActivity reads to pick its mode. OutsideShowActivity
     * itself reads its type from the separate key "showType" in onCreate.
     */
    public static final String EXTRA_SHOW_TYPE = "show_type";
    /**
     * Optional display text that replaces a computed value when present. Type 4 uses it for the
     * second line, type 5 for the battery figure, type 6 for the network name, type 10 for the
     * size text, and types 21 and 22 for the highlighted percentage. The nested activity reads a
     * package name from it instead.
     */
    public static final String EXTRA_VALUE_1 = "value_1";
    public static final String EXTRA_VALUE_2 = "value_2";
    public static final String EXTRA_VALUE_3 = "value_3";
    /**
     * Container of the top banner; only types 18, 21 and 22 make it visible, and each of them
     * fills its title, text, progress bar, icon row or button.
     */
    private View topView;
    private TextView top_tv_title;
    private TextView top_text1;
    private TextView top_text2;
    private ProgressBar top_progressBar;
    private RoundImageViewWithShadowArrayView2 top_arrayView;
    private ImageView top_img_leftIcon;
    private TextView top_button;

    /**
     * Container of the bottom dialog; only types 3, 4, 5, 6 and 10 make it visible and fill its
     * title, image, texts and button.
     */
    private View bottomView;
    private TextView bottom_tv_title;
    private TextView bottom_text1;
    private TextView bottom_text2;
    private ImageView bottom_img;
    private ViewGroup bottom_pop_area;
    private TextView tv_bottom_temp;
    private RoundImageViewWithShadowArrayView bottom_arrayView;
    private View top_close;
    private View bottom_close;
    private TextView bottom_button;
    /**
     * 0 默认
     * 3 运行加速, 4 CPU降温, 5 超强省电, 6 WiFi测速, 10 垃圾清理
     * 18 后台耗电, 21 空间清理, 22 内存加速
     */
    private int type = 0;

    @Override
    protected void onResume() {
        super.onResume();

        // The close listeners are attached before the switch, so they work in every branch,
        // including those that finish right away.
        top_close.setOnClickListener(v -> {
            finish();
        });

        bottom_close.setOnClickListener(v -> {
            finish();
        });

        switch (type) {
            case 3:
                {
                    // At most 5 icons are gathered for the bottom icon row. packageSet holds every
                    // package already seen, so the fallback pass further down never repeats a
                    // package taken from the usage events.
                    final List<Drawable> topIconList = new ArrayList<>();
                    final Set<String> packageSet = new HashSet<>();
                    // Stays true below Android M, when usage access is not granted, or when the
                    // usage pass finds no icon. In any of these cases the random fallback below is
                    // run.
                    boolean titleIsDefault = true;
                    int appCount = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isAppUsagePermissionGranted()) {
                            // 统计最近一小时内使用过的非系统应用
                            UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                            long currentTimeMillis = System.currentTimeMillis();
                            // Queries events from the last hour: 60 * 60 * 1000 = 3,600,000 ms.
                            // The long suffix keeps the product in long arithmetic before it is
                            // subtracted from the current time.
                            UsageEvents usageEvents = usageStatsManager.queryEvents(currentTimeMillis - (60 * 60 * 1000L), currentTimeMillis);
                            while (usageEvents.hasNextEvent()) {
                                // A fresh Event object is filled by getNextEvent on each pass of
                                // the loop.
                                UsageEvents.Event event = new UsageEvents.Event();
                                usageEvents.getNextEvent(event);

                                // Events from this app itself are skipped, so it never counts
                                // itself or shows its own icon.
                                if (TextUtils.equals(event.getPackageName(), OutsideShowActivity.this.getPackageName())) {
                                    continue;
                                }

                                {
                                    // Null when the package is no longer installed or its info
                                    // cannot be read; such a package can still be counted below,
                                    // but it adds no icon.
                                    Drawable icon = getInstalledAppIconDrawable(event.getPackageName());

                                    if (icon != null) {
                                        // An icon is added only while fewer than 5 are held, and
                                        // only for a package that is seen for the first time and
                                        // is not a system app.
                                        if (topIconList.size() < 5) {
                                            if (!packageSet.contains(event.getPackageName())) {
                                                if (!AppInfoCache.isSystemApp(event.getPackageName())) {
                                                    topIconList.add(icon);
                                                }
                                            }
                                        }
                                    }

                                    // appCount counts each distinct non-system package whether or
                                    // not it has an icon or the cap is reached. For example, 7
                                    // distinct user apps give appCount 7 but only 5 icons.
                                    if (!packageSet.contains(event.getPackageName())) {
                                        if (!AppInfoCache.isSystemApp(event.getPackageName())) {
                                            appCount++;
                                        }
                                    }

                                    // The package is recorded only after both checks above, so
                                    // those checks see only earlier events and a repeated package
                                    // is counted once.
                                    packageSet.add(event.getPackageName());
                                }

                            }

                            // The fallback runs only when no icon was gathered. If some packages
                            // were counted but none had a loadable icon, appCount is kept and the
                            // fallback adds to it.
                            titleIsDefault = topIconList.size() == 0;
                        }
                    }

                    if (titleIsDefault) {
                        // nextInt(21) gives 0 to 20, so between 10 and 30 items are requested from
                        // the random sample.
                        int randomNum = new Random().nextInt(21) + 10;
                        List<AppInfoCache.AppItem> originList = AppInfoCache.getAppItems(false);
                        List<AppInfoCache.AppItem> randomList = AppInfoCache.getRandomAppItems(originList, randomNum);
                        for (AppInfoCache.AppItem info : randomList) {
                            // The app's own package and packages already taken from usage events
                            // are skipped, so neither adds to the count.
                            if (TextUtils.equals(info.package_name, OutsideShowActivity.this.getPackageName())) {
                                continue;
                            }

                            if (packageSet.contains(info.package_name)) {
                                continue;
                            }

                            Drawable icon = getInstalledAppIconDrawable(info.package_name);
                            if (icon != null) {
                                if (topIconList.size() < 5) {
                                    topIconList.add(icon);
                                }
                            }

                            // Unlike the usage pass, each remaining sampled item is counted even
                            // without an icon, and no system-app check is made here.
                            appCount++;

                            packageSet.add(info.package_name);
                        }
                    }

                    // With no counted apps there is nothing to show, so the activity closes
                    // instead of showing an empty dialog.
                    if (appCount != 0){
                        bottomView.setVisibility(View.VISIBLE);
                        bottom_tv_title.setText("运行加速");
                        bottom_arrayView.setVisibility(View.VISIBLE);
                        bottom_arrayView.setIconsShow(topIconList);

                        String num = appCount + "个";
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(num).append("应用导致手机卡顿");
                        // The red span covers the number plus its counter character. For example,
                        // appCount 12 gives "12个", so the span is [0, 3).
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2727")), 0, num.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        bottom_text1.setText(builder);

                        bottom_button.setText("立即加速");
                        // The memory figure is a fixed 80, not a reading from the device.
                        int memory = 80;
                        String mem = memory + "%";
                        String memoryText = "内存使用占比超过" + memory + "%";
                        SpannableStringBuilder builder2 = new SpannableStringBuilder();
                        builder2.append(memoryText);
                        // The span starts at 8, the length of the eight-character prefix before
                        // the number, and covers "80%" (length 3), so it is [8, 11).
                        builder2.setSpan(new ForegroundColorSpan(Color.parseColor("#2766FE")), 8, 8 + mem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        bottom_text2.setText(builder2);
                        bottom_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StartActivityUtils.startSplash(OutsideShowActivity.this, "out_side_show_boost");
                                AnalyticsUtils.log3("Weather_external_super_speed_bottom_click");
                                finish();
                            }
                        });
                        // Passes this type's two keys to GuideUtil each time the panel is shown.
                        // The other branches do the same with their own key pairs.
                        GuideUtil.getInstance(this).guideUpData("ram_guide_imp", "ram_guide_imp_num");
                        AnalyticsUtils.log3("Weather_external_super_speed_bottom");
                    }
                    else {
                        finish();
                    } }

                break;
            case 4:
                bottomView.setVisibility(View.VISIBLE);
                bottom_tv_title.setText("CPU降温");
                bottom_img.setImageResource(R.mipmap.outside_cool);
                bottom_pop_area.setVisibility(View.VISIBLE);
                // The centre bubble shows the value from GuideUtil.getCpu(); this is the only
                // branch that makes that bubble area visible.
                tv_bottom_temp.setText(String.valueOf(GuideUtil.getCpu()));
                bottom_text1.setText("手机过热！");
                String text2 = getIntent().getStringExtra(EXTRA_VALUE_1);
                // Without the extra, nextInt(41) + 5 gives a count between 5 and 45.
                if (text2 == null)
                    text2 = (new Random().nextInt(41) + 5) + "个后台应用可以冻结";

                bottom_text2.setText(text2);
                bottom_button.setText("立即降温");
                bottom_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartActivityUtils.startSplash(OutsideShowActivity.this, "out_side_show_cpu_cooler");
                        AnalyticsUtils.log3("Weather_external_cpu_cool_bottom_click");
                        finish();
                    }
                });
                GuideUtil.getInstance(this).guideUpData("cpu_guide_imp", "cpu_guide_imp_num");
                AnalyticsUtils.log3("Weather_external_cpu_cool_bottom");
                break;
            case 5:
                bottomView.setVisibility(View.VISIBLE);
                bottom_tv_title.setText("超强省电");
                bottom_img.setImageResource(R.mipmap.outside_save);
                String text_5 = getIntent().getStringExtra(EXTRA_VALUE_1);
                if (text_5 == null)
                    text_5 = GuideUtil.getBatteryLevel(this) + "%";

                String batteryText = "手机电量仅剩" + text_5;
                SpannableStringBuilder builder3 = new SpannableStringBuilder();
                builder3.append(batteryText);
                // Offset 6 is the length of the six-character prefix, so "35%" gives a red span of
                // [6, 9).
                builder3.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2727")), 6, 6 + text_5.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                bottom_text1.setText(builder3);
                // This second line is fixed text in this branch and is never computed.
                bottom_text2.setText("22个后台应用可冻结");
                bottom_button.setText("立即优化");
                bottom_button.setOnClickListener(v -> {
                    StartActivityUtils.startSplash(this, "out_side_show_battery_saver");
                    AnalyticsUtils.log3("Weather_external_power_bottom_click");
                    finish();
                });
                GuideUtil.getInstance(this).guideUpData("battery_guide_imp", "battery_guide_imp_num");
                AnalyticsUtils.log3("Weather_external_power_bottom");
                break;
            case 6:
                bottomView.setVisibility(View.VISIBLE);
                bottom_tv_title.setText("WiFi测速");
                bottom_img.setImageResource(R.mipmap.strange_wifi);
                String ssid = getIntent().getStringExtra(EXTRA_VALUE_1);
                // getSSID returns an empty string when Wi-Fi is not connected, in which case the
                // quotes in the first line appear with nothing between them.
                if (ssid == null)
                    ssid = getSSID();
                bottom_text1.setText("连接到新WIFI“" + ssid + "”");
                bottom_text2.setText("精确测算当前网络速度");
                bottom_button.setText("立即测速");
                bottom_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartActivityUtils.startSplash(OutsideShowActivity.this, "out_side_show_net_monitor");
                        AnalyticsUtils.log3("Weather_external_wifi_measure_speed_bottom_click");
                        finish();
                    }
                });

                GuideUtil.getInstance(this).guideUpData("wifi_guide_imp", "wifi_guide_imp_num");
                AnalyticsUtils.log3("Weather_external_wifi_measure_speed_bottom");
                break;
            case 10:
                bottomView.setVisibility(View.VISIBLE);
                bottom_tv_title.setText("垃圾清理");
                bottom_img.setImageResource(R.mipmap.outside_clean);
                String text_10 = getIntent().getStringExtra(EXTRA_VALUE_1);
                if (text_10 == null)
                    text_10 = Formatter.formatFileSize(this, 100000);

                SpannableStringBuilder builder10 = new SpannableStringBuilder();
                builder10.append("检测到").append(text_10).append("垃圾");
                // Offset 3 is the length of the three-character prefix, so the red span covers
                // exactly the size text.
                builder10.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2727")),
                        3, 3 + text_10.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                bottom_text1.setText(builder10);
                bottom_text2.setText("过多垃圾造成手机卡顿，需立即清理！");
                bottom_button.setText("立即清理");
                bottom_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartActivityUtils.startSplash(OutsideShowActivity.this, "out_side_show_clean");
                        AnalyticsUtils.log3("Weather_external_clean_bottom_click");
                        finish();
                    }
                });

                GuideUtil.getInstance(this).guideUpData("clean_guide_imp", "clean_guide_imp_num");
                AnalyticsUtils.log3("Weather_external_clean_bottom");
                break;
            case 18:
                // Works like type 3 but fills the top banner, keeps at most 3 icons, and does not
                // close when appCount is 0; in that case the banner reads "0个".
                topView.setVisibility(View.VISIBLE);
                top_tv_title.setText("超强省电");
                top_arrayView.setVisibility(View.VISIBLE);

                final List<Drawable> topIconList = new ArrayList<>();
                final Set<String> packageSet = new HashSet<>();
                boolean titleIsDefault = true;
                int appCount = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isAppUsagePermissionGranted()) {
                        // 统计最近一小时内使用过的非系统应用
                        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                        long currentTimeMillis = System.currentTimeMillis();
                        UsageEvents usageEvents = usageStatsManager.queryEvents(currentTimeMillis - (60 * 60 * 1000L), currentTimeMillis);
                        while (usageEvents.hasNextEvent()) {
                            UsageEvents.Event event = new UsageEvents.Event();
                            usageEvents.getNextEvent(event);

                            if (TextUtils.equals(event.getPackageName(), OutsideShowActivity.this.getPackageName())) {
                                continue;
                            }

                            {
                                Drawable icon = getInstalledAppIconDrawable(event.getPackageName());

                                if (icon != null) {
                                    // Cap of 3 icons for the smaller top row, in place of the 5
                                    // used by type 3.
                                    if (topIconList.size() < 3) {
                                        if (!packageSet.contains(event.getPackageName())) {
                                            if (!AppInfoCache.isSystemApp(event.getPackageName())) {
                                                topIconList.add(icon);
                                            }
                                        }
                                    }
                                }

                                if (!packageSet.contains(event.getPackageName())) {
                                    if (!AppInfoCache.isSystemApp(event.getPackageName())) {
                                        appCount++;
                                    }
                                }

                                packageSet.add(event.getPackageName());
                            }

                        }

                        titleIsDefault = topIconList.size() == 0;
                    }
                }

                if (titleIsDefault) {
                    int randomNum = new Random().nextInt(21) + 10;
                    List<AppInfoCache.AppItem> originList = AppInfoCache.getAppItems(false);
                    List<AppInfoCache.AppItem> randomList = AppInfoCache.getRandomAppItems(originList, randomNum);
                    for (AppInfoCache.AppItem info : randomList) {
                        if (TextUtils.equals(info.package_name, OutsideShowActivity.this.getPackageName())) {
                            continue;
                        }

                        if (packageSet.contains(info.package_name)) {
                            continue;
                        }

                        Drawable icon = getInstalledAppIconDrawable(info.package_name);
                        if (icon != null) {
                            if (topIconList.size() < 3) {
                                topIconList.add(icon);
                            }
                        }

                        appCount++;

                        packageSet.add(info.package_name);
                    }
                }
                // Icons are set even when the list is empty.
                top_arrayView.setIconsShow(topIconList);

                SpannableStringBuilder builder18 = new SpannableStringBuilder();
                builder18.append(appCount + "个").append("应用在后台偷偷耗电");
                // The span length is recomputed from the same "count + 个" string, so it matches
                // the appended prefix, for example [0, 2) for "5个".
                builder18.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2727")),
                        0, (appCount + "个").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                top_text1.setText(builder18);
                top_button.setText("省电");
                top_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartActivityUtils.startSplash(OutsideShowActivity.this, "out_side_show_battery_saver2");
                        AnalyticsUtils.log3("Weather_external_power_top_click");
                        finish();
                    }
                });

                GuideUtil.getInstance(this).guideUpData("batter_low_guide_imp", "batter_low_guide_imp_num");
                AnalyticsUtils.log3("Weather_external_power_top");
                break;
            case 21:
                topView.setVisibility(View.VISIBLE);
                top_img_leftIcon.setImageResource(R.mipmap.baifen);
                top_progressBar.setVisibility(View.VISIBLE);
                top_progressBar.setMax(100);

                String storage = getIntent().getStringExtra(EXTRA_VALUE_2);
                // Defaults of total 1 and free 0 keep the division below defined when no card info
                // is returned, giving 100% used.
                long total = 1;
                long free = 0;
                SDCardInfo sdCardInfo = StorageUtil.getSDCardInfo();
                if (sdCardInfo != null) {
                    free = sdCardInfo.free;
                    total = sdCardInfo.total;
                }
                // For example, total 64 GB with 16 GB free gives 48 / 64 = 0.75, and 75 after
                // multiplying by 100; the int cast drops any fraction, so 75.9 becomes 75.
                int storageUse = (int) (((total - free) * 1.0 / total) * 100);
                top_progressBar.setProgress(storageUse);

                String text_21 = getIntent().getStringExtra(EXTRA_VALUE_1);
                if (text_21 == null)
                    text_21 = storageUse + "%";

                SpannableStringBuilder builder21 = new SpannableStringBuilder();
                builder21.append(text_21).append("空间已使用");
                builder21.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2727")),
                        0, text_21.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                top_text1.setText(builder21);
                top_button.setText("清理");

                top_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartActivityUtils.startSplash(OutsideShowActivity.this, "out_side_show_clean1");
                        AnalyticsUtils.log3("Weather_external_clean_top_click");
                        finish();
                    }
                });
                GuideUtil.getInstance(this).guideUpData("space_guide_imp", "space_guide_imp_num");
                AnalyticsUtils.log3("Weather_external_clean_top");

                break;
            case 22:
                topView.setVisibility(View.VISIBLE);
                top_img_leftIcon.setImageResource(R.mipmap.top_memory);
                top_progressBar.setMax(100);
                top_progressBar.setVisibility(View.VISIBLE);
                top_button.setText("加速");
                long totalMem=  MemoryUtils.getTotalMemory();
                long availMem=  MemoryUtils.getAvailMemory();
                // Same percentage rule as type 21: total 8 GB with 2 GB available gives (8 - 2) /
                // 8 * 100 = 75.
                int memUsePercent = (int) (((totalMem - availMem) * 1.0 / totalMem) * 100);

                String mem_22 = getIntent().getStringExtra(EXTRA_VALUE_1);
                if (mem_22 == null)
                    mem_22 = memUsePercent + "%内存";
                top_progressBar.setProgress(memUsePercent);

                SpannableStringBuilder builder22 = new SpannableStringBuilder();
                builder22.append(mem_22);
                builder22.append("使用已满");
                builder22.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2727")),
                        0, mem_22.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                top_text1.setText(builder22);
                top_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartActivityUtils.startSplash(OutsideShowActivity.this, "out_side_show_boost3");
                        AnalyticsUtils.log3("Weather_external_super_speed_top_click");
                        finish();
                    }
                });
                GuideUtil.getInstance(this).guideUpData("raw_h_guide_imp", "raw_h_guide_imp_num");
                AnalyticsUtils.log3("Weather_external_super_speed_top");
                break;
            default:
                // Type 0 (no extra) and any value not handled above close the activity without
                // showing anything.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requests an unspecified orientation on API 26 exactly and portrait on every other
        // version.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Clears the notification with NotificationUtil.NOTIFICATION_ID before the prompt is
            // shown.
            notificationManager.cancel(NotificationUtil.NOTIFICATION_ID);
        }
        // Read here and not in onResume, so a new intent delivered to a running instance does not
        // change the type.
        type = getIntent().getIntExtra("showType", 0);
        GuideUtil.getInstance(this).cleanMap();
        setContentView(R.layout.activity_outside_show);

        // Must run before onResume, which uses the bound fields without null checks.
        initView();
        // 外部 引导页 展示
        AnalyticsUtils.log2("Weather_external_guide_page");

    }

    /**
     * Looks up every view in both panels once. The fields stay valid for the life of the activity
     * because the layout is set only once in onCreate.
     */
    private void initView() {
        topView = findViewById(R.id.outside_top);
        bottomView = findViewById(R.id.outside_bottom);

        top_tv_title = findViewById(R.id.layout_outside_top_title);
        top_text1 = findViewById(R.id.layout_outside_top_text1);
        top_text2 = findViewById(R.id.layout_outside_top_text2);
        top_progressBar = findViewById(R.id.layout_outside_top_progress);
        top_arrayView = findViewById(R.id.layout_outside_top_round_icons);
        top_img_leftIcon = findViewById(R.id.layout_outside_top_icon);
        top_button = findViewById(R.id.layout_outside_top_button);

        bottom_tv_title = findViewById(R.id.layout_outside_bottom_dialog_title);
        bottom_text1 = findViewById(R.id.layout_outside_bottom_dialog_text1);
        bottom_text2 = findViewById(R.id.layout_outside_bottom_dialog_text2);
        bottom_img = findViewById(R.id.layout_outside_bottom_dialog_center_icon);
        bottom_pop_area = findViewById(R.id.layout_outside_bottom_dialog_center_icon_area);
        tv_bottom_temp = findViewById(R.id.layout_outside_bottom_pop_num);
        bottom_arrayView = findViewById(R.id.layout_outside_bottom_dialog_round_icon_view);

        top_close = findViewById(R.id.layout_outside_top_close);
        bottom_close = findViewById(R.id.layout_outside_bottom_dialog_close);
        bottom_button = findViewById(R.id.layout_outside_bottom_dialog_bottom_button);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing on pause makes the prompt disappear as soon as the user leaves it, so it never
        // comes back from the recents list in a stale state.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This activity shares the outer layout and binds only the bottom panel. It closes when the
     * "show_type" extra is missing or 0; otherwise its bottom panel shows the icon of the package
     * in EXTRA_VALUE_1 when that package is installed.
     */
    public static class OutsideShowAppInstallActivity extends AppCompatActivity {

        private View bottomView;
        private TextView bottom_tv_title;
        private TextView bottom_text1;
        private TextView bottom_text2;
        private ImageView bottom_img;
        private ViewGroup bottom_pop_area;
        private TextView tv_bottom_temp;
        private RoundImageViewWithShadowArrayView bottom_arrayView;
        private View bottom_close;
        private TextView bottom_button;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Orientation handling and notification clearing match the outer activity's onCreate.
            super.onCreate(savedInstanceState);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(NotificationUtil.NOTIFICATION_ID);
            }
            setContentView(R.layout.activity_outside_show);
            // The views are bound before the type check so that every path below can use them.
            init();

            int type = getIntent().getIntExtra(EXTRA_SHOW_TYPE, 0);
            // A missing or zero type means no prompt is shown, and the activity closes before any
            // view is filled.
            if (type == 0) {
                finish();
                return;
            }
            // EXTRA_VALUE_1 carries the package that was installed (type 1) or removed
            String packageName = getIntent().getStringExtra(EXTRA_VALUE_1);
            // Null for a package that is not installed, which is the normal case after an
            // uninstall, so the generic image is used below.
            Drawable icon = getInstalledAppIconDrawable(packageName);
            bottomView.setVisibility(View.VISIBLE);
            bottom_tv_title.setText("垃圾清理");
            if (icon != null) {
                bottom_img.setImageDrawable(icon);
            } else {
                bottom_img.setImageResource(R.mipmap.outside_clean);
            }
            // Type 1 shows the install wording; any other non-zero type shows the uninstall
            // wording.
            if (type == 1) {
                // Starts as the package name so that the text still names something when the label
                // lookup fails.
                CharSequence label = packageName;
                try {
                    PackageManager packageManager = getPackageManager();
                    label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bottom_text1.setText(label + "安装完成");
                bottom_text2.setText("安装包可以清理");
            } else {
                bottom_text1.setText("应用已卸载");
                bottom_text2.setText("卸载残留可以清理");
            }
            bottom_button.setText("立即清理");
            // Uses the same source tag as outer type 10. Unlike the outer branches, it logs no
            // analytics event.
            bottom_button.setOnClickListener(v -> {
                StartActivityUtils.startSplash(this, "out_side_show_clean");
                finish();
            });
            bottom_close.setOnClickListener(v -> finish());
        }

        /**
         * Binds only the bottom-dialog views; the top banner stays untouched in this activity.
         */
        private void init() {
            bottomView = findViewById(R.id.outside_bottom);
            bottom_tv_title = findViewById(R.id.layout_outside_bottom_dialog_title);
            bottom_text1 = findViewById(R.id.layout_outside_bottom_dialog_text1);
            bottom_text2 = findViewById(R.id.layout_outside_bottom_dialog_text2);
            bottom_img = findViewById(R.id.layout_outside_bottom_dialog_center_icon);
            bottom_pop_area = findViewById(R.id.layout_outside_bottom_dialog_center_icon_area);
            tv_bottom_temp = findViewById(R.id.layout_outside_bottom_pop_num);
            bottom_arrayView = findViewById(R.id.layout_outside_bottom_dialog_round_icon_view);

            bottom_close = findViewById(R.id.layout_outside_bottom_dialog_close);
            bottom_button = findViewById(R.id.layout_outside_bottom_dialog_bottom_button);
        }

        /**
         * A copy of the outer helper, because a static nested class cannot call an instance method
         * of the outer activity. It returns null when the package info or icon cannot be loaded.
         */
        private Drawable getInstalledAppIconDrawable(String packageName) {
            try {
                PackageManager packageManager = getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                return applicationInfo.loadIcon(packageManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * Resolves a package's icon through PackageManager. getApplicationInfo throws for a package
     * that is not installed, and the catch turns any exception into a null return, which callers
     * treat as no icon.
     */
    private Drawable getInstalledAppIconDrawable(String packageName) {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo.loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        // Every close path, whether a button, back press, pause or the default branch, goes
        // through here, so the activity always closes with no exit animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Checks the GET_USAGE_STATS app-op for this app's uid through the application context from
     * BaseCommonUtil. Only MODE_ALLOWED counts as granted, so MODE_DEFAULT returns false. Versions
     * below KitKat return true, and any exception returns false.
     */
    public static boolean isAppUsagePermissionGranted() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOpsManager = (AppOpsManager) BaseCommonUtil.getApp().getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        Process.myUid(), BaseCommonUtil.getApp().getPackageName());

                return mode == AppOpsManager.MODE_ALLOWED;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the current Wi-Fi network name without surrounding quotes, or an empty string when
     * Wi-Fi is not connected or no name is found.
     */
    public String getSSID()
    {
        if (!isWifiAvailable(this))
        {
            return "";
        }

        String ssid = "";

        // API 28 and up reads the name from the configured networks; API 24 to 27 and the two
        // listed 6.0.1 builds read the active network's extra info; all others read the connection
        // info.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            ssid = getSSID_P();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            ssid = getSSID_O();
        }
        else if (Build.MANUFACTURER.toLowerCase().equals("oppo") && Build.VERSION.RELEASE.equals("6.0.1"))
        {
            ssid = getSSID_O();
        }
        else if (Build.MANUFACTURER.toLowerCase().equals("vivo") && Build.VERSION.RELEASE.equals("6.0.1"))
        {
            ssid = getSSID_O();
        }
        else
        {

            WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

            // Every double quote is removed from the connection-info name in this branch.
            ssid = wifiInfo.getSSID().replaceAll("\"", "");
        }

        ssid = ssid.trim();

        // Strips one pair of surrounding quotes, so "\"Home\"" becomes Home. The length check
        // needs at least one character between the quotes.
        if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"')
        {
            return ssid.substring(1, ssid.length() - 1);
        }

        return ssid.trim();
    }


    /**
     * Returns the active network's extra info, which may hold the network name in quotes (getSSID
     * strips them), or an empty string when there is no active network or no extra info.
     */
    private String getSSID_O()
    {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        String extraInfo = "";
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getExtraInfo() != null)
        {
            extraInfo = networkInfo.getExtraInfo();

            if (!TextUtils.isEmpty(extraInfo))
            {
                return extraInfo;
            }
        }

        return "";
    }


    /**
     * Matches the current connection's network id against the configured networks and returns that
     * entry's SSID field. When no entry matches, for example when the id is -1 because there is no
     * connection, it returns an empty string.
     */
    @Nullable
    public String
    getSSID_P()
    {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null)
        {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int wifiId = wifiInfo.getNetworkId();
            for (WifiConfiguration wifiConfig : wifiManager.getConfiguredNetworks())
            {
                if (wifiConfig.networkId == wifiId)
                {
                    return wifiConfig.SSID;
                }
            }
        }

        return "";
    }


    /**
     * True only when the Wi-Fi network info reports the CONNECTED state. Connecting or other
     * states return false, which makes getSSID return an empty string.
     */
    public static boolean isWifiAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State state = networkInfo.getState();
        return NetworkInfo.State.CONNECTED == state;
    }

}
