/*
 * Holds the view given to it and a lazily created set of Rx subscriptions. detach drops the view
 * and ends every subscription added so far, so subclasses must check view for null in late
 * callbacks.
 */
package com.belririo.online_retailers_smartbed_ble.activity.base;

import com.belririo.online_retailers_smartbed_ble.view.BaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter 基类：持有 view，detach 后 view 为 null，订阅随之取消。
 */
public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter {

    protected V view;
    private CompositeDisposable mCompositeDisposable;

    public BasePresenterImpl(V view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void detach() {
        view = null;
        unDisposable();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // The container is created only on the first add; presenters that never subscribe never
        // allocate one.
        if (null == mCompositeDisposable) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void unDisposable() {
        if (null != mCompositeDisposable) {
            // clear disposes the current subscriptions but keeps the container usable, so
            // addDisposable still works after detach.
            mCompositeDisposable.clear();
        }
    }
}
