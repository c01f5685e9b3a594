/*
 * Binds LoginChooseActivity's fields to views found by id under a root view. Four views get click
 * listeners that all call the activity's onViewClicked(View). tvMessage and llViewCheck are both
 * fields and click targets, while tvCode and tvPasswWord are click targets only and are held here
 * just for unbind(). unbind() clears the fields, removes the listeners, and may be called only
 * once.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belririo.online_retailers_smartbed_ble.R;

public class LoginChooseActivity_ViewBinding implements Unbinder {
  private LoginChooseActivity target;

  private View tvMessageView;

  private View llViewCheckView;

  private View tvCodeView;

  private View tvPasswWordView;

  public LoginChooseActivity_ViewBinding(LoginChooseActivity target) {
    // Searches from the decor view, so the content view must be set first or every required lookup
    // fails.
    this(target, target.getWindow().getDecorView());
  }

  public LoginChooseActivity_ViewBinding(final LoginChooseActivity target, View source) {
    this.target = target;

    View view;
    target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
    // tvMessage gets a view-level click listener, and this is separate from the click spans the
    // activity puts in its text.
    view = Utils.findRequiredView(source, R.id.tvMessage, "field 'tvMessage' and method 'onViewClicked'");
    target.tvMessage = Utils.castView(view, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    tvMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llViewCheck, "field 'llViewCheck' and method 'onViewClicked'");
    target.llViewCheck = Utils.castView(view, R.id.llViewCheck, "field 'llViewCheck'", LinearLayout.class);
    llViewCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
    // The activity has no field for the two login buttons, so these references are the only way
    // unbind() can reach them.
    view = Utils.findRequiredView(source, R.id.tvCode, "method 'onViewClicked'");
    tvCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPasswWord, "method 'onViewClicked'");
    tvPasswWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginChooseActivity target = this.target;
    // Clearing target first makes a repeated call fail here, before any field or listener is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFakeStatusBar = null;
    target.tvMessage = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.llViewCheck = null;
    target.ivCheck = null;

    tvMessageView.setOnClickListener(null);
    tvMessageView = null;
    llViewCheckView.setOnClickListener(null);
    llViewCheckView = null;
    tvCodeView.setOnClickListener(null);
    tvCodeView = null;
    tvPasswWordView.setOnClickListener(null);
    tvPasswWordView = null;
  }
}
