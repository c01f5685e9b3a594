/*
 * Binds RegActivity's layout views to its fields and routes clicks on seven views to its
 * onViewClicked method, in the form ButterKnife uses for @BindView and @OnClick. The constructor
 * looks up each view by id, casts it to the field's type and keeps every clickable view in its own
 * field. unbind() reverses this: it nulls the activity's ten view fields, detaches each click
 * listener and drops the held views, and it may run only once.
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

public class RegActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind(); a null value marks the bindings as already released.
   */
  private RegActivity target;

  /**
   * These seven views are held only so unbind() can remove their click listeners; for ivBack this
   * is the only reference, because the activity has no field for it.
   */
  private View p1ClickView;
  private View p2ClickView;
  private View clearPhoneClickView;
  private View clearCodeClickView;
  private View sendClickView;
  private View confirmClickView;
  private View backClickView;

  /**
   * Uses the window's decor view as the search root, so any id in the activity's content can be
   * found.
   */
  public RegActivity_ViewBinding(RegActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so a missing id throws, and the quoted text names the field or
   * method in the error message.
   */
  public RegActivity_ViewBinding(final RegActivity target, View source) {
    this.target = target;

    View view;
    target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // A view that is both a field and a click target is found once, cast for the field, and then
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.tvP1, "field 'tvP1' and method 'onViewClicked'");
    target.tvP1 = Utils.castView(view, R.id.tvP1, "field 'tvP1'", TextView.class);
    p1ClickView = view;
    // The debouncing listener suppresses rapid repeat clicks, then forwards the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvP2, "field 'tvP2' and method 'onViewClicked'");
    target.tvP2 = Utils.castView(view, R.id.tvP2, "field 'tvP2'", TextView.class);
    p2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etLoginName = Utils.findRequiredViewAsType(source, R.id.etLoginName, "field 'etLoginName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivClearPhone, "field 'ivClearPhone' and method 'onViewClicked'");
    target.ivClearPhone = Utils.castView(view, R.id.ivClearPhone, "field 'ivClearPhone'", ImageView.class);
    clearPhoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivClearCode, "field 'ivClearCode' and method 'onViewClicked'");
    target.ivClearCode = Utils.castView(view, R.id.ivClearCode, "field 'ivClearCode'", ImageView.class);
    clearCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSend, "field 'tvSend' and method 'onViewClicked'");
    target.tvSend = Utils.castView(view, R.id.tvSend, "field 'tvSend'", TextView.class);
    sendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ivBack is looked up only for its click handler; no field receives it.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegActivity target = this.target;
    // A second call throws here instead of failing on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's code test them for null after unbinding, as the
    // countdown handlers in RegActivity do with tvSend.
    target.mFakeStatusBar = null;
    target.tvTitle = null;
    target.tvP1 = null;
    target.tvP2 = null;
    target.etLoginName = null;
    target.ivClearPhone = null;
    target.etCode = null;
    target.ivClearCode = null;
    target.tvSend = null;
    target.tvConfirm = null;

    // Each listener is removed before its view is dropped, so the view can no longer call back
    // into the activity.
    p1ClickView.setOnClickListener(null);
    p1ClickView = null;
    p2ClickView.setOnClickListener(null);
    p2ClickView = null;
    clearPhoneClickView.setOnClickListener(null);
    clearPhoneClickView = null;
    clearCodeClickView.setOnClickListener(null);
    clearCodeClickView = null;
    sendClickView.setOnClickListener(null);
    sendClickView = null;
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
