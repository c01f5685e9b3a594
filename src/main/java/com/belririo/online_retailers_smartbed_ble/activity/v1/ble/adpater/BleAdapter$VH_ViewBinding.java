/*
 * Assigns the four view fields of BleAdapter.VH from one inflated item_device row and clears them
 * again in unbind. Each lookup throws if the id is missing or the view has another type, so the
 * row layout must contain all four ids.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.ble.adpater;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belririo.online_retailers_smartbed_ble.R;

public class BleAdapter$VH_ViewBinding implements Unbinder {
    private BleAdapter.VH target;

    public BleAdapter$VH_ViewBinding(BleAdapter.VH target, View source) {
        this.target = target;

        target.deviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'deviceName'", TextView.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
        target.deviceAddress = Utils.findRequiredViewAsType(source, R.id.deviceAddress, "field 'deviceAddress'", TextView.class);
        target.deviceSignal = Utils.findRequiredViewAsType(source, R.id.deviceSignal, "field 'deviceSignal'", TextView.class);
    }

    @Override
    public void unbind() {
        BleAdapter.VH target = this.target;
        // Calling unbind twice throws rather than clearing a holder that is already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceName = null;
        target.parent = null;
        target.deviceAddress = null;
        target.deviceSignal = null;
    }
}
