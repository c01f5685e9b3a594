/*
 * Connects the ChatWebActivity view fields to views found by id, and later disconnects them. The
 * one-argument constructor searches the window's decor view; the two-argument one searches any
 * given root. Each lookup throws if the id is missing or, for the typed lookups, if the view has
 * another class. unbind clears the stored activity first, so a second call finds null and throws.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belririo.online_retailers_smartbed_ble.R;

public class ChatWebActivity_ViewBinding implements Unbinder {
  private ChatWebActivity target;

  @UiThread
  public ChatWebActivity_ViewBinding(ChatWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatWebActivity_ViewBinding(ChatWebActivity target, View source) {
    this.target = target;

    // mFakeStatusBar is looked up without a type check further down because the field is a plain
    // View.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tv_title'", TextView.class);
    target.base_top_bar = Utils.findRequiredViewAsType(source, R.id.base_top_bar, "field 'base_top_bar'", RelativeLayout.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLinearLayout'", LinearLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'iv_back'", ImageView.class);
    target.rightImg = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'rightImg'", ImageView.class);
    target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fakeStatusBar, "field 'mFakeStatusBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.base_top_bar = null;
    target.mLinearLayout = null;
    target.iv_back = null;
    target.rightImg = null;
    target.mFakeStatusBar = null;
  }
}
