/*
 * Presenter contract: the lifecycle calls start and detach, plus adding and disposing of Rx
 * subscriptions.
 */
package com.belririo.online_retailers_smartbed_ble.activity.base;

import io.reactivex.disposables.Disposable;

public interface BasePresenter {

    void start();

    void detach();

    void addDisposable(Disposable disposable);

    void unDisposable();
}
