/*
 * Runs the password login screen. Two text watchers enable the confirm button only when the
 * trimmed phone passes CommonUtils.isCPhoneLegal and the password is at least 6 characters long.
 * Tapping confirm calls login(), which checks both again and passes a parameter map to the
 * LoginPresenter. The presenter replies through loginSuccess or loginFailure. On success the JSON
 * reply is written to SPUtils preferences and MainActivity is opened. The phone field is set in
 * login() and read back in loginSuccess, so a request must go through login() first.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.MainActivity;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseMvpActivity;
import com.belririo.online_retailers_smartbed_ble.interfaces.contract.LoginContract;
import com.belririo.online_retailers_smartbed_ble.model.VerCode;
import com.belririo.online_retailers_smartbed_ble.presenter.LoginPresenter;
import com.belririo.online_retailers_smartbed_ble.util.CommonUtils;
import com.belririo.online_retailers_smartbed_ble.util.JsonHelp;
import com.belririo.online_retailers_smartbed_ble.util.JumpUtils;
import com.belririo.online_retailers_smartbed_ble.util.LimitedUtils;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;
import com.belririo.online_retailers_smartbed_ble.util.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginPasswordActivity extends BaseMvpActivity<LoginContract.Presenter> implements LoginContract.View {

    @BindView(R.id.fake_status_bar)
    View mFakeStatusBar;
    @BindView(R.id.etLoginName)
    EditText etLoginName;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.ivClearPhone)
    ImageView ivClearPhone;
    @BindView(R.id.ivClearCode)
    ImageView ivClearCode;
    @BindView(R.id.ivSee)
    ImageView ivSee;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;

    /**
     * Records whether the password is shown as plain text. Each ivSee click flips it after
     * applying the other mode, so clicks alternate between showing and hiding.
     */
    private boolean isShow = false;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_login_password;
    }

    @Override
    public LoginContract.Presenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void initView() {
        // 禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Lets ImmersionBar fit mFakeStatusBar to the status bar area, so the layout content
        // starts below it.
        ImmersionBar.setStatusBarView(this, mFakeStatusBar);
    }

    @Override
    public void initData() {
        etLoginName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear icon's space, so the row does not
                // shift when the first character is typed.
                if (s.toString().length() == 0) {
                    ivClearPhone.setVisibility(View.INVISIBLE);
                } else {
                    ivClearPhone.setVisibility(View.VISIBLE);
                }
                String phone = s.toString().trim();
                // Both watchers apply the same rule, so editing either field re-evaluates the
                // button. For example, a legal phone with a 5-character password stays disabled
                // until the sixth character is typed.
                tvConfirm.setEnabled(CommonUtils.isCPhoneLegal(phone) && etPassword.getText().toString().length() >= 6);
            }
        });
        etLoginName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {// 该方法是监听是否进入或离开编辑状态
                // The check runs only when focus leaves the field, so leaving it empty or half
                // typed also shows the toast.
                if (!hasFocus) {// 离开编辑状态，“hasFocus”变为 false
                    if (!CommonUtils.isCPhoneLegal(etLoginName.getText().toString().trim())) {// 判断最终值是否合格，不合格进行提示
                        toast("请输入正确的手机号");
                    }
                }
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    ivClearCode.setVisibility(View.INVISIBLE);
                } else {
                    ivClearCode.setVisibility(View.VISIBLE);
                }
                String password = s.toString().trim();
                // Here the password is trimmed before counting, so in this watcher trailing spaces
                // do not count toward the minimum of 6.
                tvConfirm.setEnabled(password.length() >= 6 && CommonUtils.isCPhoneLegal(etLoginName.getText().toString().trim()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 让loginname默认获取焦点
        etLoginName.setFocusable(true);
        etLoginName.setFocusableInTouchMode(true);
        etLoginName.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, the same as the ivBack button.
        finish();
    }

    @Override
    protected void receiveEvent(BaseEvent event) {

    }

    /**
     * One handler serves every listed view; the switch picks the action by the clicked view's id.
     */
    @OnClick({R.id.ivBack, R.id.ivClearPhone, R.id.ivClearCode, R.id.ivSee, R.id.tvReg, R.id.tvConfirm, R.id.tvP1, R.id.tvP2, R.id.tvForget, R.id.tvCodeLogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivClearPhone:
                etLoginName.setText("");
                break;
            case R.id.ivClearCode:
                etPassword.setText("");
                break;
            case R.id.ivSee:
                LogUtil.e("=========" + etPassword.getInputType());
                // While hidden, HideReturnsTransformationMethod shows the typed characters;
                // otherwise PasswordTransformationMethod masks them again.
                if (!isShow) {
                    ivSee.setImageResource(R.mipmap.icon_see);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivSee.setImageResource(R.mipmap.icon_unsee);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor after the last character so typing continues at the end after
                // the switch.
                etPassword.setSelection(etPassword.getText().length());
                isShow = !isShow;
                break;
            case R.id.tvCodeLogin:
                UIHelper.toActivityCommon(context, LoginCodeActivity.class);
                // Finishing here means this screen is not left beneath the code login screen.
                finish();
                break;
            case R.id.tvConfirm:
                login();
                break;
            case R.id.tvP1:
                // Both agreement links use the same call and differ only in the
                // LimitedUtils.getUrl index and the title: 1 for the user agreement and 0 for the
                // privacy policy.
                JumpUtils.goProtocol(this, LimitedUtils.getUrl(1), "用户协议");
                break;
            case R.id.tvP2:
                JumpUtils.goProtocol(this, LimitedUtils.getUrl(0), "隐私政策");
                break;
            case R.id.tvForget:
                UIHelper.toActivityCommon(this, ForgetActivity.class);
                break;
            case R.id.tvReg:
                UIHelper.toActivityCommon(this, RegActivity.class);
                break;
        }
    }

    private void login() {
        String phone = etLoginName.getText().toString().trim();
        // Unlike the phone, the password is not trimmed, so any spaces are counted by the length
        // check and sent as typed.
        String psw = etPassword.getText().toString();
        if (!CommonUtils.isCPhoneLegal(phone)) {
            toast("请输入正确的手机号");
            return;
        }
        // For example, "12345" shows this toast and no request is made.
        if (psw.length() < 6) {
            toast("请输入不少于6位的密码");
            return;
        }
        // Kept in the field so loginSuccess can store the login name, since the reply is not read
        // for it.
        this.phone = phone;
        Map<String, Object> params = new HashMap<>();
        params.put("password", psw);
        params.put("platform", "Android");
        // The request sends the phone with "_OS" appended, while the stored login name keeps the
        // bare number.
        params.put("phone", phone + "_OS");
        // 日志中不输出密码
        Map<String, Object> logged = new HashMap<>(params);
        // Only the copy loses the password; the map passed to the presenter still carries it.
        logged.remove("password");
        LogUtil.e("==login request==" + JsonHelp.toJson(logged));
        mPresenter.loginByPassword(params);

    }

    @Override
    public void getCodeSuccess() {

    }

    @Override
    public void getCodeFailure(String msg) {

    }

    @Override
    public void resetSuccess() {

    }

    @Override
    public void resetFailure(String msg) {

    }

    /**
     * Phone number of the last request that passed validation; empty until login() gets that far.
     */
    private String phone = "";

    @Override
    public void loginSuccess(String result) {
        try {
            // Expects an object with a "token" string and a "user_info" object holding an integer
            // "id". The whole user_info is also saved as JSON text.
            JSONObject data = new JSONObject(result);
            SPUtils.put(context, "loginname", phone);
            String alitoken = data.getString("token");
            SPUtils.put(context, "alitoken", alitoken);
            SPUtils.put(context, "from_login", true);
            // These keys are written before user_info is read. If user_info or its id is missing,
            // the token and login flags are already saved when the exception is caught.
            SPUtils.put(context, "loginstatus", true);

            JSONObject userInfo = data.getJSONObject("user_info");
            SPUtils.put(context, "userid", userInfo.getInt("id"));
            SPUtils.put(context, "user_info", userInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try block, so MainActivity opens even when parsing the reply threw.
        UIHelper.toActivityLogin(this, MainActivity.class);
        finish();
    }

    @Override
    public void loginFailure(String msg) {
        // Shows the presenter's message unchanged.
        toast(msg);
    }

    @Override
    public void initPasswordSuccess() {

    }

    @Override
    public void initPasswordFailure(String msg) {

    }

    @Override
    public void verCodeSuccess(VerCode verCode) {

    }

    @Override
    public void verCodeFailure(String msg) {

    }
}
