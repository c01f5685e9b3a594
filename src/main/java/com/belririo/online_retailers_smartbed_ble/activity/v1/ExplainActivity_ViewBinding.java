/*
 * Connects ExplainActivity's toolbar and status-bar spacer to views in its layout, and clears both
 * fields in unbind, which throws if it is called a second time.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belririo.online_retailers_smartbed_ble.R;

public class ExplainActivity_ViewBinding implements Unbinder {
  private ExplainActivity target;

  @UiThread
  public ExplainActivity_ViewBinding(ExplainActivity target) {
    // Without an explicit source, both views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExplainActivity_ViewBinding(ExplainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or, for the toolbar, if the type
    // differs.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ExplainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mFakeStatusBar = null;
  }
}
