/*
 * Starts from start(), which packs the source, ref and the caller's class name into the intent.
 * onCreate builds the loading fragment from those extras and places it in fl_container. The screen
 * then advances through BoostCallback: onBoostLoadingFinished swaps in the progress fragment, and
 * onBoostProgressFinished swaps in the transition fragment, handing it whatever ad view
 * fullScreenAD has stored by then. The status field tracks the current stage for logging and for
 * the back-press ad call.
 */
package com.dorrito.mrtq.boost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.ad.AdsHelper;
import com.dorrito.mrtq.base.BaseUsagePermissionActivity;
import com.dorrito.mrtq.boost.loading.BoostLoadingFragment;
import com.dorrito.mrtq.boost.progress.BoostProgressFragment;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.databinding.BoostActivityBinding;
import com.dorrito.mrtq.generaltransition.GeneralTransitionFragment;

import java.util.List;

/**
 * Memory boost screen. It lists the running apps, runs the progress fragment, then a transition
 * result page, and preloads a full-screen ad for that page plus a back-press ad.
 */
public class BoostActivity extends BaseUsagePermissionActivity implements BoostCallback {

    public static final String TAG = BoostActivity.class.getSimpleName();

    private BoostActivityBinding mBinding;

    public static boolean usagePermissions = true;

    private BoostLoadingFragment mBoostLoadingFragment;

    /**
     * Stays null until the ad callback delivers a view; if progress finishes first, the transition
     * page receives null.
     */
    private MJAdView fullResultAds;
    /**
     * Moves through loading, loadingFinish and progressFinish, then goes back to empty once the
     * transition page is committed.
     */
    private String status = "";

    /**
     * The source extra is added only when the context is an Activity; from any other context it is
     * absent.
     */
    public static void start(Context context, String from, String ref) {
        Intent intent = new Intent(context, BoostActivity.class);
        intent.putExtra("com.dorrito.mrtq.from", from);
        intent.putExtra("ref", ref);
        if (context instanceof Activity) {
            intent.putExtra("source", ((Activity) context).getClass().getName());
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout so that setupBoostLoadingFragment, called from here and from
        // onUsageAccess, reuses this one instance, built from the from and ref extras as they are
        // now.
        mBoostLoadingFragment = BoostLoadingFragment.newInstance(getIntent().getStringExtra("com.dorrito.mrtq.from"),getIntent().getStringExtra("ref"));
        mBinding = DataBindingUtil.setContentView(this, R.layout.boost_activity);
        // A missing extra yields false, since equals is called on the literal; because the field
        // is static, the most recently created instance sets it for all.
        usagePermissions = "permission".equals(getIntent().getStringExtra("permission"));
        setupToolbar();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Starts the result ad load before any fragment is attached; its view is read only when
        // progress finishes.
        fullScreenAD();
        AdsHelper.loadBackAds(this);
        // Lists the running apps first; the loading fragment then moves on to the progress
        // fragment.
        setupBoostLoadingFragment();
    }

    private void setupToolbar() {
        mBinding.toolbar.setTitle(R.string.memory_boost_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBinding.toolbar.setElevation(0);
        }
        setSupportActionBar(mBinding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("status", status);
                onBackPressedSupport();
            }
        });
    }

    /**
     * Counts presses for the whole activity lifetime and is never reset.
     */
    private int backCount = 0;

    @Override
    public void onBackPressedSupport() {
        Log.i("status", status);
        // First press: backCount becomes 1, so with usagePermissions false the current status and
        // message go to AdsHelper.showBackAds instead of leaving. Second press: 2 > 1, so the
        // default back handling runs regardless.
        if (++backCount > 1) {
            super.onBackPressedSupport();
            return;
        }
        if (usagePermissions) {
            super.onBackPressedSupport();
        } else {
            AdsHelper.showBackAds(this, mBinding.flContainer, status, "超级加速中，请稍后");
        }
    }

    @Override
    public void onUsageAccess() {
        // Once usage access is granted, this reloads the full-screen ad and attaches the loading
        // fragment, unless onCreate has already put a page in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) return;
        fullScreenAD();
        setupBoostLoadingFragment();
    }

    @Override
    public boolean isNeedLaunchMain() {
        // Only the lock-screen boost source returns false; every other source defers to the base
        // class.
        if ("lock_screen_memory_boost".equals(getIntent().getStringExtra("com.dorrito.mrtq.from"))) {
            return false;
        } else {
            return super.isNeedLaunchMain();
        }
    }

    private void setupBoostLoadingFragment() {
        Log.i("status", "setupBoostLoadingFragment");
        status = "loading";
        FragmentManager fm = getSupportFragmentManager();
        // Two guards prevent a duplicate: the cached instance must not already be added, and no
        // fragment with its tag may exist in the manager, such as one restored after recreation.
        if (!mBoostLoadingFragment.isAdded()) {
            Fragment restoredFragment = fm.findFragmentByTag(BoostLoadingFragment.TAG);
            if (restoredFragment == null) {
                // commitAllowingStateLoss lets this run even after state has been saved, at the
                // cost that the change can be lost if the activity is later restored.
                fm.beginTransaction()
                        .replace(R.id.fl_container, mBoostLoadingFragment, BoostLoadingFragment.TAG)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onBoostLoadingFinished() {
        status = "loadingFinish";
        Log.i("status", "onBoostLoadingFinished");
        if ("phone_info_status_memory_boost".equals(getIntent().getStringExtra("com.dorrito.mrtq.from"))) {
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, BoostProgressFragment.newInstance(getIntent().getStringExtra("com.dorrito.mrtq.from"), getIntent().getStringExtra("ref")))
                .commitAllowingStateLoss();
        AnalyticsUtils.log3("Weather_tools_super_speed_run_app");
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void onBoostProgressFinished(String finishPage, String ref) {
        status = "progressFinish";
        Log.i("status", "onBoostProgressFinished");
        // These two markers overwrite the "from" extra, so the transition page sees the finish
        // page name instead of the original source.
        if (!TextUtils.isEmpty(finishPage) && finishPage.equals("boost_finish_page")) {
            getIntent().putExtra("com.dorrito.mrtq.from", "boost_finish_page");
        }

        if (!TextUtils.isEmpty(finishPage) && finishPage.equals("boost_cooler_finish_page")) {
            getIntent().putExtra("com.dorrito.mrtq.from", "boost_cooler_finish_page");
        }
        // fullResultAds is read at this moment; a later ad callback only updates the field, not
        // the fragment already created here.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, GeneralTransitionFragment.newInstance3(TAG, getIntent().getStringExtra("com.dorrito.mrtq.from"), fullResultAds, ref))
                .commitAllowingStateLoss();
        GuideSpUtil.getInstance(getApplicationContext()).setLong("ram_run_time", System.currentTimeMillis());
        status = "";
    }

    private void fullScreenAD() {
        // Uses the function-module ad position; only the first view of a successful load is kept,
        // and a null or empty list leaves fullResultAds unchanged.
        App.showAd(new MJAdConfig.Builder().activity(this).posId(AdPosId.FUNCTION_MODULE), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> adViewList) {
                Log.i("Ads", "GeneralTransitionFragment_onAdLoadSuccess");
                if (adViewList != null && adViewList.size() > 0) {
                    fullResultAds = adViewList.get(0);
                }
            }


            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
            }

            @Override
            public void onAdDismiss(MJAdView mjAdView) {
                super.onAdDismiss(mjAdView);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
    }
}
