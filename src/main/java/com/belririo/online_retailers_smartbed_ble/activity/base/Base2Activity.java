/*
 * Base activity that runs a fixed startup and teardown sequence and holds resources shared by its
 * subclasses. onCreate sets the layout from getContentViewResId, binds annotated views, and can
 * apply the immersive bar and register for EventBus. It then calls initBasePresenter, initCreater,
 * initView and initData in that order, so views are already bound when initView runs. onDestroy
 * undoes the registration and bindings, dismisses the loading dialog and clears the collected Rx
 * disposables. BaseEvent messages arrive on the main thread and are passed to receiveEvent.
 */
package com.belririo.online_retailers_smartbed_ble.activity.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.belririo.online_retailers_smartbed_ble.util.CommonUtils;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.dialog.LoadingDialog;
import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;
import com.belririo.online_retailers_smartbed_ble.view.BaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class Base2Activity extends AppCompatActivity implements BaseView {
    private Unbinder mUnbinder;
    public Context context;
    /**
     * Created lazily by addDisposable and stays null until the first subscription is added.
     */
    public CompositeDisposable mCompositeDisposable;
    private LoadingDialog mLoadingDialog;

    public void addDisposable(Disposable d) {
        if (null == mCompositeDisposable) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(d);
    }

    public void clearDisposable() {
        if (null != mCompositeDisposable) {
            // clear disposes every held subscription but leaves the container open, so
            // addDisposable can still add to it afterwards.
            mCompositeDisposable.clear();
        }
    }


    /**
     * 初始化布局Layout
     *
     * @return
     */
    public abstract int getContentViewResId();


    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 加载数据
     */
    public abstract void initData();

    /**
     * 是否需要状态栏控制
     *
     * @return
     */
    protected boolean needInitImmersionBar() {
        return true;
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentNavigationBar()
                .init();
    }

    /**
     * 接收到消息
     *
     * @param event 消息event
     */
    protected void receiveEvent(BaseEvent event) {

    }

    protected void initCreater(Bundle savedInstanceState) {

    }

    /**
     * 是否注册事件分发
     *
     * @return true 注册；false 不注册，默认注册
     */
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResId());
        context = this;
        // Must come after setContentView, because binding looks up views in the content that the
        // layout created.
        mUnbinder = ButterKnife.bind(this);
        if (needInitImmersionBar()) {
            initImmersionBar();
        }
        if (isRegisterEventBus()) {
            EventBusUtils.register(this);
        }
        // The presenter is created before initView and initData so that both hooks can use it.
        initBasePresenter();
        initCreater(savedInstanceState);
        initView();
        initData();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        LogUtil.e("++onDestroy base");
        super.onDestroy();
        // isRegisterEventBus is asked again here, so it must give the same answer as it did in
        // onCreate for register and unregister to pair up.
        if (isRegisterEventBus()) {
            //反注册EventBus
            EventBusUtils.unregister(this);
        }
        // mUnbinder is only set in onCreate, so this teardown depends on onCreate having reached
        // the bind step.
        mUnbinder.unbind();

        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        clearDisposable();
    }

    public void initBasePresenter() {

    }

    @Override
    public Resources getResources() {
        // Every resource lookup forces fontScale back to 1.0, so layouts ignore the system font
        // size. For example, a user setting of 1.3 is rewritten to 1.0, and updateConfiguration
        // runs only when the scale differs.
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }

    public void toast(String message) {
        CommonUtils.showToast(this, message);
    }

    @Override
    public void showProgress(String msg) {
        showLoadingDialog(msg);
    }

    @Override
    public void dismissProgress() {
        dismissLoadingDialog();
    }

    public void showLoadingDialog(String msg) {
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // A null or empty message leaves the reused dialog showing whatever message it had last.
        if (StringUtils.isNotEmpty(msg)) {
            mLoadingDialog.setMessage(msg);
        }
        mLoadingDialog.show();
    }


    public void dismissLoadingDialog() {
        try {
            // The isShowing check skips dismiss when the dialog was never shown or is already
            // hidden. The dialog object is kept so showLoadingDialog can reuse it.
            if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //EventBus 订阅
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(BaseEvent event) {
        if (event != null)
            receiveEvent(event);
    }
}
