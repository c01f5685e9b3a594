package com.belririo.online_retailers_smartbed_ble.activity.v1.login;

import com.belririo.online_retailers_smartbed_ble.model.VerCode;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;
import com.belririo.online_retailers_smartbed_ble.util.UIHelper;

/**
 * Forgotten password: RegActivity's phone + SMS code screen (no own binding, so ButterKnife uses
 * RegActivity_ViewBinding), with the code checked for an existing account (target "forget"). On
 * success the token and the phone are stored and ResetPasswordActivity sets the new password.
 */
public class ForgetActivity extends RegActivity {

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("忘记密码");
        target = "forget";
    }

    @Override
    public void verCodeSuccess(VerCode verCode) {
        SPUtils.put(context, "alitoken", verCode.token);
        SPUtils.put(context, "reg_name", verCode.phone);
        UIHelper.toActivityCommon(this, ResetPasswordActivity.class);
        finish();
    }
}
