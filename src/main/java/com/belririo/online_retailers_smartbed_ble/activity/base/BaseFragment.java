/*
 * Inflates the subclass's layout, binds its views, registers with the event bus and only then
 * calls init, so init can use bound views and already receives events. onDestroyView undoes the
 * registration and the binding, which makes the two methods a pair tied to the view's lifetime.
 */
package com.belririo.online_retailers_smartbed_ble.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <h3>BaseFragment</h3>
 * <p>Fragment 基类：加载布局、绑定 ButterKnife、注册 EventBus，然后调用 init</p>
 **/
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onCreateView and released in onDestroyView, so it holds the binding for the current
     * view only.
     */
    private Unbinder mUnbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResId(), container, false);
        // The binding installs the subclass's click and touch listeners on the inflated views.
        mUnbinder = ButterKnife.bind(this, view);
        EventBusUtils.register(this);
        init(savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregister(this);
        mUnbinder.unbind();
    }

    /**
     * 布局文件
     */
    public abstract int getLayoutResId();

    /**
     * 初始化
     */
    public abstract void init(Bundle savedInstanceState);

    /**
     * Receives every posted BaseEvent on the main thread and ignores it unless a subclass
     * overrides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestData(BaseEvent baseEvent) {

    }
}
