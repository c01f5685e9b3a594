package com.belririo.online_retailers_smartbed_ble.activity.v1.login;

import com.belririo.online_retailers_smartbed_ble.interfaces.contract.LoginContract;
import com.belririo.online_retailers_smartbed_ble.presenter.LoginPresenter;

import java.util.Map;

/**
 * Sets the first password of the account just registered (SP "reg_name"). Same screen, binding and
 * checks as ResetPasswordActivity; only the title differs and the request goes out as
 * LoginPresenter.initPassword, whose success continues into resetSuccess (log in, main screen).
 */
public class InitPasswordActivity extends ResetPasswordActivity {

    @Override
    public LoginContract.Presenter initPresenter() {
        // ResetPasswordActivity sends the checked password with resetPassword; here: initPassword.
        return new LoginPresenter(this) {
            @Override
            public void resetPassword(Map<String, Object> params) {
                initPassword(params);
            }
        };
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("设置密码");
    }

    @Override
    public void initPasswordSuccess() {
        resetSuccess();
    }

    @Override
    public void initPasswordFailure(String msg) {
        toast(msg);
    }
}
