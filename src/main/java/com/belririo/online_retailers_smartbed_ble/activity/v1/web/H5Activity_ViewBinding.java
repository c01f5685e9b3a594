/*
 * Copies six views from an H5Activity's layout into that activity's fields and, on unbind, clears
 * them again. The one-argument constructor searches the window's decor view, while the
 * two-argument one searches any given root, which must already hold every listed id. Unbind works
 * only once: it drops its own target reference first, so a second call throws.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belririo.online_retailers_smartbed_ble.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * @Description: 自动生成的
 */
public class H5Activity_ViewBinding implements Unbinder {
  private H5Activity target;

  public H5Activity_ViewBinding(H5Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public H5Activity_ViewBinding(H5Activity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id fails here, and so does a view of another class for
    // the typed lookups, rather than leaving a null field.
    target.fakeStatusBar = Utils.findRequiredView(source, R.id.fakeStatusBar, "field 'fakeStatusBar'");
      target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", MaterialHeader.class);
      target.wv = Utils.findRequiredViewAsType(source, R.id.webView, "field 'wv'", WebView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    H5Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fakeStatusBar = null;
    target.header = null;
    target.wv = null;
    target.refreshLayout = null;
    target.toolbar = null;
    target.tvTitle = null;
  }
}
