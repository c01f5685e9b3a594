/*
 * Binds one permission row. The name and description are always shown, followed by a status label
 * when the permission is already held or a clickable check image when it is not. A click reports
 * the opposite of the selection passed at bind time, and the adapter's callback then rebinds the
 * row, so the next click sees the new value.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.model.PermissionInfo;

public class PermissionManagerViewHolder extends TinetViewHolder<PermissionInfo> {
    private OnPermissionSelectorListener listener;
    private TextView tvName;
    private TextView tvDescription;
    private ImageView tvCheck;
    private TextView tvStatus;

    public PermissionManagerViewHolder(View view,OnPermissionSelectorListener listener) {
        super(view);
        tvName=view.findViewById(R.id.tvName);
        tvDescription=view.findViewById(R.id.tvDescription);
        tvCheck=view.findViewById(R.id.tvCheck);
        tvStatus=view.findViewById(R.id.tvStatus);
        this.listener=listener;
    }

    @Override
    public void update(PermissionInfo item) {
        super.update(item);
    }

    @Override
    public void update(PermissionInfo item, boolean isSelected) {
        tvName.setText(item.getName());
        tvDescription.setText(item.getDescription());
        if (item.isHasPermission()) {
            tvStatus.setVisibility(View.VISIBLE);
            tvCheck.setVisibility(View.GONE);
        } else {
            tvStatus.setVisibility(View.GONE);
            tvCheck.setVisibility(View.VISIBLE);
            // Replaced on each bind so the captured isSelected matches what the row currently
            // shows.
            tvCheck.setOnClickListener(v -> {
                if (listener!=null)  {
                    listener.onSelect(item,!isSelected);
                }
            });
            // Sets the view's selected state to match the selection set; rows that already hold
            // the permission skip this.
            tvCheck.setSelected(isSelected);
        }
    }

    /**
     * 权限选择回调
     */
    public interface OnPermissionSelectorListener {
        void onSelect(PermissionInfo item,boolean isSelected);
    }
}
