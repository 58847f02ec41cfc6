/*
 * Shows a mixed RecyclerView of result entries, where each GeneralResultInfo's getType picks the
 * row kind. TYPE_FUNCTION entries become title, description and icon rows that open another screen
 * when tapped. TYPE_AD entries host a prebuilt ad view over a looping Lottie background.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all key on that same type value, so an
 * entry of any other type throws when its holder is created. The list is empty until setData
 * supplies entries.
 */
package com.dorrito.mrtq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.library.common.LogUtils;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseActivity;
import com.dorrito.mrtq.bean.GeneralResultInfo;
import com.dorrito.mrtq.databinding.MainContentListFunctionRecyclerItemBinding;

import java.util.List;

public class GeneralResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used both for inflation and to start activities; the function row's click handler casts it
     * to Activity.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<GeneralResultInfo> mData;

    public GeneralResultListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == GeneralResultInfo.TYPE_AD) {
            View adView = mLayoutInflater.inflate(R.layout.general_result_ad_reycle_item, parent, false);
            return new GeneralResultAdItemHolder(adView);
        } else if (viewType == GeneralResultInfo.TYPE_FUNCTION) {
            MainContentListFunctionRecyclerItemBinding binding = DataBindingUtil.inflate(mLayoutInflater, R.layout.main_content_list_function_recycler_item,
                    parent, false);
            return new MainListViewHolder(binding);
        } else {
            throw new IllegalArgumentException("unknown viewType!");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder cast relies on onCreateViewHolder having built the matching holder for the
        // same type; any other type leaves the holder unbound.
        switch (getItemViewType(position)) {
            case GeneralResultInfo.TYPE_AD:
                ((GeneralResultAdItemHolder) holder).bindItem(mData.get(position));
                break;
            case GeneralResultInfo.TYPE_FUNCTION:
                ((MainListViewHolder) holder).bindItem(mData.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own type is the view type, so RecyclerView keeps ad and function holders in
        // separate recycling pools.
        return mData.get(position).getType();
    }

    class MainListViewHolder extends RecyclerView.ViewHolder {
        private final MainContentListFunctionRecyclerItemBinding mBinding;

        MainListViewHolder(MainContentListFunctionRecyclerItemBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }

        void bindItem(GeneralResultInfo info) {
            // Failures while binding are reported to analytics instead of propagating out of the
            // bind.
            try {
                mBinding.tvTitle.setText(info.getTitle());
                mBinding.tvDescription.setText(info.getDesc());
                mBinding.ivIcon.setImageResource(info.getIcon());

                // The click runs outside the surrounding try, so its failures are not reported
                // there. The target class is loaded by name and the source goes in the
                // "com.dorrito.mrtq.from" extra. mContext is then finished, so it must be an Activity.
                itemView.setOnClickListener(v -> {
                    try {
                        Intent intent = new Intent(mContext, Class.forName(info.getClassName()));
                        intent.putExtra(BaseActivity.SOURCE, info.getSource());
                        mContext.startActivity(intent);
                        ((Activity)mContext).finish();
                    } catch (ClassNotFoundException e) {
                        // A className that cannot be loaded is only logged, and finish is then
                        // never reached, so the current screen stays open.
                        LogUtils.e("e: " + e);
                    }
                });
            } catch (Exception e) {
                AnalyticsUtils.reportError(e);
            }
        }
    }

    class GeneralResultAdItemHolder extends RecyclerView.ViewHolder {
        LinearLayout adLayout;
        LottieAnimationView lottieAnimationView;
        GeneralResultAdItemHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.adLayout);
            lottieAnimationView = itemView.findViewById(R.id.lavAdBg);
        }

        void bindItem(GeneralResultInfo resultInfo) {
            try {
                // An entry without an ad view leaves the row as it was, including any ad a
                // recycled holder still shows.
                if (resultInfo.getAdView() == null) {
                    return;
                }
                // An Android View can have only one parent, so the ad is first detached from any
                // container it sits in; this clears every child of that container, not just the
                // ad.
                if (resultInfo.getAdView().getParent() != null) {
                    ((ViewGroup)resultInfo.getAdView().getParent()).removeAllViews();
                }
                // Restarted on each bind and set to repeat without end.
                lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
                lottieAnimationView.playAnimation();
                // A recycled holder may still hold the ad of the entry it showed before.
                adLayout.removeAllViews();
                adLayout.addView(resultInfo.getAdView());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the list reference and redraws all rows.
     */
    public void setData(List<GeneralResultInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }
}
