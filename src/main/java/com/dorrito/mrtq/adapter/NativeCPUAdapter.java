/*
 * Renders a list of SkyDexCpuResponse content items in a RecyclerView, one NativeCPUView per row.
 * Every bind clears the row's container, wraps the response in an AdBean of type 1, and fills a
 * new NativeCPUView through the shared AQuery and Activity. It then records an impression and
 * routes row clicks back to the response. The constructor's list is kept by reference and may be
 * null, which shows no rows.
 */
package com.dorrito.mrtq.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.siyiniao.www.mobilesafe.SkyDexCpuResponse;
import com.dorrito.lock.adapter.AdBean;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.view.NativeCPUView;

import java.util.List;

/**
 * 信息流内容列表适配器
 */
public class NativeCPUAdapter extends RecyclerView.Adapter<NativeCPUAdapter.NativeCPUHolder>{
    private LayoutInflater mLayoutInflater;
    protected List<SkyDexCpuResponse> mList;
    protected Activity mContext;
    /**
     * A single AQuery built from the Activity is shared by every row's view.
     */
    private AQuery aq;


    public NativeCPUAdapter(Activity context, List<SkyDexCpuResponse> list) {
        mContext = context;
        aq=new AQuery(context);
        mLayoutInflater=LayoutInflater.from(context);
        mList=list;
    }

    @NonNull
    @Override
    public NativeCPUHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.feed_native_listview_item, parent, false);
        return new NativeCPUHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NativeCPUHolder holder, int position) {
        holder.bindItem(position,mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class NativeCPUHolder extends RecyclerView.ViewHolder {

        NativeCPUHolder(View itemView) {
            super(itemView);
        }

        public void bindItem(int pos, SkyDexCpuResponse cpuResponse) {
            // A new view is built on every bind, and the row's previous children are removed just
            // below, so a recycled row does not keep the last item's view.
            NativeCPUView nativeCPUView=new NativeCPUView(mContext);
            try{
                ((ViewGroup)itemView).removeAllViews();
            }catch (Exception e){
                e.printStackTrace();
            }
            AdBean adBean=new AdBean();
            adBean.setType(1);
            adBean.setBasicCPUData(cpuResponse);
            nativeCPUView.setItemData(adBean,aq, mContext,pos);
            ((ViewGroup)itemView).addView(nativeCPUView);
            // Called on each bind, so a row that scrolls back into view reports its impression
            // again.
            cpuResponse.onImpression(itemView);
            // The listener sits on the row container, and the response handles the click with that
            // view.
            itemView.setOnClickListener(view -> {
                cpuResponse.handleClick(view);
            });
        }
    }
}
