/*
 * Binds per-app battery usage entries to rows that show an icon, a name, an estimated mAh figure
 * and a checkbox. Each row's mAh is the entry's share multiplied by mConsumeBattery, so
 * setConsumeBattery has to be called before binding. Checkbox toggles are reported by position to
 * the ICheckStateListener set with setCheckedListener. The adapter itself never writes the checked
 * state back to the entries.
 */
package com.dorrito.mrtq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.library.common.convert.SizeUtils;
import com.sdk.clean.model.BatteryUsage;
import com.dorrito.mrtq.R;

import java.util.List;

public class BatterySaverScanningAdapter extends RecyclerView.Adapter<BatterySaverScanningAdapter.BatteryViewHolder> {

    private List<BatteryUsage> mUsageList;
    private Context mContext;
    /**
     * Total consumption that the per-app shares are scaled by; it stays 300 until
     * setConsumeBattery is called.
     */
    private double mConsumeBattery = 300;
    private LayoutInflater mLayoutInflater;
    private ICheckStateListener mListener;

    public BatterySaverScanningAdapter(Context context, List<BatteryUsage> usageList) {
        this.mContext = context;
        this.mUsageList = usageList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setConsumeBattery(double consumeBattery) {
        mConsumeBattery = consumeBattery;
    }

    @Override
    public BatteryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.battery_saver_scanning_recycle_item, parent, false);
        return new BatteryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BatteryViewHolder holder, int position) {
        holder.bindItem(position, mUsageList.get(position));
    }

    @Override
    public int getItemCount() {
        return mUsageList.size();
    }

    class BatteryViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgIcon;
        private TextView tvAppName;
        private TextView tvUsage;
        private CheckBox chbBattery;


        BatteryViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            tvAppName = itemView.findViewById(R.id.tvAppName);
            tvUsage = itemView.findViewById(R.id.tvUsage);
            chbBattery = itemView.findViewById(R.id.chbBattery);
        }

        /**
         * Holders are recycled, so the old listener is removed before setChecked. Otherwise
         * restoring this entry's state would report a change for the previous entry's position.
         */
        void bindItem(final int position, BatteryUsage batteryUsage) {
            //disable listener
            chbBattery.setOnCheckedChangeListener(null);
            imgIcon.setImageDrawable(batteryUsage.getIcon());
            tvAppName.setText(batteryUsage.getAppNmae());
            // Example: a share of 0.25 with the default 300 gives 75 before getRoundOff with 2. A
            // result of 0 is shown as 0.01, so no app reads as using nothing.
            float mah = SizeUtils.getRoundOff((batteryUsage.getPrecent() * mConsumeBattery), 2);
            if (mah == 0) {
                mah = 0.01f;
            }
            tvUsage.setText(itemView.getContext().getResources().getString(R.string.battery_saver_mah_unit, String.valueOf(mah)));
            chbBattery.setChecked(batteryUsage.isChecked());
            chbBattery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mListener != null) {
                        // position is the one captured at bind time. The listener has to update
                        // the entry itself, because nothing here writes isChecked back.
                        mListener.onItemCheckChanged(position, isChecked);
                    }
                }
            });
        }
    }

    public void setCheckedListener(ICheckStateListener listener) {
        this.mListener = listener;
    }

    public interface ICheckStateListener {
        void onItemCheckChanged(int index, boolean isChecked);
    }
}
