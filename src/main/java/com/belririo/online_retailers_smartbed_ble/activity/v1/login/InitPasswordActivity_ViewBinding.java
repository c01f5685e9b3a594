/*
 * Connects InitPasswordActivity to its layout by looking up each view by id under a root view and
 * storing it into the activity's fields. Six of the views also get click listeners, and all six
 * forward to the one onViewClicked(View) method, which tells them apart by the view passed in. The
 * views that carry listeners are kept here as well, so unbind() can detach those listeners after
 * clearing the activity's fields. unbind() may run only once.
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

public class InitPasswordActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields are filled. unbind() sets it to null, and that is how a
   * second unbind() call is detected.
   */
  private InitPasswordActivity target;

  /**
   * Kept only so unbind() can remove the click listener. The activity's own ivClearCode field is
   * cleared separately.
   */
  private View ivClearCodeView;

  private View ivSeeView;

  private View ivClearCode2View;

  private View ivSee2View;

  private View tvConfirmView;

  /**
   * ivBack is bound for clicks only. The activity has no field for it, so this reference is the
   * only handle unbind() has on it.
   */
  private View ivBackView;

  /**
   * Searches from the window's decor view. The activity's content view must already be set before
   * this runs, or the required lookups fail.
   */
  public InitPasswordActivity_ViewBinding(InitPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InitPasswordActivity_ViewBinding(final InitPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception quoting the given description when the id is absent
    // under source. A layout that lacks any of these ids stops binding at that point.
    target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    // The view is looked up once and then cast, because it is both stored in a field and given a
    // listener. castView fails if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.ivClearCode, "field 'ivClearCode' and method 'onViewClicked'");
    target.ivClearCode = Utils.castView(view, R.id.ivClearCode, "field 'ivClearCode'", ImageView.class);
    ivClearCodeView = view;
    // DebouncingOnClickListener drops a click that arrives before clicks are re-enabled on the
    // main thread, so a fast double tap reaches onViewClicked only once.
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
    InitPasswordActivity target = this.target;
    // A second call finds target already null and throws instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFakeStatusBar = null;
    target.tvTitle = null;
    target.etPassword = null;
    target.ivClearCode = null;
    target.ivSee = null;
    target.etPassword2 = null;
    target.ivClearCode2 = null;
    target.ivSee2 = null;
    target.tvConfirm = null;

    // Removing the listeners lets go of the anonymous listeners, which hold the activity, together
    // with these views.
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
