/*
 * Callbacks through which login, code-request and code-verification results reach the screen, each
 * as a success and failure pair.
 */
package com.belririo.online_retailers_smartbed_ble.view;

import com.belririo.online_retailers_smartbed_ble.model.VerCode;

public interface LoginView extends BaseView {
    void loginSuccess(String data);

    void loginFailure(String msg);

    void getCodeSuccess();

    void getCodeFailure(String msg);

    void verCodeSuccess(VerCode verCode);

    void verCodeFailure(String msg);

}
