/*
 * Lists almanac text lines in a RecyclerView, each drawn in the single colour chosen when the
 * adapter is built.
 */
package com.dorrito.mrtq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrito.mrtq.R;

import java.util.List;

public class CalendarAlmanacAdapter extends RecyclerView.Adapter<CalendarAlmanacAdapter.CalendarAlmanacViewHolder> {

    private List<String> list;
    private Context mContext;
    private double mConsumeBattery = 300;
    /**
     * A colour resource id, not a colour value: bindItem resolves it through
     * getResources().getColor on every bind.
     */
    private int txtColor;
    private LayoutInflater mLayoutInflater;
    private ICheckStateListener mListener;

    public CalendarAlmanacAdapter(Context context, List<String> list, int color) {
        this.mContext = context;
        this.list = list;
        this.txtColor = color;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setConsumeBattery(double consumeBattery) {
        mConsumeBattery = consumeBattery;
    }

    @Override
    public CalendarAlmanacViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_calendar_almance, parent, false);
        return new CalendarAlmanacViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CalendarAlmanacViewHolder holder, int position) {

       holder.bindItem(position, list.get(position));

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    class CalendarAlmanacViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_desc;



        CalendarAlmanacViewHolder(View itemView) {
            super(itemView);
            tv_desc =  itemView.findViewById(R.id.tv_desc);

        }

        /**
         * Sets the string as given and re-applies the colour on each bind, so recycled rows always
         * use txtColor.
         */
        void bindItem(int index, String text) {
            tv_desc.setText(text);
            tv_desc.setTextColor(mContext.getResources().getColor(txtColor));
        }
    }

    public void setCheckedListener(ICheckStateListener listener) {
        this.mListener = listener;
    }

    public interface ICheckStateListener {
        void onItemCheckChanged(int index, boolean isChecked);
    }
}
