/*
 * Binds BluetoothSearchActivity's annotated fields to views in its layout and to a string
 * resource, and wires the refresh icon's click to refresh(). Each required lookup throws if its id
 * is absent or the view has the wrong type. unbind nulls the view fields and detaches the click
 * listener.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belririo.online_retailers_smartbed_ble.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class BluetoothSearchActivity_ViewBinding implements Unbinder {
  private BluetoothSearchActivity target;

  /**
   * Keeps the refresh icon so unbind can remove its click listener.
   */
  private View view7f080133;

  @UiThread
  public BluetoothSearchActivity_ViewBinding(BluetoothSearchActivity target) {
    // Without an explicit source, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BluetoothSearchActivity_ViewBinding(final BluetoothSearchActivity target, View source) {
    this.target = target;

    View view;
    target.bar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'bar'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle2, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.deviceFound = Utils.findRequiredViewAsType(source, R.id.deviceFound, "field 'deviceFound'", RecyclerView.class);
    target.tvGps = Utils.findRequiredViewAsType(source, R.id.tvGps, "field 'tvGps'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivRefresh, "field 'ivRefresh' and method 'refresh'");
    target.ivRefresh = Utils.castView(view, R.id.ivRefresh, "field 'ivRefresh'", ImageView.class);
    view7f080133 = view;
    // The debouncing listener ignores quick repeat taps, so one tap starts one refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    target.emptyImage = Utils.findRequiredViewAsType(source, R.id.emptyImage, "field 'emptyImage'", ImageView.class);
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // openBt is resolved from resources, not from a view, so unbind leaves it in place.
    target.openBt = res.getString(R.string.please_activate_bt);
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetoothSearchActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.deviceFound = null;
    target.tvGps = null;
    target.ivRefresh = null;
    target.emptyImage = null;
    target.empty = null;
    target.emptyText = null;
    target.refreshLayout = null;

    // Detaching the listener keeps the released view from calling refresh on the activity.
    view7f080133.setOnClickListener(null);
    view7f080133 = null;
  }
}
