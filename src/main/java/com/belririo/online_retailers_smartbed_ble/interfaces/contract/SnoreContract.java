/*
 * Declares the anti-snore settings exchange: the presenter fetches a configuration by user and
 * modifies its level. The View receives the fetched anti_snore value and periods string, or a
 * failure message, for each request.
 */
package com.belririo.online_retailers_smartbed_ble.interfaces.contract;

import com.belririo.online_retailers_smartbed_ble.activity.base.BasePresenter;
import com.belririo.online_retailers_smartbed_ble.view.BaseView;

import java.util.Map;

public interface SnoreContract {
    interface View extends BaseView {
        void getSnoreInfoSuccess(int anti_snore, String periods);

        void getSnoreInfoFailure(String msg);

        void modifyAntiLevelSuccess();

        void modifyAntiLevelFailure(String msg);

    }

    interface Presenter extends BasePresenter {
        //防打鼾部分
        //获取antiSnoreConf
        void getAntiSnoreConfByUserId(int anti_snore, int userId);

        //修改antiSnoreLevel
        void modifyAntiLevel(Map<String, Object> params);
    }
}
