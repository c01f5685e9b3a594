/*
 * Shows a list of BLE device entries in a RecyclerView, one item_device row per BleDataEventBean,
 * with its display name, MAC text and signal value. The list is a fresh empty one, the caller's
 * list, or one passed to setList. A row click is passed, with its bean and position, to the
 * listener held by ParentAdapter.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.ble.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.ParentAdapter;
import com.belririo.online_retailers_smartbed_ble.model.BleDataEventBean;

import java.util.ArrayList;
import java.util.List;

public class BleAdapter extends ParentAdapter<BleDataEventBean> {
    private Context context;
    private List<BleDataEventBean> dataList;

    public BleAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list appear after a notify
     * call.
     */
    public BleAdapter(Context context, List<BleDataEventBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Returns early for a position at or beyond the current size, so a stale position never
        // reaches dataList.get.
        if (getItemCount() <= position) return;

        VH vh = (VH) viewHolder;
        BleDataEventBean bean = dataList.get(position);

        // The bed label is used when it is non-empty; if bed is null or "", the name is shown
        // instead.
        vh.deviceName.setText(TextUtils.isEmpty(bean.bed) ? bean.name : bean.bed);

        try
        {
            vh.deviceAddress.setText(bean.mac);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            // The rssi value is shown as a plain number with no unit added.
            vh.deviceSignal.setText(String.valueOf(bean.rssi));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The click lambda captures bean and position from this bind, and it does nothing while no
        // listener is registered.
        vh.parent.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.itemClick(v, bean, position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which can come from the second constructor or setList, counts as zero rows.
        return dataList == null ? 0 : dataList.size();
    }


    public void setList(ArrayList<BleDataEventBean> list) {
        this.dataList = list;
        // Replaces the list reference and redraws every row, because no finer-grained change
        // information is sent.
        notifyDataSetChanged();
    }

    /**
     * This override and clearData only delegate to ParentAdapter.
     */
    @Override
    public void addItemClickListener(onItemClickListener itemClickListener) {
        super.addItemClickListener(itemClickListener);
    }

    @Override
    public void clearData() {
        super.clearData();
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.deviceName)
        TextView deviceName;
        @BindView(R.id.parent)
        LinearLayout parent;
        @BindView(R.id.deviceAddress)
        TextView deviceAddress;
        @BindView(R.id.deviceSignal)
        TextView deviceSignal;

        public VH(View itemView) {
            super(itemView);
            // Binding in the constructor fills the four fields before onBindViewHolder reads them.
            ButterKnife.bind(this, itemView);
        }
    }
}
