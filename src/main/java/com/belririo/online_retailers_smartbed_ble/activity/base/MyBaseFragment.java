/*
 * Base fragment that inflates its layout once and keeps the root view when its view is recreated,
 * so switching fragments does not rebuild it. The first onCreateView binds annotated views, can
 * register for EventBus, marks the fragment prepared, and calls initView, initData and
 * initListener in that order. setUserVisibleHint records visibility and calls onLazyLoad each time
 * the fragment becomes visible after its view is prepared. Loading-dialog calls go to the owning
 * Base2Activity.
 */
package com.belririo.online_retailers_smartbed_ble.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @explain: 修改fragment切换重新绘制
 */
public abstract class MyBaseFragment<P extends BasePresenter> extends Fragment {


    protected boolean mIsVisible = false;
    protected boolean mIsPrepare = false;

    /**
     * Set in onAttach; if the host activity is not a Base2Activity, the cast throws
     * ClassCastException.
     */
    protected Base2Activity mActivity;
    protected View mRootView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getBaseActivity();

    }

    public Base2Activity getBaseActivity() {
        return (Base2Activity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Later calls return the cached root view unchanged, so binding, registration and the init
        // hooks run only for the first view.
        if (null == mRootView) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, mRootView);
            if (isRegisterEventBus()) {
                EventBusUtils.register(this);
            }
            // onCreateView itself never calls onLazyLoad. A visibility hint that arrives before
            // this point loads nothing, and only a later hint triggers the load.
            mIsPrepare = true;
            initView(getArguments(), mRootView, savedInstanceState);
            initData();
            initListener();
        }
        return mRootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens once in onCreateView, because the root view is cached, so
        // unregistering once here in onDestroy pairs with it.
        if (isRegisterEventBus()) {
            EventBusUtils.unregister(this);
        }
    }

    /**
     * Off by default, unlike Base2Activity. A subclass that overrides receiveEvent must return
     * true here to get any events.
     */
    protected boolean isRegisterEventBus() {
        return false;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        if (mIsVisible) {
            onVisibleToUser();
        } else {
            onInVisibleToUser();
        }
    }

    protected void onInVisibleToUser() {

    }

    protected void onVisibleToUser() {
        // Both flags are needed because the hint can arrive before onCreateView has bound the
        // views.
        if (mIsPrepare && mIsVisible) {
            onLazyLoad();
        }
    }

    protected void onLazyLoad() {

    }


    //EventBus 订阅
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(BaseEvent event) {
        if (event != null)
            receiveEvent(event);
    }

    /**
     * 接收到消息
     *
     * @param event 消息event
     */
    protected void receiveEvent(BaseEvent event) {

    }

    /**
     * 返回布局文件
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化view
     *
     * @param arguments          上一个页面传过来的值
     * @param rootView
     * @param savedInstanceState
     */
    protected abstract void initView(Bundle arguments, View rootView, Bundle savedInstanceState);

    /**
     * init监听
     */
    protected void initListener() {

    }

    /**
     * 初始化逻辑
     */
    protected void initData() {

    }


    public void showLoadingDialog(String msg) {
        // Uses the activity captured in onAttach, so calling this before the fragment is attached
        // throws NullPointerException.
        mActivity.showLoadingDialog(msg);
    }

    public void dismissLoadingDialog() {
        mActivity.dismissLoadingDialog();
    }


}
