/*
 * Tracks which permission rows are checked. setData marks every incoming item as selected, each
 * row's check callback adds or removes its item from selectedItems, and the row is then rebound so
 * it shows the new state.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat;

import android.view.View;

import com.belririo.online_retailers_smartbed_ble.model.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

public class PermissionManagerAdapter extends TinetAdapter<PermissionInfo, PermissionManagerViewHolder> {
    /**
     * Selection set kept apart from the row data. Membership is tested with contains, so it
     * depends on how PermissionInfo defines equals.
     */
    private List<PermissionInfo> selectedItems=new ArrayList<>();

    public PermissionManagerAdapter(int layoutId) {
        super(layoutId);
    }

    public List<PermissionInfo> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void setData(ArrayList<PermissionInfo> data) {
        super.setData(data);
        selectedItems.clear();
        if (data!=null && data.size()>0) {
            selectedItems.addAll(data);
        }
    }

    @Override
    protected PermissionManagerViewHolder viewHolder(View view) {
        return new PermissionManagerViewHolder(view, (item, isSelect) -> {
            if (isSelect) {
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
            } else {
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                }
            }
            // Rebinds only the row holding this very object, which redraws its check with the
            // updated selection.
            notifyItemChanged(item);
        });
    }

    @Override
    public void onBindViewHolder(PermissionManagerViewHolder holder, int position) {
        PermissionInfo data = getItem(position);
        View.OnClickListener click = getItemClickListener(data);
        if (click != null)
            holder.itemView.setOnClickListener(click);
        // Calls the two-argument update so the row receives its selection state as well as its
        // data.
        holder.update(data,selectedItems.contains(data));
    }
}
