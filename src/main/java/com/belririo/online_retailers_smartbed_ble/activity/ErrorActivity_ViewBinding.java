/*
 * Binds and clears the fake status bar view of ErrorActivity; a missing view id makes the lookup
 * fail at bind time.
 */
package com.belririo.online_retailers_smartbed_ble.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belririo.online_retailers_smartbed_ble.R;

public class ErrorActivity_ViewBinding implements Unbinder {
  private ErrorActivity target;

  public ErrorActivity_ViewBinding(ErrorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ErrorActivity_ViewBinding(ErrorActivity target, View source) {
    this.target = target;

    target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fakeStatusBar, "field 'mFakeStatusBar'");
  }

  @Override
  public void unbind() {
    ErrorActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFakeStatusBar = null;
  }
}
