/*
 * Binds ResetPasswordActivity's ButterKnife view fields and click handler to the inflated layout,
 * and undoes the binding in unbind. The constructor looks up each view by id; the required lookups
 * fail with the given description if an id is missing or has the wrong type. Each of the six
 * clickable views gets a debouncing listener that forwards to onViewClicked, and the binding keeps
 * those views so unbind can later detach the listeners. The binding can be released only once.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belririo.online_retailers_smartbed_ble.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  private View ivClearCodeView;

  private View ivSeeView;

  private View ivClearCode2View;

  private View ivSee2View;

  private View tvConfirmView;

  private View ivBackView;

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when binding happens.
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    // For each clickable view the lookup is done once: the view is cast into the activity field,
    // kept for unbind, and given the listener.
    view = Utils.findRequiredView(source, R.id.ivClearCode, "field 'ivClearCode' and method 'onViewClicked'");
    target.ivClearCode = Utils.castView(view, R.id.ivClearCode, "field 'ivClearCode'", ImageView.class);
    ivClearCodeView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap on confirm does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSee, "field 'ivSee' and method 'onViewClicked'");
    target.ivSee = Utils.castView(view, R.id.ivSee, "field 'ivSee'", ImageView.class);
    ivSeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPassword2 = Utils.findRequiredViewAsType(source, R.id.etPassword2, "field 'etPassword2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivClearCode2, "field 'ivClearCode2' and method 'onViewClicked'");
    target.ivClearCode2 = Utils.castView(view, R.id.ivClearCode2, "field 'ivClearCode2'", ImageView.class);
    ivClearCode2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSee2, "field 'ivSee2' and method 'onViewClicked'");
    target.ivSee2 = Utils.castView(view, R.id.ivSee2, "field 'ivSee2'", ImageView.class);
    ivSee2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ivBack has no field in the activity; only its click listener is bound and kept.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // The target is cleared first, so a second unbind throws instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views from a layout it no longer uses.
    target.mFakeStatusBar = null;
    target.tvTitle = null;
    target.etPassword = null;
    target.ivClearCode = null;
    target.ivSee = null;
    target.etPassword2 = null;
    target.ivClearCode2 = null;
    target.ivSee2 = null;
    target.tvConfirm = null;

    // Removing the listeners matters because each anonymous listener holds the activity through
    // target.
    ivClearCodeView.setOnClickListener(null);
    ivClearCodeView = null;
    ivSeeView.setOnClickListener(null);
    ivSeeView = null;
    ivClearCode2View.setOnClickListener(null);
    ivClearCode2View = null;
    ivSee2View.setOnClickListener(null);
    ivSee2View = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
