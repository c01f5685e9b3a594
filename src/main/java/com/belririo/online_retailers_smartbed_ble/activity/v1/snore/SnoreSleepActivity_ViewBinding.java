/*
 * Connects SnoreSleepActivity's layout views to its fields and sends clicks on four views to its
 * onViewClicked. Most lookups only assign a typed field. ivBack, ivTip and btStart are both
 * assigned and clickable, while ivLevel is clickable only. unbind() nulls the eighteen activity
 * fields, removes the four listeners, and can run only once per binding.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.snore;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belririo.online_retailers_smartbed_ble.R;

public class SnoreSleepActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind() so that a repeated call is detected.
     */
    private SnoreSleepActivity target;

    /**
     * These four fields keep each clickable view so its listener can be removed in unbind().
     */
    private View view7f080070;
    private View view7f080127;
    private View view7f080132;
    private View view7f080138;

    public SnoreSleepActivity_ViewBinding(SnoreSleepActivity target) {
        // Looks up views under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public SnoreSleepActivity_ViewBinding(final SnoreSleepActivity target, View source) {
        this.target = target;

        View view;
        // mFakeStatusBar needs no particular type, so it is looked up as a plain View.
        target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
        // findRequiredViewAsType looks up the view and checks its class in one step, throwing if
        // either fails.
        target.ivBall = Utils.findRequiredViewAsType(source, R.id.ivBall, "field 'ivBall'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        view7f080127 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // vTrajectory is kept as a plain View, with no type check.
        target.vTrajectory = Utils.findRequiredView(source, R.id.vTrajectory, "field 'vTrajectory'");
        target.llBall = Utils.findRequiredViewAsType(source, R.id.llBall, "field 'llBall'", LinearLayout.class);
        // ivTip is both stored and clickable, so it is looked up once and then cast.
        view = Utils.findRequiredView(source, R.id.ivTip, "field 'ivTip' and method 'onViewClicked'");
        target.ivTip = Utils.castView(view, R.id.ivTip, "field 'ivTip'", ImageView.class);
        view7f080138 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llTip = Utils.findRequiredViewAsType(source, R.id.llTip, "field 'llTip'", LinearLayout.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.llEnd = Utils.findRequiredViewAsType(source, R.id.llEnd, "field 'llEnd'", LinearLayout.class);
        target.tvSleepTimeDetail = Utils.findRequiredViewAsType(source, R.id.tvSleepTimeDetail, "field 'tvSleepTimeDetail'", TextView.class);
        target.tvSleepTimeHour = Utils.findRequiredViewAsType(source, R.id.tvSleepTimeHour, "field 'tvSleepTimeHour'", TextView.class);
        target.tvSleepTimeMinute = Utils.findRequiredViewAsType(source, R.id.tvSleepTimeMinute, "field 'tvSleepTimeMinute'", TextView.class);
        target.tvSleepTimeSecond = Utils.findRequiredViewAsType(source, R.id.tvSleepTimeSecond, "field 'tvSleepTimeSecond'", TextView.class);
        // btStart must be a Button; clicks go to onViewClicked like the other clickable views.
        view = Utils.findRequiredView(source, R.id.btStart, "field 'btStart' and method 'onViewClicked'");
        target.btStart = Utils.castView(view, R.id.btStart, "field 'btStart'", Button.class);
        view7f080070 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The remaining lookups only assign fields and add no listeners.
        target.rlBall = Utils.findRequiredViewAsType(source, R.id.rlBall, "field 'rlBall'", RelativeLayout.class);
        target.tvTestInfo = Utils.findRequiredViewAsType(source, R.id.tvTestInfo, "field 'tvTestInfo'", TextView.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
        target.ivStart = Utils.findRequiredViewAsType(source, R.id.ivStart, "field 'ivStart'", ImageView.class);
        // ivLevel has no field on the activity; the binding keeps the only reference, for its
        // listener.
        view = Utils.findRequiredView(source, R.id.ivLevel, "method 'onViewClicked'");
        view7f080132 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SnoreSleepActivity target = this.target;
        // Calling unbind() twice throws rather than nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound activity field is cleared, including views that have no listener.
        target.mFakeStatusBar = null;
        target.ivBall = null;
        target.ivBack = null;
        target.vTrajectory = null;
        target.llBall = null;
        target.ivTip = null;
        target.llTip = null;
        target.tvTime = null;
        target.llEnd = null;
        target.tvSleepTimeDetail = null;
        target.tvSleepTimeHour = null;
        target.tvSleepTimeMinute = null;
        target.tvSleepTimeSecond = null;
        target.btStart = null;
        target.rlBall = null;
        target.tvTestInfo = null;
        target.parent = null;
        target.ivStart = null;

        // Each listener is removed and its view reference dropped, ending with ivLevel, which was
        // never assigned to the activity.
        view7f080127.setOnClickListener(null);
        view7f080127 = null;
        view7f080138.setOnClickListener(null);
        view7f080138 = null;
        view7f080070.setOnClickListener(null);
        view7f080070 = null;
        view7f080132.setOnClickListener(null);
        view7f080132 = null;
    }
}
