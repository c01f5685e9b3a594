/*
 * Binds SplashActivity's fields. The constructor finds tvHello in the given view, by default the
 * window's decor view, and copies the app_name string into appName. unbind clears only tvHello and
 * works once; a second call throws IllegalStateException.
 */
package com.belririo.online_retailers_smartbed_ble.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belririo.online_retailers_smartbed_ble.R;

public class SplashActivity_ViewBinding implements Unbinder {

  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType throws if the layout lacks tvHello or it is not a TextView, so a
    // layout change surfaces here at binding time.
    target.tvHello = Utils.findRequiredViewAsType(source, R.id.tvHello, "field 'tvHello'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.appName  = res.getString(R.string.app_name);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvHello = null;
  }
}
