/*
 * Shows the screen that follows a finished tool: a header row built from the passed descriptions,
 * icon and colour, a content feed fetched page by page through SkyDexCpu with room for one ad row,
 * and a separate list read from the local result database. The factory methods pack their
 * arguments into a Bundle and keep the newest instance in a static field, so that making another
 * one first finishes the activity hosting the previous one. onCreate unpacks the arguments,
 * onViewCreated builds the local list and, when online, the feed adapter and manager, and
 * onActivityCreated colours the bars, loads database rows and 200 ms later asks for ads. Ads that
 * load later are handed to MyAdBdAdapter, which shifts feed rows down to make room.
 */
package com.dorrito.mrtq.generalresult;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.library.common.LogUtils;
import com.library.common.app.NetworkUtils;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.siyiniao.www.mobilesafe.SkyDexCpu;
import com.siyiniao.www.mobilesafe.SkyDexCpuRequestParameter;
import com.siyiniao.www.mobilesafe.SkyDexCpuResponse;
import com.siyiniao.www.mobilesafe.SkyPermissionSettings;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.ad.AdsHelper;
import com.dorrito.mrtq.adapter.GeneralResultListAdapter;
import com.dorrito.mrtq.adapter.NativeCPUAdapter;
import com.dorrito.mrtq.base.BaseFragment;
import com.dorrito.mrtq.base.BaseWebViewActivity;
import com.dorrito.mrtq.battery.BatterySaverActivity;
import com.dorrito.mrtq.bean.GeneralResultInfo;
import com.dorrito.mrtq.clean.CleanActivity;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.cpucooler.CpuCoolerActivity;
import com.dorrito.mrtq.databinding.GeneralResultFragmentBinding;
import com.dorrito.mrtq.db.LocalGeneralResultInfoDataSource;
import com.dorrito.mrtq.util.AppConfigUtil;
import com.dorrito.mrtq.util.DeviceUtils;
import com.dorrito.mrtq.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The SkyDexCpu manager is built with this fragment as its listener, so feed pages and errors come
 * back through onLoaded, onError, onNoData and the other callbacks below.
 */
public class GeneralResultFragment extends BaseFragment implements SkyDexCpu.SkyDexCpuEventListener {

    public static final String REF = "ref";
    //from页面 来源
    public static final String ARGS_FROM = "com_from";
    /**
     * Row of mData that removeAd checks and drops when it holds an entry of type 2.
     */
    private static final int ADINDEX = 0;
    public static final String TAG = "GeneralResultFragment";

    /**
     * Bundle keys, written by the newInstance overloads and read back in onCreate.
     */
    private static final String ARGS_TAG = "com.dorrito.mrtq.args_tag";
    private static final String ARGS_DESCRIPTION = "com.dorrito.mrtq.args_description";
    private static final String ARGS_DESCRIPTION2 = "com.dorrito.mrtq.args_description2";
    private static final String ARGS_DESCRIPTION1_SPECIAL = "com.dorrito.mrtq.args_description1_special";

    private GeneralResultListAdapter mAdapter;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private String mTag;
    private String mDescription = "";
    private String mDescription2 = "";
    private String mDescription1_special;
    private String from;

    /**
     * Stays null until loadData delivers its first result, so removeAd may only run after that.
     */
    private List<GeneralResultInfo> mData;
    private String ref = "";
    private GeneralResultFragmentBinding mBinding;
    /**
     * Both hold -1 when no value was given, which selects the default icon and colour.
     */
    private int leftIconRes;
    private int headColor;
    private boolean isOverlayPermission = false;

    @Override
    protected String getFragmentName() {
        // With tag "Clean" this gives "Clean_ResultFragment"; a null tag gives
        // "null_ResultFragment" by string concatenation.
        return mTag + "_" + "ResultFragment";
    }

    /**
     * Newest instance made by any factory, used by closeOtherGeneralResultActivity to finish the
     * screen it sits in.
     */
    public static GeneralResultFragment generalResultFragment;
    public static boolean isGeneralResultFragmentEntered;
    /**
     * This overload and the next leave the icon and colour unset, so onCreate reads -1 for both;
     * this one also leaves from and ref null.
     */
    public static GeneralResultFragment newInstance(String tag, String description, String description2) {
        // Runs before the new fragment is stored, so it finishes the previous result screen rather
        // than the one being built.
        closeOtherGeneralResultActivity();
        Bundle args = new Bundle();
        GeneralResultFragment fragment = new GeneralResultFragment();
        args.putString(ARGS_TAG, tag);
        args.putString(ARGS_DESCRIPTION, description);
        args.putString(ARGS_DESCRIPTION2, description2);
        fragment.setArguments(args);
        generalResultFragment=fragment;
        return fragment;
    }

    private final String YOUR_APP_ID = "YOUR_APP_ID";
    /**
     * Channel passed to every feed page request in loadAd.
     */
    private int mChannelId = 1022;
    /**
     * onLoaded appends each page here and the feed adapter is built over it; nothing clears it, so
     * pages accumulate.
     */
    private final List<SkyDexCpuResponse> feedList = new ArrayList<>();
    private MyAdBdAdapter nativeCPUAdapter;
    /**
     * First request uses page 1, and each pull-to-load-more raises it by one before asking.
     */
    private int mPageIndex = 1;
    private SkyDexCpu mCpuManager;

    public static GeneralResultFragment newInstance(String tag, String description, String description2, String from, String ref) {
        closeOtherGeneralResultActivity();
        Bundle args = new Bundle();
        GeneralResultFragment fragment = new GeneralResultFragment();
        args.putString(ARGS_TAG, tag);
        args.putString(ARGS_DESCRIPTION, description);
        args.putString(ARGS_DESCRIPTION2, description2);
        args.putString(ARGS_FROM, from);
        args.putString(REF, ref);
        fragment.setArguments(args);
        generalResultFragment=fragment;
        return fragment;
    }

    /**
     * Only this overload sets the highlighted description part, the icon and the header colour.
     */
    public static GeneralResultFragment newInstance(String tag, String description, String description2,String description1,String from, String ref, Integer leftIconRes,Integer headColor) {
        closeOtherGeneralResultActivity();
        Bundle args = new Bundle();
        GeneralResultFragment fragment = new GeneralResultFragment();
        args.putString(ARGS_TAG, tag);
        args.putString(ARGS_DESCRIPTION, description);
        args.putString(ARGS_DESCRIPTION2, description2);
        args.putString(ARGS_DESCRIPTION1_SPECIAL, description1);
        args.putString(ARGS_FROM, from);
        args.putString(REF, ref);
        // A null Integer becomes -1, the same sentinel onCreate uses as its default, so opaque
        // white (packed as -1) cannot be chosen as a header colour.
        args.putInt("leftIconRes",leftIconRes!=null?leftIconRes:-1);
        args.putInt("headColor",headColor!=null?headColor:-1);
        fragment.setArguments(args);
        generalResultFragment=fragment;
        return fragment;
    }
    //关闭其他的结果页面
    public static void closeOtherGeneralResultActivity() {
        // If the old fragment has no activity, getActivity returns null, the call throws, the
        // catch logs it and the static field keeps the old fragment until newInstance overwrites
        // it.
        if (generalResultFragment!=null){
            try {
                generalResultFragment.getActivity().finish();
                generalResultFragment=null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flag set as soon as any instance is created and never reset here.
        isGeneralResultFragmentEntered = true;
        if (getArguments() != null) {
            mTag = getArguments().getString(ARGS_TAG);
            mDescription = getArguments().getString(ARGS_DESCRIPTION);
            mDescription2 = getArguments().getString(ARGS_DESCRIPTION2);
            mDescription1_special=getArguments().getString(ARGS_DESCRIPTION1_SPECIAL);
            from = getArguments().getString(ARGS_FROM);
            ref = getArguments().getString(REF);
            // The -1 defaults match what the factories write, so a missing key and a null argument
            // behave alike.
            leftIconRes=getArguments().getInt("leftIconRes",-1);
            headColor=getArguments().getInt("headColor",-1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = GeneralResultFragmentBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The local result list lives in recyclerView, apart from the feed in nativeRecyclerView
        // that setupAdapter builds.
        mAdapter = new GeneralResultListAdapter(getActivity());
        mBinding.recyclerView.setAdapter(mAdapter);
        // Must follow the binding inflate in onCreateView, since setupAdapter writes to the
        // binding's views.
        setupAdapter();
    }

    private void refreshAdStatus() {
        // In the ad-free VIP state the ad row is removed from the feed, which shrinks its item
        // count by one.
        if (AppConfigUtil.isInAdVipState()) {
            if (nativeCPUAdapter != null) {
                nativeCPUAdapter.setAd(null);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guards the getActivity calls below, which would be null if the fragment is detached.
        if (isAdded() ) {
            // -1 means no colour was passed, so the fixed green resource is used instead.
            if (headColor != -1){
                setupToolbarAndStatusbarColor2(headColor);
            }else {
                setupToolbarAndStatusbarColor(R.color.common_light_green_color);
            }
            setupHeader();
            // The host activity's canonical class name is the key for the database query, so each
            // tool screen gets its own rows.
            loadData(getActivity().getClass().getCanonicalName());
            fullScreenAD();
            AnalyticsUtils.form2Ref("Weather_tools_result_page", ref);
            // Opens the web view screen with a type label, a page address and a ref so the visit
            // can be attributed, then logs the tap.
            mBinding.ivHappy.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra("type", "开心一刻");
                intent.putExtra("url", "https://api.dmpdsp.com/show_h5/kxyk/#/");
                intent.putExtra("ref", "Weather_tools_result_page");
                startActivity(intent);//普通打开
                AnalyticsUtils.log2("Weather_result_happy_moment");
            });
        }
    }

    public void fullScreenInfoAds(Activity activity, ViewGroup container, String fromType) {
        Log.i("Ads", "fromType:" + fromType);
        // A content ad shows only for a non-empty source that is not in this exclusion list; for
        // example a source of "main_drawer_junk_files" shows nothing, while any unlisted source
        // shows one inside the given container.
        if (!TextUtils.isEmpty(fromType)) {
            if (!(fromType.equals("phone_info_status_memory_boost") //内存页
                    || fromType.equals("phone_info_status_junk_files") //垃圾清理
                    || fromType.equals("general_result_list_cpu_cooler")//过热处理
                    || fromType.equals("main_drawer_junk_files")//主页清理
                    || fromType.equals("main_grid_battery_saver")
                    || fromType.equals("main_grid_memory_boost")//手机加速
                    || fromType.equals("CLEAR_FLAG")
                    || fromType.equals("boost_cooler_finish_page")//手机降温后
                    || fromType.equals("main_list_similar_photo")//相似照片
                    || fromType.equals("KillVirusActivity")
                    || fromType.equals("battery_saver_activity")//电池优化
                    || fromType.equals("boost_finish_page")//加速完成
                    || fromType.equals("main_list_speed")
                    || fromType.equals("notification_activity")
                    || fromType.equals("ongoing_speed")
                    || fromType.equals("wechatclean_activity"))
            ) {
                showAds(activity, container, "CONTENT");
            }
        }
    }

    private void showAds(Activity activity, ViewGroup container, String type) {
        String posId;
        // Any type other than "CONTENT" falls back to the function module position.
        if ("CONTENT".equals(type)) {
            posId = AdPosId.CONTENT_MODULE;
        } else {
            posId = AdPosId.FUNCTION_MODULE;
        }
        // The container is passed to the builder, so the ad is placed inside the scroll view
        // handed in by fullScreenAD.
        App.showAd(new MJAdConfig.Builder().activity(activity).posId(posId).container(container), new MJAdListener() {

            @Override
            public void onAdLoadSuccess(List<MJAdView> adViews) {
                Log.i("Ads", getClass().getSimpleName() + "_onAdLoadSuccess");
            }

            @Override
            public void onAdLoadFail(ErrorModel error) {
                super.onAdLoadFail(error);
                System.out.println(error.message + "_" + error.code);
                // A failed load and a dismissed ad both start loading the back ads for the current
                // activity.
                AdsHelper.loadBackAds(GeneralResultFragment.this.getActivity());
            }

            @Override
            public void onAdDismiss(MJAdView adView) {
                super.onAdDismiss(adView);
                Log.i(getClass().getSimpleName(), "onAdDismiss");
                AdsHelper.loadBackAds(GeneralResultFragment.this.getActivity());
            }
        });
    }

    private void fullScreenAD() {
        // The Handler is created on the thread running onActivityCreated, so the task runs on that
        // looper about 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The result ad is requested first and delivered to the feed adapter; the content
                // ad decision comes after.
                loadAD();
                // The fragment may be detached by the time the delayed task runs, so the activity
                // is checked again.
                if (getActivity() != null && getActivity().getIntent() != null) {
                    String fromType;
                    Intent intent = getActivity().getIntent();
                    if (intent != null) {
                        fromType = intent.getStringExtra("com.dorrito.mrtq.from");
                    } else {
                        fromType = "CLEAR_FLAG";
                    }
                    // The host activity type overrides the intent extra; cooler and clean screens
                    // are mutually exclusive, while the battery screen is checked on its own and
                    // wins last.
                    if (getActivity() instanceof CpuCoolerActivity) {
                        fromType = "general_result_list_cpu_cooler";
                    } else if (getActivity() instanceof CleanActivity) {
                        fromType = "main_drawer_junk_files";
                    }
                    if (getActivity() instanceof BatterySaverActivity) {
                        fromType = "battery_saver_activity";
                    }
                    // Each source name set above is in the exclusion list, so these three screens
                    // never get a content ad from this path.
                    fullScreenInfoAds(getActivity(), mBinding.nsvResult, fromType);
                }
            }
        }, 200);
    }

    private void loadAD() {
        // No container is given; on success the first returned view is handed to the feed adapter,
        // which shows it as row 1.
        App.showAd(new MJAdConfig.Builder().activity(getActivity()).posId(AdPosId.RESULT_AD_ID), new MJAdListener() {

            @Override
            public void onAdLoadSuccess(List<MJAdView> adViews) {
                Log.i("Ads", getClass().getSimpleName() + "_onAdLoadSuccess");
                // If setupAdapter returned early because of no activity or no network,
                // nativeCPUAdapter is null and the loaded ad is dropped.
                if (adViews != null && adViews.size() > 0) {
                    if (nativeCPUAdapter != null) {
                        nativeCPUAdapter.setAd(adViews.get(0));
                    }
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel error) {
                super.onAdLoadFail(error);
                System.out.println(error.message + "_" + error.code);
            }

            @Override
            public void onAdDismiss(MJAdView adView) {
                super.onAdDismiss(adView);
                Log.i("Ads_Gr", "onAdDismiss");
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                Log.i("Ads_Gr", "onAdShow");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing disposes the pending database load, so its callback cannot touch views after
        // destruction.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        super.onDestroy();
    }

    public void loadData(final String className) {
        LogUtils.d("loadData, className=" + className);

        // The query runs on an io thread and the result is delivered on the main thread, where the
        // adapter may be touched.
        mCompositeDisposable.add(Observable.fromCallable(new Callable<List<GeneralResultInfo>>() {
            @Override
            public List<GeneralResultInfo> call() throws Exception {
                // A null query result becomes an empty list, because fromCallable cannot emit
                // null.
                List<GeneralResultInfo> list = LocalGeneralResultInfoDataSource
                        .getInstance(Utils.getApp())
                        .queryList(className, 0, 2);
                return list == null ? new ArrayList<>() : list;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GeneralResultInfo>>() {
                    @Override
                    public void accept(@NonNull List<GeneralResultInfo> results) throws Exception {
                        if (null != results) {
                            // A copy is kept in mData so removeAd can edit it; the battery prompt
                            // is only considered after rows are shown.
                            mData = new ArrayList<>(results);
                            mAdapter.setData(mData);
                            requireBatteryIgnoreOptions();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        LogUtils.e("loadData: e=" + throwable);
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the flag is set, the preference is written one second later on Android 6.0 and
        // above and at once on older versions.
        if (isOverlayPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SPUtils.getInstance().put("key_floating_button", true);
                    }
                }, 1000);
            } else {
                SPUtils.getInstance().put("key_floating_button", true);
            }
        }
        // The ad SDK is told about every resume, and the ad row is then rechecked in case the VIP
        // state changed while away.
        MJAd.onResume(getActivity());
        refreshAdStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show do not resume the fragment, so the VIP check is repeated when it becomes
        // visible again.
        if (!isHidden()) {
            refreshAdStatus();
        }
    }

    @Override
    public void onClick() {

    }
    private void setupHeader() {
    }

    private void setupAdapter() {
        if (getActivity() == null) {
            return;
        }

        // Offline, neither the feed adapter nor mCpuManager is created, so later ad and feed
        // callbacks find nothing to update.
        if (!NetworkUtils.isConnected()) {
            return;
        }
        setBaiduNativeNew();
        loadAd(mPageIndex);
    }

    private void setBaiduNativeNew() {
        // Device ID and app list access are enabled for the feed SDK only when phone state
        // permission is already granted.
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            SkyPermissionSettings.setPermissionReadDeviceID(true);
            SkyPermissionSettings.setPermissionAppList(true);
        }
        mBinding.nativeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is built over feedList, the same list onLoaded appends to.
        nativeCPUAdapter = new MyAdBdAdapter(getActivity(), feedList);
        mBinding.nativeRecyclerView.setAdapter(nativeCPUAdapter);
        // Must exist before loadAd runs, since loadAd calls mCpuManager without a null check.
        mCpuManager = new SkyDexCpu(getActivity(), YOUR_APP_ID, this);

        mBinding.refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mBinding.refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Ends the footer animation within 2000 ms even when no page arrives; onLoaded ends it
            // sooner on success.
            refreshLayout.finishLoadMore(2000);
            // The page number is raised before the call, so the first pull asks for page 2; a
            // failed page is not retried.
            loadAd(++mPageIndex);
        });
        mBinding.refreshLayout.setEnableHeaderTranslationContent(false);

    }

    public void loadAd(int pageIndex) {
        SkyDexCpuRequestParameter.Builder builder = new SkyDexCpuRequestParameter.Builder();
        // Each call rebuilds the request parameters and sets a 10000 ms, that is 10 second,
        // timeout before asking for the page on the fixed channel.
        builder.setDownloadAppConfirmPolicy(1);
        mCpuManager.setRequestParameter(builder.build());
        mCpuManager.setRequestTimeoutMillis(10000);
        mCpuManager.load(pageIndex, mChannelId, true);
        AnalyticsUtils.log("Weather_information_load", "result", "结果页");

    }

    @Override
    public void onLoaded(List<SkyDexCpuResponse> list) {

        // Empty or null pages are ignored, leaving the footer to end on the 2000 ms timeout set by
        // the load-more listener.
        if (list != null && list.size() > 0) {
            AnalyticsUtils.log("Weather_information_load_success", "result", "结果页");
            feedList.addAll(list);
            // A full refresh rebinds every row, including the header and the ad row.
            nativeCPUAdapter.notifyDataSetChanged();
            mBinding.refreshLayout.finishLoadMore();
        }

    }

    @Override
    public void onError(String reason, int code) {
        Log.e(TAG, "onAdError reason:" + reason);

    }

    @Override
    public void onNoData(String reason, int code) {

        Log.e(TAG, "onNoAd reason:" + reason);
    }

    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }
    @Override
    public void onDlStatusChanged(String appPackage) {
        if (!TextUtils.isEmpty(appPackage)) {
            if (feedList != null) {
                for (int i = 0, size = feedList.size(); i < size; i++) {
                    SkyDexCpuResponse response = feedList.get(i);
                    if (response != null && response.isDownloadApp()) {
                        if (appPackage.equals(response.getAppPackageName())) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    private void refreshPermissionArea() {
    }

    private void requireBatteryIgnoreOptions() {
        // Asks at most once: skipped when the app already ignores battery optimisations, when a
        // stored flag shows it asked before, or when detached.
        if (DeviceUtils.isIgnoreBatteryOptions(App.getContext())) {
            LogUtils.iTag(TAG, "requireBatteryIgnoreOptions isIgnored");
            return;
        }
        if (SPUtils.getInstance().getBoolean("acquire_battery_ignore", false)) {
            LogUtils.iTag(TAG, "requireBatteryIgnoreOptions isAcquired");
            return;
        }
        if (getActivity() == null) {
            LogUtils.iTag(TAG, "requireBatteryIgnoreOptions activity == null");
            return;
        }
        DeviceUtils.requireBatteryIgnoreOptions(App.getContext());
        // Stored right after asking, so the prompt is not repeated while this preference persists.
        SPUtils.getInstance().put("acquire_battery_ignore", true);
    }

    public void removeAd() {
        // Only removes when the first row has type 2, then notifies a single removal at position
        // 0.
        if (isAdded() && mData.size() > 0 && mData.get(ADINDEX).getType() == 2) {
            mData.remove(ADINDEX);
            mAdapter.notifyItemRemoved(ADINDEX);
        }
    }

    /**
     * Feed adapter whose row 0 is the result header and, when an ad is set, whose row 1 is that
     * ad; feed items follow, shifted down by one or two rows.
     */
    private class MyAdBdAdapter extends NativeCPUAdapter {
        /**
         * Current ad view, or null when none loaded or the VIP state cleared it.
         */
        private MJAdView adView;
        /**
         * Row view that last hosted the ad, emptied before the ad is shown elsewhere so one view
         * never sits in two parents.
         */
        private ViewGroup adContainer;

        MyAdBdAdapter(Activity activity, List<SkyDexCpuResponse> cpuResponseList) {
            super(activity, cpuResponseList);
        }

        void setAd(MJAdView adView) {
            this.adView = adView;
            // Setting or clearing the ad changes the item count and moves every feed row, so the
            // whole list is rebound.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull NativeCPUHolder holder, int position) {
            // Recycled row views may still hold a header or ad from an earlier bind, so they are
            // emptied before reuse.
            ViewGroup parent = (ViewGroup) holder.itemView;
            parent.removeAllViews();
            if (holder.getAdapterPosition() == 0) {
                View item = LayoutInflater.from(this.mContext).inflate(R.layout.layout_general_result_head, parent, false);
                if (headColor!=-1){
                    item.setBackgroundColor(headColor);
                }
                //图标
                if (leftIconRes != -1) {
                    item.<ImageView
                            >findViewById(R.id.general_result_icon).setImageResource(leftIconRes);
                }
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                // Null descriptions become empty strings so the span offsets below stay valid.
                String desc=mDescription!=null?mDescription:"";
                String desc1_special=mDescription1_special!=null?mDescription1_special:"";
                spannableStringBuilder.append(desc);//mDescription 在id：ARGS_DESCRIPTION
                spannableStringBuilder.append(desc1_special); //mDescription1_special 在ID：ARGS_DESCRIPTION1_SPECIAL
                // The first part is white and the rest yellow; with "Cleaned " and "120MB" the
                // spans cover 0 to 8 and 8 to 13.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, desc.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDC60")), desc.length(),
                        spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView) item.findViewById(R.id.tv_general_result_desc))
                        .setText(spannableStringBuilder);
                TextView tvDesc2 = item.findViewById(R.id.tv_general_result_desc2);
                // Only an exactly empty second description hides its line; a null one goes to
                // setText instead.
                if ("".equals(mDescription2)) {
                    tvDesc2.setVisibility(View.GONE);
                } else {
                    tvDesc2.setText(mDescription2);
                }
                //VIP浮层图标
                ImageView ivVip = item.findViewById(R.id.general_result_vip_banner);
                // The tag compared case-insensitively picks both the VIP image and the service
                // value logged on tap.
                boolean isFromNetAccerate = "NetAccelerationActivity".equalsIgnoreCase(mTag);
                ivVip.setImageResource(isFromNetAccerate?R.mipmap.results_page_vip:R.mipmap.results_page_vip_btn);
                ivVip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SPUtils.getInstance().getInt("vip_page_select", 1);
                        AnalyticsUtils.log("WiFiKey_vip_result_entrance","service",isFromNetAccerate?"speedup":"no_ad");
                    }
                });
                parent.addView(item);
            } else {

                if (holder.getAdapterPosition() ==1) {
                    // 系统广告返回null的时候，不做任何处理，正常走列表数据显示逻辑
                    if (adView != null) {
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                        }
                        adView.show(parent);
                        adContainer = parent;

                    } else {
                        // Row 1 minus 1 is 0, so this always binds the first feed item.
                        int index = holder.getAdapterPosition() - 1 <= 0 ? 0 : holder.getAdapterPosition() - 1;
                        super.onBindViewHolder(holder, index);
                    }
                }else {
                    // Rows after the header and the optional ad map back to feed indexes; with an
                    // ad, row 2 binds item 0 and row 3 item 1, and without one, row 2 binds item
                    // 1.
                    int offset=adView!=null?2:1;
                    int index = holder.getAdapterPosition() -offset <= 0 ? 0 : holder.getAdapterPosition() - offset;
                    super.onBindViewHolder(holder, index);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list still yields one row, so the header is shown before any content
            // arrives. Otherwise the header and the ad row come on top of the list.
            return (mList == null || mList.size() == 0) ? 1 : super.getItemCount() + (adView != null ? 2 : 1);
        }
    }

}
