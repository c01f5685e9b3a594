/*
 * Binds and unbinds the three text views of a device list row: the constructor finds each view by
 * id in the row and stores it in the holder's fields, and unbind sets those fields back to null.
 * Each binding can be unbound only once, because a second call finds target already null and
 * throws.
 */
package com.belririo.online_retailers_smartbed_ble.activity.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belririo.online_retailers_smartbed_ble.R;

public class BAdapter$DeviceItem_ViewBinding implements Unbinder {
  private BAdapter.DeviceItem target;

  public BAdapter$DeviceItem_ViewBinding(BAdapter.DeviceItem target, View source) {
    this.target = target;

    target.deviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'deviceName'", TextView.class);
    target.deviceAddress = Utils.findRequiredViewAsType(source, R.id.deviceAddress, "field 'deviceAddress'", TextView.class);
    target.deviceSignal = Utils.findRequiredViewAsType(source, R.id.deviceSignal, "field 'deviceSignal'", TextView.class);
  }

  @Override
  public void unbind() {
    BAdapter.DeviceItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.deviceAddress = null;
    target.deviceSignal = null;
  }
}
