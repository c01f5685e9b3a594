/*
 * Connects LoginPasswordActivity to its layout. The constructor finds each required view under the
 * source view and assigns the seven annotated fields. It also attaches a DebouncingOnClickListener
 * to ten views, and each listener forwards the clicked View to target.onViewClicked, whose switch
 * picks the action by id. Every listened view is kept in a field so unbind can detach its
 * listener. unbind clears the fields and listeners and may be called only once.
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

public class LoginPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
     */
    private LoginPasswordActivity target;

    /**
     * These fields hold the views that were given click listeners, kept only so unbind can remove
     * those listeners.
     */
    private View view7f08012e;
    private View view7f08012c;
    private View view7f080134;
    private View view7f08025b;
    private View view7f080127;
    private View view7f080261;
    private View view7f08027a;
    private View view7f080273;
    private View view7f080274;
    private View view7f08025a;

    public LoginPasswordActivity_ViewBinding(LoginPasswordActivity target) {
        // Uses the window's decor view as the lookup root, so any view in the activity's content
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    public LoginPasswordActivity_ViewBinding(final LoginPasswordActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the error raised when the id is missing from the
        // layout, naming the field or method that needed it.
        target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
        target.etLoginName = Utils.findRequiredViewAsType(source, R.id.etLoginName, "field 'etLoginName'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
        // A view that is both a field and a click target is found once, cast to its widget type,
        // and then given its listener.
        view = Utils.findRequiredView(source, R.id.ivClearPhone, "field 'ivClearPhone' and method 'onViewClicked'");
        target.ivClearPhone = Utils.castView(view, R.id.ivClearPhone, "field 'ivClearPhone'", ImageView.class);
        view7f08012e = view;
        // The debouncing listener drops further clicks until the current one has been handled, so
        // a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivClearCode, "field 'ivClearCode' and method 'onViewClicked'");
        target.ivClearCode = Utils.castView(view, R.id.ivClearCode, "field 'ivClearCode'", ImageView.class);
        view7f08012c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSee, "field 'ivSee' and method 'onViewClicked'");
        target.ivSee = Utils.castView(view, R.id.ivSee, "field 'ivSee'", ImageView.class);
        view7f080134 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
        view7f08025b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The remaining views are only click targets, so they get a listener but no activity
        // field.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        view7f080127 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvP1, "method 'onViewClicked'");
        view7f080273 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvP2, "method 'onViewClicked'");
        view7f080274 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCodeLogin, "method 'onViewClicked'");
        view7f08025a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvReg, "method 'onViewClicked'");
        view7f08027a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvForget, "method 'onViewClicked'");
        view7f080261 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginPasswordActivity target = this.target;
        // A second call finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields drops its references to the views.
        target.mFakeStatusBar = null;
        target.etLoginName = null;
        target.etPassword = null;
        target.ivClearPhone = null;
        target.ivClearCode = null;
        target.ivSee = null;
        target.tvConfirm = null;

        // Removing each listener releases the anonymous listener, which holds a reference to the
        // activity.
        view7f08012e.setOnClickListener(null);
        view7f08012e = null;
        view7f08012c.setOnClickListener(null);
        view7f08012c = null;
        view7f080134.setOnClickListener(null);
        view7f080134 = null;
        view7f08025b.setOnClickListener(null);
        view7f08025b = null;
        view7f080127.setOnClickListener(null);
        view7f080127 = null;
        view7f080273.setOnClickListener(null);
        view7f080273 = null;
        view7f080274.setOnClickListener(null);
        view7f080274 = null;
        view7f08025a.setOnClickListener(null);
        view7f08025a = null;
        view7f08027a.setOnClickListener(null);
        view7f08027a = null;
        view7f080261.setOnClickListener(null);
        view7f080261 = null;
    }
}
