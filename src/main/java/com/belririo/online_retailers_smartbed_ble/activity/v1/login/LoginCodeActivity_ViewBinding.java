/*
 * Wires LoginCodeActivity's annotated fields and its click handler to the layout. The constructor
 * looks up each view by id and stores it in the activity. For clickable views it also keeps a
 * private reference and attaches a listener that forwards to onViewClicked. unbind reverses this
 * by nulling the activity's view fields and removing each stored listener, and it may run only
 * once.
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

public class LoginCodeActivity_ViewBinding implements Unbinder {
  private LoginCodeActivity target;

  private View view2131231022;

  private View view2131231020;

  private View view2131231356;

  private View view2131231323;

  private View view2131231015;

  private View view2131231350;

  /**
   * Uses the window's decor view as the root, so lookups search the whole activity layout.
   */
  public LoginCodeActivity_ViewBinding(LoginCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws when an id is absent from source, and the quoted text names the field
   * or method in that error, so a layout missing any of these views fails here at bind time.
   */
  public LoginCodeActivity_ViewBinding(final LoginCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
    target.etLoginName = Utils.findRequiredViewAsType(source, R.id.etLoginName, "field 'etLoginName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivClearPhone, "field 'ivClearPhone' and method 'onViewClicked'");
    target.ivClearPhone = Utils.castView(view, R.id.ivClearPhone, "field 'ivClearPhone'", ImageView.class);
    view2131231022 = view;
    // The debouncing listener drops rapid repeat clicks and passes the clicked view on, so
    // onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivClearCode, "field 'ivClearCode' and method 'onViewClicked'");
    target.ivClearCode = Utils.castView(view, R.id.ivClearCode, "field 'ivClearCode'", ImageView.class);
    view2131231020 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSend, "field 'tvSend' and method 'onViewClicked'");
    target.tvSend = Utils.castView(view, R.id.tvSend, "field 'tvSend'", TextView.class);
    view2131231356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
    view2131231323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPasswordLogin, "field 'tvPasswordLogin' and method 'onViewClicked'");
    target.tvPasswordLogin = Utils.castView(view, R.id.tvPasswordLogin, "field 'tvPasswordLogin'", TextView.class);
    view2131231350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    // ivBack has no field in the activity; only its listener is set, and the view is kept here so
    // unbind can remove that listener.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    view2131231015 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginCodeActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the activity's fields are nulled here; the views themselves are left as they are apart
    // from their click listeners.
    target.mFakeStatusBar = null;
    target.etLoginName = null;
    target.ivClearPhone = null;
    target.etCode = null;
    target.ivClearCode = null;
    target.tvSend = null;
    target.tvConfirm = null;
    target.tvPasswordLogin = null;
    target.tvMessage = null;

    // Removing the listeners drops each view's reference to a listener that holds the activity.
    view2131231022.setOnClickListener(null);
    view2131231022 = null;
    view2131231020.setOnClickListener(null);
    view2131231020 = null;
    view2131231356.setOnClickListener(null);
    view2131231356 = null;
    view2131231323.setOnClickListener(null);
    view2131231323 = null;
    view2131231350.setOnClickListener(null);
    view2131231350 = null;
    view2131231015.setOnClickListener(null);
    view2131231015 = null;
  }
}
