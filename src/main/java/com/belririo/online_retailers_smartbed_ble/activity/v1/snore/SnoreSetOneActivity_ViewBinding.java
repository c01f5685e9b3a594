/*
 * Connects SnoreSetOneActivity's layout views to its fields and sends clicks on six views to
 * onViewClicked. The constructor looks up each view by id and checks its type. Each clickable view
 * is kept in a field so that unbind() can later null the activity's fields and remove those
 * listeners, which can happen only once.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.snore;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belririo.online_retailers_smartbed_ble.R;

public class SnoreSetOneActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), which is how a second unbind() is detected.
     */
    private SnoreSetOneActivity target;

    /**
     * These six fields keep the clickable views so unbind() can remove their listeners after the
     * activity fields are nulled.
     */
    private View view7f080127;
    private View view7f08026d;
    private View view7f080270;
    private View view7f08026b;
    private View view7f08028c;
    private View view7f08006f;

    public SnoreSetOneActivity_ViewBinding(SnoreSetOneActivity target) {
        // Uses the window's decor view as the root for all id lookups.
        this(target, target.getWindow().getDecorView());
    }

    public SnoreSetOneActivity_ViewBinding(final SnoreSetOneActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception naming the field when the id is absent from the
        // layout.
        target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        // castView checks that the view is an ImageView before assigning it.
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        view7f080127 = view;
        // The debouncing listener ignores clicks that arrive in quick succession, and every
        // clickable view forwards to the same onViewClicked, which switches on the id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tvTitle is only displayed, so it gets no listener.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvLow, "field 'tvLow' and method 'onViewClicked'");
        target.tvLow = Utils.castView(view, R.id.tvLow, "field 'tvLow'", TextView.class);
        view7f08026d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvMiddle, "field 'tvMiddle' and method 'onViewClicked'");
        target.tvMiddle = Utils.castView(view, R.id.tvMiddle, "field 'tvMiddle'", TextView.class);
        view7f080270 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvHigh, "field 'tvHigh' and method 'onViewClicked'");
        target.tvHigh = Utils.castView(view, R.id.tvHigh, "field 'tvHigh'", TextView.class);
        view7f08026b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvVeryHigh, "field 'tvVeryHigh' and method 'onViewClicked'");
        target.tvVeryHigh = Utils.castView(view, R.id.tvVeryHigh, "field 'tvVeryHigh'", TextView.class);
        view7f08028c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // btNext is wired last, and its click leads to updateSnoreSetting in the activity.
        view = Utils.findRequiredView(source, R.id.btNext, "field 'btNext' and method 'onViewClicked'");
        target.btNext = Utils.castView(view, R.id.btNext, "field 'btNext'", Button.class);
        view7f08006f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SnoreSetOneActivity target = this.target;
        // A second call throws instead of touching the already cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFakeStatusBar = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.tvLow = null;
        target.tvMiddle = null;
        target.tvHigh = null;
        target.tvVeryHigh = null;
        target.btNext = null;

        // Listeners are removed so the views no longer hold the activity through the anonymous
        // listeners.
        view7f080127.setOnClickListener(null);
        view7f080127 = null;
        view7f08026d.setOnClickListener(null);
        view7f08026d = null;
        view7f080270.setOnClickListener(null);
        view7f080270 = null;
        view7f08026b.setOnClickListener(null);
        view7f08026b = null;
        view7f08028c.setOnClickListener(null);
        view7f08028c = null;
        view7f08006f.setOnClickListener(null);
        view7f08006f = null;
    }
}
