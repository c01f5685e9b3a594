/*
 * Base activity that inflates the subclass layout, binds ButterKnife views, hands off to the
 * subclass init and unbinds on destroy. It also pins the text font scale to 1.0 whatever the
 * system setting is.
 */
package com.belririo.online_retailers_smartbed_ble.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <h3>BaseActivity</h3>
 * <p>Activity 基类</p>
 **/
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, since ButterKnife looks up views in the content
        // hierarchy; init runs last so bound fields are ready.
        setContentView(getContentViewResId());
        mUnbinder = ButterKnife.bind(this);
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();

    }


    /**
     * 初始化
     */
    public abstract void init(Bundle savedInstanceState);


    /**
     * 布局文件
     */
    public abstract int getContentViewResId();

    /**
     * Main-thread EventBus handler for BaseEvent that does nothing here; subclasses override it to
     * react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestData(BaseEvent baseEvent) {

    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // For example, a system font scale of 1.3 is reset to 1.0, so text renders at the designed
        // size.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

}
