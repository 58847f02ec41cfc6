/*
 * A tools tab whose entries each start a tool activity, with an ad at the bottom. Every launcher
 * first checks that getActivity() is non-null, and most add a "ref" extra naming this page. QR
 * scanning is gated in order: WiFi must be enabled, then the camera permission must be granted.
 * When the permission is missing on API 23 or above, it is requested with code 122, and
 * onRequestPermissionsResult handles the answer by posting a sticky TabEvent on grant instead of
 * opening the scanner. The ad is requested in onViewCreated and again each time the fragment is
 * shown after being hidden.
 */
package com.dorrito.mrtq.main.tool;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.StatusBarUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.activity.NetAccelerationActivity;
import com.dorrito.mrtq.activity.SettingsActivity;
import com.dorrito.mrtq.activity.SpeedActivity;
import com.dorrito.mrtq.battery.BatterySaverActivity;
import com.dorrito.mrtq.boost.BoostActivity;
import com.dorrito.mrtq.clean.CleanActivity;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.cpucooler.CpuCoolerActivity;
import com.dorrito.mrtq.event.TabEvent;
import com.dorrito.mrtq.toastlib.ToastLib;
import com.dorrito.mrtq.util.WifiUtil;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A plain Fragment that inflates R.layout.fragment_tools and wires its click targets in
 * onViewCreated.
 */
public class ToolsFragment extends Fragment {

    /**
     * Assigned in onViewCreated. The ad callback checks it for null, because a result can arrive
     * whenever the request completes.
     */
    private ViewGroup adContainer;
    private LottieAnimationView lav_vip;
    private ImageView iv_vip;

    public ToolsFragment() {
        // Required empty public constructor
    }

    /**
     * Each time the fragment becomes visible through a show or hide transaction, it reapplies the
     * dark status bar, logs the page entry again, calls setView and requests a fresh ad.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtil.darkMode(getActivity(), true);
            AnalyticsUtils.form2Ref("Weather_tools_tools_page", "Weather_main_page");
            setView();
            showAd();
        }
    }

    /**
     * On success the container is cleared first and then receives only the first ad of the list.
     * It stays empty if the list is null or empty, or if the view no longer exists. A failure is
     * only logged.
     */
    private void showAd() {
        App.showAd(new MJAdConfig.Builder().posId(AdPosId.TOOLS_PAGE_BOTTOM).activity(getActivity()), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                Log.i("MJAD", "onAdLoadSuccess:55112717");
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    if (list != null && list.size() > 0 && getView() != null) {
                        list.get(0).show("ToolsFragment", adContainer);
                    }
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel info) {
                super.onAdLoadFail(info);
                Log.i("MJAD", "onAdLoadFailed:55112717,info:" + info);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tools, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            StatusBarUtil.darkMode(getActivity(), true);
        }

        adContainer = view.findViewById(R.id.fragment_tools_ad_container);
        lav_vip = view.findViewById(R.id.lav_vip);

        // Logs the first page entry. Later entries are logged in onHiddenChanged when the fragment
        // is shown again.
        AnalyticsUtils.form2Ref("Weather_tools_tools_page", "Weather_main_page");

        view.findViewById(R.id.tools_qrcode_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Scanning needs WiFi to be enabled. Otherwise a toast is shown and the method
                    // returns before the analytics log below.
                    boolean open = WifiUtil.getInstance(getActivity()).isWifiEnable();
                    if (!open) {
                        ToastLib.showShortBottomToast(getActivity(), "只有开启WiFi，才能扫码连接哦~");
                        return;
                    }
                    // Below API 23 the permission is never requested here, so the code falls
                    // through and starts the scanner. From API 23 on, a missing permission
                    // triggers a request with code 122, and the scanner is not started on this
                    // click.
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 122);
                            return;
                        }
                    }

                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    // Starts the scanner with request code 112.
                    startActivityForResult(intent, 112);

                }
                // Reached only when the scanner was started or getActivity() was null. Every early
                // return above skips this event.
                AnalyticsUtils.log3("Weather_tools_item", "function", "scan");
            }
        });

        view.findViewById(R.id.tools_wifi_measure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before the null check, so each tap is counted even without an activity.
                // Unlike the other launchers, this one adds no "ref" extra.
                AnalyticsUtils.log3("Weather_tools_item", "function", "measure_speed");
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SpeedActivity.class);
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.tools_accelerate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Two gates are checked in order, each with its own toast. WiFi must be
                    // enabled (isWifiEnable), and it must also be connected and usable
                    // (isWifiAvailable). Failing either returns before the analytics log.
                    boolean open = WifiUtil.getInstance(getActivity()).isWifiEnable();
                    if (!open) {
                        ToastLib.showShortBottomToast(getActivity(), "只有开启WiFi，才能加速网络哦~");
                        return;
                    }
                    boolean conn = WifiUtil.isWifiAvailable(getActivity());
                    if (!conn) {
                        ToastLib.showShortBottomToast(getActivity(), "只有连接WiFi，才能加速网络哦~");
                        return;
                    }

                    Intent intent = new Intent(getActivity(), NetAccelerationActivity.class);
                    intent.putExtra("ref", "Weather_tools_tools_page");
                    getActivity().startActivity(intent);
                }

                AnalyticsUtils.log3("Weather_tools_item", "function", "network_speed");
            }
        });

        // This and the following launchers share one pattern: start the activity with a "ref"
        // extra when an activity exists, then log the item event unconditionally.
        view.findViewById(R.id.tools_power).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), BatterySaverActivity.class);
                    intent.putExtra("ref", "Weather_tools_tools_page");
                    getActivity().startActivity(intent);
                }
                AnalyticsUtils.log3("Weather_tools_item", "function", "power");
            }
        });

        view.findViewById(R.id.tools_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), CleanActivity.class);
                    intent.putExtra("ref", "Weather_tools_tools_page");
                    getActivity().startActivity(intent);
                }
                AnalyticsUtils.log3("Weather_tools_item", "function", "clean");
            }
        });

        view.findViewById(R.id.tools_boost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), BoostActivity.class);
                    intent.putExtra("ref", "Weather_tools_tools_page");

                    getActivity().startActivity(intent);
                }
                AnalyticsUtils.log3("Weather_tools_item", "function", "super_speed");
            }
        });

        view.findViewById(R.id.tools_cool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), CpuCoolerActivity.class);
                    intent.putExtra("ref", "Weather_tools_tools_page");
                    getActivity().startActivity(intent);
                }
                AnalyticsUtils.log3("Weather_tools_item", "function", "cpu_cool");
            }
        });

        view.findViewById(R.id.fragment_tools_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    intent.putExtra("ref", "Weather_tools_tools_page");
                    getActivity().startActivity(intent);
                }
                // Logs a single event name with no function parameter, unlike the tool items.
                AnalyticsUtils.log3("Weather_tools_setting");
            }
        });

        // 广告
        showAd();

        //VIP
        lav_vip.setOnClickListener(v -> {
        });
    }


    /**
     * Code 122 is the camera request made by the scan button. Only one permission was requested,
     * so grantResults[0] is its answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 122) {
            // grantResults is empty when the request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // On grant, a sticky TabEvent is posted through the default EventBus, so
                // subscribers that register later still receive it. The scanner itself is not
                // started here.
                EventBus.getDefault().postSticky(new TabEvent());

            } else {
                // getContext() is checked because the fragment may be detached by the time the
                // result arrives.
                if (getContext() != null) {
                    ToastLib.showShortBottomToast(getContext(), "没有获得照相机权限");
                }

                if (requestCode == 122) {
                    if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (getContext() != null) {
                            ToastLib.showShortBottomToast(getContext(), "没有获得照相机权限");
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
        // setView runs both on resume and whenever the fragment is shown again through
        // onHiddenChanged.
        setView();
    }

    private void setView() {

    }

}
