/*
 * Shows a fixed explanation screen from activity_explain, with a toolbar whose back arrow finishes
 * the activity; it loads no data and ignores every event.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.Base2Activity;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;

public class ExplainActivity extends Base2Activity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fake_status_bar)
    View mFakeStatusBar;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_explain;
    }

    @Override
    public void initBasePresenter() {

    }

    @Override
    public void initView() {
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        // The status-bar spacer is sized by ImmersionBar, so the toolbar sits below the system
        // bar.
        ImmersionBar.setStatusBarView(this, mFakeStatusBar);
    }

    /**
     * Events are ignored, since the screen shows only fixed content.
     */
    @Override
    protected void receiveEvent(BaseEvent event) {

    }

    @Override
    public void initData() {

    }
}
