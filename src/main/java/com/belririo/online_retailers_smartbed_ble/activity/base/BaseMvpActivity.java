/*
 * Activity base that ties a presenter of type P to the activity lifecycle. The base onCreate calls
 * initBasePresenter, which stores what the subclass's initPresenter returns. onDestroy detaches
 * and drops the presenter before the base teardown runs.
 */
package com.belririo.online_retailers_smartbed_ble.activity.base;

import com.belririo.online_retailers_smartbed_ble.view.BaseView;

public abstract class BaseMvpActivity<P extends BasePresenter> extends Base2Activity  implements BaseView {

    protected P mPresenter;


    public abstract P initPresenter();

    @Override
    public void initBasePresenter() {
        mPresenter = initPresenter();
    }

    @Override
    protected void onDestroy() {
        // If initPresenter returned null, detach is skipped.
        if (mPresenter != null) {
            mPresenter.detach();
            mPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void showProgress(String msg) {
        super.showProgress(msg);
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
    }

    @Override
    public void toast(String message) {
        super.toast(message);
    }
}
