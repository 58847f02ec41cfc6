/*
 * Shows the running apps to boost, each with its label, memory size, process count and check icon.
 * setData replaces the list and getData reads it back. Tapping a row toggles the bean's check flag
 * and icon, then reports the bean through ICheckCallback, but only once the callback says loading
 * has completed. setListener must be called before any row can be clicked, because the click
 * handler uses mListener directly.
 */
package com.dorrito.mrtq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sdk.clean.model.BoostAppBean;
import com.sdk.clean.utils.ConvertUtils;
import com.dorrito.mrtq.R;

import java.util.ArrayList;
import java.util.List;

public class BoostLoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ICheckCallback mListener;
    private List<BoostAppBean> appInfoList = new ArrayList<>();

    public BoostLoadingAdapter(Context context) {
        mContext = context;
    }

    public void setListener(ICheckCallback listener){
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.boost_loading_recycle_item, parent, false);

        return new MyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Visibility is set on every bind, so whatever a recycled holder had before is overridden.
        myViewHolder.ll_root.setVisibility(View.VISIBLE);

        final BoostAppBean appInfo = appInfoList.get(position);
        myViewHolder.tv_appName.setText(appInfo.getAppLabel());
        myViewHolder.tv_appSize.setText(ConvertUtils.byte2MemorySizeWithUnit(appInfo.getMemorySize()));
        myViewHolder.imgIcon.setImageDrawable(appInfo.getAppIcon());
        myViewHolder.tvProcess.setText(mContext.getString(R.string.memory_boost_running_process, appInfo.getProcessCount()));
        myViewHolder.chbApp.setImageResource(appInfo.isCheck() ?
                R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_unchecked);

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until the callback reports loading complete, so selections
                // cannot change mid-load.
                if(!mListener.isLoadAppCompleted()){
                    return;
                }
                // The bean is changed in place, so the list returned by getData already shows the
                // new state when onCheckedChange runs.
                appInfo.setCheck(!appInfo.isCheck());
                myViewHolder.chbApp.setImageResource(appInfo.isCheck() ?
                        R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_unchecked);
                mListener.onCheckedChange(appInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null-safe because setData may store null.
        return appInfoList == null ? 0 : appInfoList.size();
    }

    public void setData(List<BoostAppBean> data) {
        // Stores the caller's list by reference and does not notify, so callers must refresh the
        // view after calling it.
        appInfoList = data;
    }

    public List<BoostAppBean> getData(){
        // When no list is set, a new empty list is returned, and anything added to it is not kept
        // by the adapter.
        return appInfoList == null ? new ArrayList<BoostAppBean>() : appInfoList;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;
        TextView tv_appName;
        TextView tv_appSize;
        LinearLayout ll_root;
        public TextView tvProcess;
        ImageView chbApp;

        MyViewHolder(View itemView) {
            super(itemView);
            ll_root = itemView.findViewById(R.id.ll_root);
            imgIcon = itemView.findViewById(R.id.app_icon);
            tv_appName = itemView.findViewById(R.id.tvAppName);
            tv_appSize = itemView.findViewById(R.id.tvCacheSzie);
            tvProcess = itemView.findViewById(R.id.tvProcess);
            chbApp = itemView.findViewById(R.id.chbApp);
        }
    }

    public interface ICheckCallback {
        void onCheckedChange(BoostAppBean appInfoModel);

        boolean isLoadAppCompleted();
    }
}
