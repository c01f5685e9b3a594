/*
 * Binds MainActivity's toolbar, drawer, navigation and label views, wires two image views to
 * goExplain and goSnore, and copies four string resources into target fields. unbind releases the
 * views and click listeners so they stop pointing at the activity; the string fields are left set.
 */
package com.belririo.online_retailers_smartbed_ble.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.belririo.online_retailers_smartbed_ble.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept only so unbind can detach the ivIntroTip listener; view7f080126 does the same for
   * ivAntiSnore.
   */
  private View view7f080131;

  private View view7f080126;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view is not of the given class.
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tvLabel, "field 'tvLabel'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llFragment = Utils.findRequiredViewAsType(source, R.id.llFragment, "field 'llFragment'", LinearLayout.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.navView, "field 'navView'", NavigationView.class);
    target.dlContainer = Utils.findRequiredViewAsType(source, R.id.dlContainer, "field 'dlContainer'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.ivIntroTip, "method 'goExplain'");
    view7f080131 = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so a double tap does not call
    // goExplain twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goExplain();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAntiSnore, "method 'goSnore'");
    view7f080126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSnore();
      }
    });

    // Strings are read once at bind time from the current context, so they reflect the locale
    // active when the activity was created.
    Resources res = source.getContext().getResources();
    target.tip = res.getString(R.string.start_download);
    target.userAndPrivacy = res.getString(R.string.agreement_and_privacy);
    target.sDisconnected = res.getString(R.string.bed_disconnected);
    target.sConnected = res.getString(R.string.bed_connected);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
    target.toolbar = null;
    target.llFragment = null;
    target.navView = null;
    target.dlContainer = null;

    // Clearing the listeners breaks the references from the views back to target.
    view7f080131.setOnClickListener(null);
    view7f080131 = null;
    view7f080126.setOnClickListener(null);
    view7f080126 = null;
  }
}
