/*
 * Runs the junk-clean flow by swapping fragments in one container: scanning, then clean progress,
 * then a transition/result screen. onCreate sets up the toolbar, then lets the permission
 * dispatcher call setupFragment once storage access is granted. setupFragment starts loading two
 * ads and picks the first fragment from a configured time interval and any cached scan results.
 * Fragments report back through the CleanCallback methods, which move the flow to the next stage.
 * whichFragment records the current stage and drives back-button handling, which may show the
 * preloaded exit ad before finishing. The static fields cleanNum and refer are shared by every
 * instance.
 */
package com.dorrito.mrtq.clean;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.library.common.LogUtils;
import com.library.common.app.NetworkUtils;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.sdk.clean.CleanMaster;
import com.sdk.clean.model.RubbishCategory;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.ad.AdsHelper;
import com.dorrito.mrtq.base.BaseTransitionActivity;
import com.dorrito.mrtq.clean.progress.CleanProgressFragment;
import com.dorrito.mrtq.clean.scanning.CleanScanningFragment;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.databinding.CleanActivityBinding;
import com.dorrito.mrtq.dialog.CleanBackDialog;
import com.dorrito.mrtq.event.CleanBackEvent;
import com.dorrito.mrtq.generaltransition.GeneralTransitionFragment;
import com.dorrito.mrtq.toastlib.ToastLib;
import com.dorrito.mrtq.util.CleaningRuleConfig;
import com.dorrito.mrtq.util.ConfigApiUtil;
import com.dorrito.mrtq.util.NotificationUtils;
import com.dorrito.mrtq.util.RxBus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.PermissionRequest;

public class CleanActivity extends BaseTransitionActivity implements CleanCallback {

    /**
     * Returned by getTag and passed as the first argument when the transition fragment is built.
     */
    public static final String TAG = CleanActivity.class.getSimpleName();
    /**
     * Static and public, so its value outlives any single instance; an empty value sends a
     * scan-stage back press down the exit-ad path, otherwise it starts the back dialog's message.
     */
    public static String cleanNum = "";
    /**
     * Uses a fixed "from" value and leaves the static refer unchanged.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CleanActivity.class);
        intent.putExtra("com.dorrito.mrtq.from", "main_drawer_junk_files");
        context.startActivity(intent);
    }

    /**
     * The caller's class name is recorded only when the context is an Activity; ref is stored both
     * as an extra and in the static refer before launching.
     */
    public static void start(Context context, String from, String ref) {
        Intent intent = new Intent(context, CleanActivity.class);
        intent.putExtra("com.dorrito.mrtq.from", from);
        intent.putExtra("ref", ref);
        if (context instanceof Activity) {
            intent.putExtra("source", ((Activity) context).getClass().getName());
        }
        refer = ref;
        context.startActivity(intent);
    }

    private CleanActivityBinding mBinding;
    private CleanScanningFragment mCleanScanningFragment;
    private MJAdView fullResultAds;
    private MJAdView mjAdView;
    /**
     * Holds "CleanScan", "CleanTransition" or "CleanProgress"; any other value takes the last
     * branch of onBackPressedSupport. It starts as "CleanScan", so a back press before any
     * fragment is set is handled as the scan stage.
     */
    private String whichFragment = "CleanScan";
    /**
     * Written by start and overwritten in setupTransitionFragment.
     */
    private static String refer;
    /**
     * Counts back presses on the exit-ad paths; the second such press finishes the activity
     * whether or not the ad has been closed.
     */
    private int backCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupToolbar reads mBinding.toolbar; no fragment is added
        // until the permission check lets setupFragment run.
        mBinding = DataBindingUtil.setContentView(this, R.layout.clean_activity);
        setupToolbar();
        CleanActivityPermissionsDispatcher.setupFragmentWithPermissionCheck(this);
    }

    private void setupToolbar() {
        mBinding.toolbar.setTitle(R.string.junk_files_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBinding.toolbar.setElevation(0);
        }
        setSupportActionBar(mBinding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        if ("home_one_key_clean".equals(getIntent().getStringExtra("com.dorrito.mrtq.from"))) {

        }
        if ("ongoing_garbage".equals(getIntent().getStringExtra("com.dorrito.mrtq.from"))) {

        }
        AnalyticsUtils.form2Ref("Weather_tools_clean_select_page", getIntent().getStringExtra("ref"));
        // The toolbar's up arrow goes through the same stage-based back logic as the system back
        // key.
        mBinding.toolbar.setNavigationOnClickListener(v -> onBackPressedSupport());
    }

    /**
     * 退出广告
     */
    public void showBackAds() {
        // Dropping any earlier ad first means a skipped or failed load leaves mjAdView null, so a
        // later back press finishes at once.
        if (mjAdView != null)
            mjAdView = null;

        if (!NetworkUtils.isConnected())
            return;

        //退出广告
        if (!AdsHelper.getFunctionBackAdSwitch(this))
            return;

        // The loaded ad is only stored here; onBackPressedSupport shows it in flContainer, and
        // closing it finishes the activity.
        App.showAd(new MJAdConfig.Builder().
                activity(this).//Context, if it is an Activity, recommend the use of Activity
                posId(AdPosId.RESULT_BACK_AD_ID).//广告位id
                isSdkContainer(true), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> ads) {
                Log.i("Ads", "GeneralTransitionFragment_onAdLoadSuccess");
                if (ads != null && ads.size() > 0) {
                    // Only the first ad in the list is kept.
                    mjAdView = ads.get(0);
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
                System.out.println(errorModel.message + "_" + errorModel.code);
            }

            @Override
            public void onAdDismiss(MJAdView ad) {
                super.onAdDismiss(ad);
                Log.i("Ads", "GeneralTransitionFragment_onAdDismiss");
                finish();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.i("Ads", "GeneralTransitionFragment_onAdClicked");
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                // Each showing increments a counter and stores the time after which the next ad is
                // allowed: with the default of 3 minutes, 3 * 60 * 1000L = 180000 ms is added to
                // the current time.
                int shownCount = AdsSpUtil.getInstance(CleanActivity.this).getInt("main_func_i_n", 0);
                //广告间隔
                long adInterval = SPUtils.getInstance().getInt("main_ad_interval", 3) * 60 * 1000L;
                AdsSpUtil.getInstance(CleanActivity.this).setInt("main_func_i_n", shownCount + 1);
                AdsSpUtil.getInstance(CleanActivity.this).setLong("main_func_n_t", System.currentTimeMillis() + adInterval);
            }
        });
    }


    /**
     * Called by the permission dispatcher only after storage access is granted. Both ad loads
     * start first so they can finish while the user is on a fragment. A fresh scan is started when
     * the config check reports a timeout. Otherwise, cached categories reopen the scanning
     * fragment, and with no cache the flow jumps straight to the transition screen.
     */
    void setupFragment() {
        fullScreenAD();
        showBackAds();
        if (ConfigApiUtil.isTimeOut(this, "home_clean_btn_time", ConfigApiUtil.getIntParameter("home_clean_interval"))) {
            LogUtils.d("setupFragment needScan: true, start scan");
            setupCleanScanningFragment();
        } else {
            List<RubbishCategory> rubbishCategoryList = CleanMaster.getInstance().getRubbishCategorylist();
            // A null list and an empty list are handled the same way.
            if (rubbishCategoryList != null && !rubbishCategoryList.isEmpty()) {
                LogUtils.d("setupFragment needScan: false, show cache list");
                setupCleanScanningFragment();
            } else {
                LogUtils.d("setupFragment needScan: false, no cache");
                // The "from" extra is rewritten unless it is empty or equals
                // "phone_info_status_junk_files"; setupTransitionFragment later passes this value
                // to the transition fragment.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("com.dorrito.mrtq.from")) &&
                        !"phone_info_status_junk_files".equals(getIntent().getStringExtra("com.dorrito.mrtq.from"))) {
                    getIntent().putExtra("com.dorrito.mrtq.from", "rubbish_clean_clooler_finish_page");
                }

                // Resets the selected size to zero, since nothing is cleaned on this path.
                CleanMaster.getInstance().setSelectedSize(0L);
                setupTransitionFragment();
            }
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, then the dispatcher decides whether setupFragment may run.
        CleanActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The dialog cannot be dismissed without a choice. Allow re-requests the permission. Deny
     * calls cancel, which does nothing, so setupFragment never runs and the container stays empty.
     */
    void showRationaleForSdcard(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.permission_rationale_button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.permission_rationale_button_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(R.string.permission_rationale_storage)
                .show();
    }

    @Override
    public void onBackPressedSupport() {
        // Scan stage example: with cleanNum empty and an exit ad loaded, the first press shows the
        // ad (backCount 1). A second press makes backCount 2, which is over 1, so it finishes.
        if (whichFragment.equals("CleanScan")) {
            if (TextUtils.isEmpty(cleanNum)) {
                backCount++;
                if (backCount > 1) {
                    finish();
                    return;
                }
                if (mjAdView != null) {
                    mjAdView.show(mBinding.flContainer);
                } else {
                    finish();
                }
            } else {
                // With a pending amount, a confirm dialog appears instead: the left button leaves
                // the activity and the right button starts one-key cleaning.
                CleanBackDialog dialog = new CleanBackDialog(this, cleanNum + "垃圾未清理，垃圾过多会造成手机卡顿，是否继续清理？");
                dialog.setOnCleanBackDialogListener(new CleanBackDialog.OnCleanBackDialogListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onRightClick() {
                        AnalyticsUtils.log3("Weather_tools_clean_continue_dialog_ok");
                        // The fragment is looked up in the container, because
                        // mCleanScanningFragment is only set when an existing fragment was found
                        // earlier.
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
                        if (fragment instanceof CleanScanningFragment) {
                            mCleanScanningFragment = (CleanScanningFragment) fragment;
                            mCleanScanningFragment.clickOneKey();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                AnalyticsUtils.log3("Weather_tools_clean_continue_dialog");
            }
        } else if (whichFragment.equals("CleanTransition")) {
            // Subscribers receive CleanBackEvent before this method decides whether to show the
            // exit ad or finish.
            EventBus.getDefault().post(new CleanBackEvent());

            backCount++;
            if (backCount > 1) {
                finish();
                return;
            }
            if (mjAdView != null) {
                if (mBinding.flContainer != null) {
                    mjAdView.show(mBinding.flContainer);
                } else {
                    finish();
                }
            } else {
                finish();
            }


        } else if (whichFragment.equals("CleanProgress")) {
            // Back presses are ignored while cleaning runs; only a toast is shown.
            ToastLib.showShortBottomToast(this, "正在努力清理垃圾中");
        } else {
            // Any other stage value falls back to the same two-press exit-ad logic.
            backCount++;
            if (backCount > 1) {
                finish();
                return;
            }
            if (mjAdView != null) {
                mjAdView.show(mBinding.flContainer);
            } else {
                finish();
            }

        }
    }

    private void setupCleanScanningFragment() {
        whichFragment = "CleanScan";
        if (!TextUtils.isEmpty(getIntent().getStringExtra("com.dorrito.mrtq.from")) &&
                !"phone_info_status_junk_files".equals(getIntent().getStringExtra("com.dorrito.mrtq.from"))) {
            getIntent().putExtra("com.dorrito.mrtq.from", "rubbish_clean_finish_page");
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An existing scanning fragment in the container is reused, so a recreated activity does
        // not stack a second one.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_container);
        if (fragment instanceof CleanScanningFragment) {
            mCleanScanningFragment = (CleanScanningFragment) fragment;
        }
        if (mCleanScanningFragment == null) {
            // commitAllowingStateLoss lets the replace happen even after state has been saved,
            // such as from a permission callback, at the cost of losing it on restore.
            fragmentManager.beginTransaction()
                    .replace(R.id.fl_container, CleanScanningFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Switches to the progress stage, where back presses are ignored.
     */
    private void setupCleanProgressFragment() {
        if ("phone_info_status_junk_files".equals(getIntent().getStringExtra("com.dorrito.mrtq.from"))) {

        }
        whichFragment = "CleanProgress";
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.fl_container, CleanProgressFragment.newInstance("Weather_tools_clean_select_page"))
                .commitAllowingStateLoss();
    }

    @Override
    public void onCleanScanningFinished() {
        // Subscribers receive the cache event before the progress fragment replaces the scanning
        // one.
        RxBus.getInstance().send(new RxBus.CleanAppCacheEvent());
        setupCleanProgressFragment();
    }

    @Override
    public void onCleanProgressFinished() {
        // The screen changes first, so a failure when posting the notification, which is caught
        // below, does not stop the flow.
        setupTransitionFragment();
        CleaningRuleConfig.putTimeStamp("GarbageCleaning");
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Reusing id 101 replaces any earlier notification posted with that id.
            notificationManager.notify(101, NotificationUtils.getInstance().createNotification2());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * refer is overwritten here. fullResultAds is passed as it is at this moment, so it is still
     * null if its load has not finished.
     */
    private void setupTransitionFragment() {
        whichFragment = "CleanTransition";
        FragmentManager fragmentManager = getSupportFragmentManager();
        refer = "Weather_tools_clean_ing_page";
        fragmentManager.beginTransaction()
                .replace(R.id.fl_container, GeneralTransitionFragment.newInstance3(TAG, getIntent().getStringExtra("com.dorrito.mrtq.from"), fullResultAds, refer))
                .commitAllowingStateLoss();
        GuideSpUtil.getInstance(getApplicationContext()).setLong("clean_run_time", System.currentTimeMillis());
        AnalyticsUtils.log3("Weather_tools_clean_complete");
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onDestroy() {
        // Drops the ad references when the activity is destroyed.
        super.onDestroy();
        if (mjAdView != null)
            mjAdView = null;
        if (fullResultAds != null)
            fullResultAds = null;
    }


    /**
     * Loads the FUNCTION_MODULE ad into fullResultAds. It is never shown here and is only handed
     * to the transition fragment.
     */
    private void fullScreenAD() {
        App.showAd(new MJAdConfig.Builder().
                activity(this).//Context, if it is an Activity, recommend the use of Activity
                posId(AdPosId.FUNCTION_MODULE), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> ads) {
                Log.i("Ads", "GeneralTransitionFragment_onAdLoadSuccess");
                if (ads != null && ads.size() > 0) {
                    fullResultAds = ads.get(0);
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
            }

            @Override
            public void onAdDismiss(MJAdView ad) {
                super.onAdDismiss(ad);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
    }
}
