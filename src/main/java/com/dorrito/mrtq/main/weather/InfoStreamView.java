/*
 * Displays an endlessly scrolling list of content items fetched page by page from a SkyDexCpu
 * manager. init inflates the layout, builds a RecyclerView with InfoStreamAdapter, creates the
 * manager with this view as its event listener and requests page 1. When the list nears its end,
 * the load-more listener increments mPageIndex and loads that page. onLoaded, onNoData and onError
 * then append the items, end load-more or mark it failed on the adapter. feedItems mirrors the
 * adapter's data, and each row binds to it and routes clicks through it.
 */
package com.dorrito.mrtq.main.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.siyiniao.www.mobilesafe.SkyDexCpu;
import com.siyiniao.www.mobilesafe.SkyDexCpuRequestParameter;
import com.siyiniao.www.mobilesafe.SkyDexCpuResponse;
import com.siyiniao.www.mobilesafe.SkyPermissionSettings;
import com.dorrito.lock.adapter.AdBean;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.view.NativeCPUView;

import java.util.ArrayList;
import java.util.List;

public class InfoStreamView extends RelativeLayout implements SkyDexCpu.SkyDexCpuEventListener {

    public InfoStreamView(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs however the view
        // is created.
        this(context, null);
    }

    public InfoStreamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //广告位ID
    private  final int channelId = 1022;
    private final String YOUR_APP_ID = "YOUR_APP_ID";
    private SkyDexCpu mCpuManager;
    private InfoStreamAdapter infoStreamAdapter;

    /**
     * Index of the last page requested; it starts at 1 and is only ever incremented.
     */
    private int mPageIndex = 1;

    private void init() {
        inflate(getContext(), R.layout.page_weather_info_stream, this);
        // The SDK's device ID and app list flags are turned on only when phone-state permission
        // has already been granted; the permission is not requested here.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // 需要获取以下权限
            SkyPermissionSettings.setPermissionReadDeviceID(true);
            SkyPermissionSettings.setPermissionAppList(true);
        }
        RecyclerView recyclerView = findViewById(R.id.page_weather_info_stream_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        // The adapter starts with no data and is filled only through onLoaded.
        recyclerView.setAdapter(infoStreamAdapter = new InfoStreamAdapter(recyclerView, null));
        // This view receives the manager's callbacks, and the manager must exist before the first
        // loadAd below.
        mCpuManager = new SkyDexCpu(getContext(), YOUR_APP_ID, this);
        // This replaces the listener the adapter registers on itself. Both advance the index
        // past the page shown last and request that next page.
        infoStreamAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadAd(++mPageIndex);
            }
        }, recyclerView);
        loadAd();
    }

    /**
     * Requests the page at the current index again without advancing it.
     */
    public void loadAd() {
        loadAd(mPageIndex);
    }

    /**
     * Parameters and a ten-second timeout are set on the manager before every request, then the
     * page at index is loaded for the channel.
     */
    private void loadAd(int index) {
        SkyDexCpuRequestParameter.Builder builder = new SkyDexCpuRequestParameter.Builder();
        builder.setDownloadAppConfirmPolicy(1);
        mCpuManager.setRequestParameter(builder.build());
        mCpuManager.setRequestTimeoutMillis(10 * 1000);//超时时间
        mCpuManager.load(index, channelId, true);
    }

    private final List<SkyDexCpuResponse> feedItems = new ArrayList<>();

    @Override
    public void onLoaded(List<SkyDexCpuResponse> adList) {
        // Each non-empty page is appended to both feedItems and the adapter, keeping the two
        // index-aligned. convert and the click handler depend on that alignment.
        if (adList != null && adList.size() > 0) {
            feedItems.addAll(adList);
            if (null != infoStreamAdapter) {
                infoStreamAdapter.addData(adList);
                // Lets the footer trigger the next page once the list is scrolled to it again.
                infoStreamAdapter.loadMoreComplete();
            }
        }
        else {//没有更多信息流广告
            if (null != infoStreamAdapter) {
                // A null or empty page ends load-more, so no further page is requested.
                infoStreamAdapter.loadMoreEnd();
            }
        }
    }

    /**
     * Binds each row to a NativeCPUView built from the response at the same index in feedItems.
     */
    private class InfoStreamAdapter extends BaseQuickAdapter<SkyDexCpuResponse, ViewHolder> implements BaseQuickAdapter.RequestLoadMoreListener{
        AQuery aq;
        public InfoStreamAdapter(RecyclerView recyclerView, List<SkyDexCpuResponse> arrayList) {
            super(R.layout.feed_native_listview_item,arrayList);
            // One AQuery tied to the view's context is passed to every row's NativeCPUView.
            aq = new AQuery(InfoStreamView.this.getContext());
            setOnLoadMoreListener(this, recyclerView);
        }

        @Override
        protected void convert(ViewHolder viewHolder, SkyDexCpuResponse item) {
            final AdBean adItemData = new AdBean();
            // The adapter position is used directly as an index into feedItems, which holds
            // only while the adapter has no header views.
            SkyDexCpuResponse response = feedItems.get(viewHolder.getAdapterPosition());
            //自定义模板
            NativeCPUView cpuView = new NativeCPUView(InfoStreamView.this.getContext());
            if (cpuView.getParent() != null) {
                ((ViewGroup)cpuView.getParent()).removeView(cpuView);
            }
            adItemData.setType(1);
            adItemData.setBasicCPUData(response);
            // The context is cast to Activity, so this view must be placed in an Activity.
            cpuView.setItemData(adItemData, aq, (Activity) InfoStreamView.this.getContext(), viewHolder.getAdapterPosition());
            ((ViewGroup) viewHolder.itemView).removeAllViews();
            ((ViewGroup) viewHolder.itemView).addView(cpuView);
            // The impression is reported on each bind, including when a row scrolled back into
            // view is rebound.
            response.onImpression(viewHolder.itemView);
            viewHolder.itemView.setOnClickListener(view -> {
                int position = viewHolder.getAdapterPosition();//获取点击Item所在位置
                // A row being removed or rebound has no position in the list.
                if (position == RecyclerView.NO_POSITION || position >= feedItems.size()) {
                    return;
                }
                feedItems.get(position).handleClick(view);
            });
        }

        @Override
        public void onLoadMoreRequested() {
            loadAd(++mPageIndex);
        }
    }

    /**
     * Concrete holder type for the adapter's generic parameter; it adds no behaviour.
     */
    private static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onNoData(String msg, int errorCode) {
        // No further page: load-more ends, as for an empty page in onLoaded.
        if (null != infoStreamAdapter) {
            infoStreamAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onError(String msg, int errorCode) {
        // A failed or timed-out page leaves the footer to retry on a tap.
        if (null != infoStreamAdapter) {
            infoStreamAdapter.loadMoreFail();
        }
    }

    /**
     * The manager's click, download-status and video callbacks are not acted on.
     */
    @Override
    public void onClick() {

    }

    @Override
    public void onDlStatusChanged(String status) {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }
}
