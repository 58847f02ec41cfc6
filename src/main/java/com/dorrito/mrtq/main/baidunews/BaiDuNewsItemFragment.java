/*
 * Shows a paged feed of content items from SkyDexCpu for one channel in a RecyclerView, with
 * pull-to-refresh, load-more paging and ad rows mixed in. initView creates the SkyDexCpu client
 * and adapter, then loadAd requests a page. Results arrive asynchronously through the
 * SkyDexCpuEventListener callbacks, which append to feedItems and the adapter and stop the refresh
 * spinner. The adapter binds each row by reading feedItems at the adapter position, so feedItems
 * and the adapter data must stay in the same order. At some positions it takes an entry from
 * BaiDuNewsFragment's shared ad list instead.
 */
package com.dorrito.mrtq.main.baidunews;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.AQuery;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.library.common.app.NetworkUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.siyiniao.www.mobilesafe.ActionBarColorTheme;
import com.siyiniao.www.mobilesafe.CustomLpActivity;
import com.siyiniao.www.mobilesafe.SkyDexCpu;
import com.siyiniao.www.mobilesafe.SkyDexCpuRequestParameter;
import com.siyiniao.www.mobilesafe.SkyDexCpuResponse;
import com.siyiniao.www.mobilesafe.SkyPermissionSettings;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.adapter.AdBean;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseFragment2;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.presenter.contract.BaiDuNewsFragmentInterface;
import com.dorrito.mrtq.presenter.impl.BaiDuNewsFragmentPresenter;
import com.dorrito.mrtq.view.NativeCPUView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaiDuNewsItemFragment extends BaseFragment2<BaiDuNewsFragmentPresenter> implements BaiDuNewsFragmentInterface, SkyDexCpu.SkyDexCpuEventListener {
    /**
     * Upper bound on how long the refresh spinner stays on when no load callback stops it first:
     * 10 * 1000 = 10000 ms.
     */
    private static final long SWIPE_REFRESH_TIMEOUT = 10 * 1000L;
    private final String YOUR_APP_ID = "your_app_id";
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView iv_not_network;
    /**
     * Used when the fragment is created directly; getInstance overwrites it and the title on the
     * new instance before returning it.
     */
    private int mChannelId = 1022;
    private SkyDexCpu mCpuManager;

    /**
     * Content items in the order they were added to the adapter, so that a row's adapter position
     * indexes the same item here.
     */
    private final List<SkyDexCpuResponse> feedItems = new ArrayList<>();
    private NewsAdapter newsAdapter;
    private View cpuDataContainer;
    /**
     * Page number passed to load. It starts at 1 and is raised by pull-to-refresh and by
     * load-more, and nothing here resets it.
     */
    private int mPageIndex = 1;
    private String mTitle = "推荐";//frament的标题
    /**
     * Filled by getGdtTtAd with type 3 beans. It is cleared on view creation, refresh and destroy,
     * and convert drops its first entry on every bind.
     */
    private List<AdBean> allList = new ArrayList<>();
    /**
     * Set false when getGdtTtAd starts. It is set back to true when that request leaves allList
     * non-empty, or when the fragment is shown again with allList empty.
     */
    private boolean canGetData = true;

    public static BaiDuNewsItemFragment getInstance(int channel_id, String title) {
        BaiDuNewsItemFragment fragment = new BaiDuNewsItemFragment();
        fragment.mChannelId = channel_id;
        fragment.mTitle = title;
        return fragment;
    }


    @Override
    protected BaiDuNewsFragmentPresenter createPresenter() {
        return new BaiDuNewsFragmentPresenter(this);
    }


    @Override
    public void onClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bai_du_news_item;
    }

    @Override
    protected void onViewCreated(View view) {
        // EventBus throws if the same subscriber registers twice, so the check lets this run again
        // when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        allList.clear();
        initView(view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * initAdListView must run first because it creates mCpuManager, which loadAd uses. The spinner
     * is shown at once and a timed cancel is queued in case no callback arrives.
     */
    private void initView(View view) {
        initAdListView(view);
        loadAd(mPageIndex);
        CustomLpActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_GREEN_THEME);
        swipeRefreshLayout = view.findViewById(R.id.native_swipe);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        swipeRefreshLayout.setRefreshing(true);
        handler.postDelayed(swipeRefreshCancelRunnable, SWIPE_REFRESH_TIMEOUT);

        // On pull-to-refresh the timeout is queued again. Without network the spinner stops at
        // once and the no-network image replaces the list.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // 刷新
            handler.postDelayed(swipeRefreshCancelRunnable, SWIPE_REFRESH_TIMEOUT);
            if (NetworkUtils.isConnected()) {
                if (cpuDataContainer != null && iv_not_network != null) {
                    cpuDataContainer.setVisibility(View.VISIBLE);
                    iv_not_network.setVisibility(View.GONE);
                }
                // Refresh asks for the next page number rather than page 1. With mPageIndex at 3,
                // page 4 loads into an emptied list.
                mPageIndex++;
                // Both lists and the adapter are emptied together. Row positions must keep
                // indexing feedItems after the reload.
                allList.clear();
                feedItems.clear();
                newsAdapter.replaceData(new ArrayList<>());
                loadAd(mPageIndex);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                if (cpuDataContainer != null && iv_not_network != null) {
                    cpuDataContainer.setVisibility(View.GONE);
                    iv_not_network.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Run on the main looper after SWIPE_REFRESH_TIMEOUT. It only turns the spinner off and does
     * not cancel the request.
     */
    private final Runnable swipeRefreshCancelRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(false);
        }
    };


    /**
     * Requests up to 3 ads for activity and wraps each returned view in an AdBean of type 3.
     * canGetData stays false after a failure or an empty result.
     */
    private void getGdtTtAd() {
        canGetData = false;
        MJAdConfig.Builder builder = new MJAdConfig.Builder()
                .activity(activity)
                .posId(AdPosId.BD_NV_AD_ID)
                .adCount(3);

        App.showAd(builder, new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> adViewList) {
                if (adViewList != null && adViewList.size() > 0) {
                    for (MJAdView adViewBean : adViewList) {
                        AdBean bean = new AdBean();
                        bean.setType(3);
                        bean.setMjAdView(adViewBean);
                        allList.add(bean);
                    }
                }
                if (allList.size() > 0) {
                    canGetData = true;
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel error) {
                super.onAdLoadFail(error);
            }
        });
    }


    private void initAdListView(View view) {
        // The SDK is allowed to read the device ID and app list only when READ_PHONE_STATE is
        // already granted. Otherwise these settings are left unchanged.
        if (ActivityCompat.checkSelfPermission(
                getContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            SkyPermissionSettings.setPermissionReadDeviceID(true);
            SkyPermissionSettings.setPermissionAppList(true);

        }
        cpuDataContainer = view.findViewById(R.id.cpuDataContainer);
        // 初始化Fragment视图
        RecyclerView recyclerView = view.findViewById(
                R.id.native_recycler_view);
        iv_not_network = view.findViewById(R.id.iv_not_network);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));

        newsAdapter = new NewsAdapter(recyclerView, null);
        recyclerView.setAdapter(newsAdapter);
        // 初始化信息流广告
        mCpuManager = new SkyDexCpu(getActivity(), YOUR_APP_ID, this);
    }

    // 加载广告，你可以在需要的地方主动调用该方法去请求广告
    public void loadAd(int pageindex) {
        // Parameters and the 10000 ms timeout are applied again on every call. The call only
        // starts the request; the outcome comes back through onLoaded, onError or onNoData.
        SkyDexCpuRequestParameter.Builder builder = new SkyDexCpuRequestParameter.Builder();
        builder.setDownloadAppConfirmPolicy(1);//下载确认策略
        mCpuManager.setRequestParameter(builder.build());//setting载广告需要的参数
        mCpuManager.setRequestTimeoutMillis(10000);//setting广告加载的超时时间
        mCpuManager.load(pageindex, mChannelId, true);//参数1:页面索引;参数2:频道Id;参数3:为是否为瀑布流广告
        AnalyticsUtils.log("Weather_information_load", "tab", "资讯");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the move to visible is handled. The container and the no-network image are toggled
        // only when both views exist, and a reload happens only in that connected branch.
        if (!hidden) {
            if (NetworkUtils.isConnected()) {
                if (cpuDataContainer != null && iv_not_network != null) {
                    cpuDataContainer.setVisibility(View.VISIBLE);
                    iv_not_network.setVisibility(View.GONE);
                    // Content is reloaded on reshow only when the list shows nothing yet.
                    if (feedItems.size() < 1) {
                        loadAd(mPageIndex);
                    }
                }
            } else {
                if (cpuDataContainer != null && iv_not_network != null) {
                    cpuDataContainer.setVisibility(View.GONE);
                    iv_not_network.setVisibility(View.VISIBLE);
                }
            }
            // An empty ad list reopens fetching, because a failed request left canGetData false.
            if (allList.size() < 1) {
                canGetData = true;
            }
        }

    }

    /**
     * SDK result callback. A non-empty page is appended, and loadMoreComplete lets the footer ask
     * for the next page. A null or empty page ends load-more.
     */
    @Override
    public void onLoaded(List<SkyDexCpuResponse> list) {//结果回调
        // 注意判空
        if (list != null && list.size() > 0) {
            // 处理返回的广告数据，根据广告类型进行广告展现
            AnalyticsUtils.log("Weather_information_load_success", "tab", "资讯");
            // Items go into feedItems and the adapter in the same order, so one position
            // addresses both.
            feedItems.addAll(list);
            if (newsAdapter != null) {
                newsAdapter.addData(list);
                newsAdapter.loadMoreComplete();
            }
        } else {
            if (newsAdapter != null) {
                newsAdapter.loadMoreEnd();
            }
        }
        // The spinner is stopped on both branches, so a result always ends the refresh started by
        // initView or by a pull.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    // 请求广告失败回调
    public void onError(String msg, int errorCode) {
        swipeRefreshLayout.setRefreshing(false);
        // A failed next page leaves the footer to retry on a tap.
        if (newsAdapter != null) {
            newsAdapter.loadMoreFail();
        }
    }

    @Override
    // 请求广告为空回调
    public void onNoData(String msg, int errorCode) {
        // An empty response ends paging, so the footer stops asking for pages until the adapter
        // data is replaced.
        swipeRefreshLayout.setRefreshing(false);
        if (newsAdapter != null) {
            newsAdapter.loadMoreEnd();
        }
    }


    @Override
    public void onVideoDownloadSuccess() {//视频下载成功
    }

    @Override
    public void onVideoDownloadFailed() {//视频缓存失败
    }

    @Override
    // 下载类广告中，下载app过程中的状态回调
    public void onDlStatusChanged(String pkgName) {
        // An empty or null package name is ignored. Otherwise each feedItems entry that is a
        // download item is compared with pkgName.
        if (!TextUtils.isEmpty(pkgName)) {
            if (feedItems != null) {
                int nums = feedItems.size();
                for (int i = 0; i < nums; ++i) {
                    final SkyDexCpuResponse item = this.feedItems.get(i);
                    if (item != null && item.isDownloadApp()) {
                        if (pkgName.equals(item.getAppPackageName())) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // allList is cleared and the EventBus registration from onViewCreated is removed, so
        // events are not delivered to a destroyed fragment.
        super.onDestroy();
        allList.clear();
        if (EventBus.getDefault() != null) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * The adapter is also its own load-more listener, so reaching the footer calls
     * onLoadMoreRequested, which calls loadAd on the fragment.
     */
    private class NewsAdapter extends BaseQuickAdapter<SkyDexCpuResponse, ViewHolder> implements
            BaseQuickAdapter.RequestLoadMoreListener {
        AQuery aq;

        public NewsAdapter(RecyclerView recyclerView, List<SkyDexCpuResponse> adList) {
            super(R.layout.feed_native_listview_item, adList);
            this.aq = new AQuery(getActivity());
            // Registering with the RecyclerView lets the adapter fire load-more when the list is
            // scrolled to its end.
            setOnLoadMoreListener(this, recyclerView);
        }

        @Override
        protected void convert(ViewHolder holder, SkyDexCpuResponse item) {
            AdBean adBean = new AdBean();
            // Bind data is read from feedItems by adapter position, not from item. A position
            // past its end gets no view, which keeps the get below in range.
            if (holder.getAdapterPosition() >= feedItems.size()) {
                return;
            }
            final SkyDexCpuResponse response = feedItems.get(holder.getAdapterPosition());
            NativeCPUView nativeCPUView = new NativeCPUView(getActivity());
            if (nativeCPUView.getParent() != null) {
                ((ViewGroup) nativeCPUView.getParent()).removeView(nativeCPUView);
            }
            // Positions 1, 6, 11 and so on (for example 6 % 5 == 1) show the first shared ad and
            // then call delete. Any other position, or those positions when the shared list is
            // empty, shows the content item as type 1. An empty shared list also triggers
            // getGdtTtAd to fetch more.
            if (holder.getAdapterPosition() % 5 == 1 && BaiDuNewsFragment.getAllList().size() > 0) {
                adBean = BaiDuNewsFragment.getAllList().get(0);
                BaiDuNewsFragment.delete();
            } else {
                if (BaiDuNewsFragment.getAllList().size() < 1) {
                    BaiDuNewsFragment.getGdtTtAd(getActivity());
                    adBean.setType(1);
                    adBean.setBasicCPUData(response);
                } else {
                    adBean.setType(1);
                    adBean.setBasicCPUData(response);
                }
            }
            nativeCPUView.setItemData(adBean, aq, getActivity(), holder.getAdapterPosition());
            // One local ad entry is dropped per bind, whichever kind of row was shown.
            if (allList.size() > 0) {
                allList.remove(0);
            }
            ((ViewGroup) holder.itemView).removeAllViews();
            ((ViewGroup) holder.itemView).addView(nativeCPUView);
            // The impression is reported on every bind, including when a recycled holder is bound
            // again to the same item.
            response.onImpression(holder.itemView);

            holder.itemView.setOnClickListener(v -> {
                // The position is read again at click time, because the holder may have been
                // rebound to another row since it was bound. A row being refreshed or removed has
                // no position in the list.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION
                        || holder.getAdapterPosition() >= feedItems.size()) {
                    return;
                }
                final SkyDexCpuResponse clicked = feedItems.get(holder.getAdapterPosition());
                clicked.handleClick(v);
            });
        }

        /**
         * Called by the adapter's footer. Its outcome arrives through onLoaded, onError or
         * onNoData, which end the footer's loading state.
         */
        @Override
        public void onLoadMoreRequested() {
            // This is a pre-increment: the page shown last is mPageIndex, so with mPageIndex at 3,
            // page 4 is requested.
            loadAd(++mPageIndex);
        }
    }

    /**
     * Concrete holder type so that BaseQuickAdapter can be declared with ViewHolder. It adds
     * nothing to BaseViewHolder.
     */
    private static class ViewHolder extends BaseViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
