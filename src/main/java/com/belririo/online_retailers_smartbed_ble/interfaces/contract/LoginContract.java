/*
 * Declares the paired request and callback interfaces for login, verification-code and password
 * flows. A presenter call such as getCode or loginByPassword is answered on the View by its
 * matching Success or Failure method, and each failure carries a message string.
 */
package com.belririo.online_retailers_smartbed_ble.interfaces.contract;

import com.belririo.online_retailers_smartbed_ble.activity.base.BasePresenter;
import com.belririo.online_retailers_smartbed_ble.model.VerCode;
import com.belririo.online_retailers_smartbed_ble.view.BaseView;

import java.util.Map;

public interface LoginContract {
    interface View extends BaseView {
        /**
         * data is the response's data field, passed on as a string without being parsed.
         */
        void loginSuccess(String data);
        void loginFailure(String msg);

        void getCodeSuccess();
        void getCodeFailure(String msg);

        void verCodeSuccess(VerCode verCode);
        void verCodeFailure(String msg);

        void resetSuccess();
        void resetFailure(String msg);

        void initPasswordSuccess();
        void initPasswordFailure(String msg);
    }

    interface Presenter extends BasePresenter {
        void loginByPassword(Map<String, Object> params);

        void getCode(String phone);

        void verCode(Map<String, Object> params);

        void resetPassword(Map<String, Object> params);

        void initPassword(Map<String, Object> params);
    }
}
