/*
 * Drives a phone-number sign-up screen where the user types a mobile number, asks for an SMS code,
 * enters the 6-character code and confirms. Text watchers on the two inputs keep the clear icons,
 * the send button's colour and the confirm button's enabled state in step with what is typed.
 * Requests go through LoginPresenter, which reports back through getCodeSuccess or getCodeFailure
 * and verCodeSuccess or verCodeFailure. A successful code request starts a 60-second countdown on
 * the send button. A successful verification of an unregistered number stores the returned token
 * and phone, then moves on to InitPasswordActivity.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.belririo.online_retailers_smartbed_ble.R;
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implementing LoginContract.View means it also supplies the login, reset and init-password
 * callbacks; this screen leaves those empty and uses only the get-code and verify-code ones.
 */
public class RegActivity extends BaseMvpActivity<LoginContract.Presenter> implements LoginContract.View {


    @BindView(R.id.etLoginName)
    EditText etLoginName;
    @BindView(R.id.ivClearPhone)
    ImageView ivClearPhone;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.ivClearCode)
    ImageView ivClearCode;
    @BindView(R.id.tvSend)
    TextView tvSend;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;
    @BindView(R.id.fake_status_bar)
    View mFakeStatusBar;
    /**
     * Last number read from the input by reg() or handCode(); it is overwritten on each call and
     * stored untrimmed.
     */
    private String phone;
    String target = "register"; //verCode 的用途，ForgetActivity 改为 "forget"
    //是否已发送验证码（倒计时中为true）
    private boolean hadGetCode = false;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvP1)
    TextView tvP1;
    @BindView(R.id.tvP2)
    TextView tvP2;

    @Override
    public LoginContract.Presenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_reg;
    }

    @Override
    public void initView() {
        // Sizes the fake_status_bar placeholder to the system status bar so the content starts
        // below it.
        ImmersionBar.setStatusBarView(this, mFakeStatusBar);
        tvTitle.setText("注册账号");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Puts focus back on the phone field each time the screen resumes, so typing starts there.
        etLoginName.setFocusable(true);
        etLoginName.setFocusableInTouchMode(true);
        etLoginName.requestFocus();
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
                // INVISIBLE rather than GONE keeps the icon's space, so the field layout does not
                // shift as text appears or disappears.
                if (s.toString().length() == 0) {
                    ivClearPhone.setVisibility(View.INVISIBLE);
                } else {
                    ivClearPhone.setVisibility(View.VISIBLE);
                }
                // The trimmed copy is used for validation, so surrounding spaces do not make a
                // number fail.
                String account = s.toString().trim();
                LogUtil.e("phone====" + account);
                verifyLoginName(account);
                // Both fields are checked again here because either one can change last; for
                // example, a 6-character code plus a legal number enables confirm, and deleting
                // one digit of the number disables it.
                tvConfirm.setEnabled(6 == etCode.getText().toString().length() && CommonUtils.isCPhoneLegal(account));
            }
        });

        etLoginName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String account = etLoginName.getText().toString().trim();
                // Warns only when focus leaves the field, not on every keystroke.
                if (!hasFocus) {
                    if (!CommonUtils.isCPhoneLegal(account)) {
                        toast("请输入正确的手机号");
                    }
                }
            }
        });


        etCode.addTextChangedListener(new TextWatcher() {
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
                String code = s.toString().trim();
                // Same rule as in the phone watcher, 6 characters of code plus a legal number, but
                // here the number is read without trimming.
                if (code.length() == 6 && CommonUtils.isCPhoneLegal(etLoginName.getText().toString())) {
                    tvConfirm.setEnabled(true);
                } else {
                    tvConfirm.setEnabled(false);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 验证手机号格式 改变字体颜色
     */
    private void verifyLoginName(String name) {
        // While a countdown runs, the countdown owns the send button's colour, so typing must not
        // repaint it.
        if (!hadGetCode) {
            if (!CommonUtils.isCPhoneLegal(name)) {
                // A dim colour for an illegal number, the opaque active colour for a legal one.
                tvSend.setTextColor(0x80ffffff);
            } else {
                tvSend.setTextColor(0xff10aeff);
            }
        }
    }

    @Override
    public void getCodeSuccess() {
        // Set before the countdown starts so verifyLoginName stops recolouring the button.
        hadGetCode = true;
        //发送成功 关闭发送按钮
        tvSend.setEnabled(false);
        toast("短信发送成功");
        //每秒执行一次，共61次（60秒倒计时）；随页面的 disposables 在 onDestroy 中释放
        addDisposable(Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    // interval(0, 1s) ticks at once and then every second, and take(61) yields
                    // aLong 0 to 60, so the text runs from 60s down to 0s; for example, aLong=15
                    // shows 45s后重试, and completion fires right after the 0s tick.
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // A failure while updating the view is caught and printed so it does not
                        // error the stream, which subscribe() has no handler for.
                        try {
                            // The subscription is disposed in onDestroy, right after unbind() has
                            // set tvSend to null.
                            if (tvSend != null) {
                                tvSend.setTextColor(0x80ffffff);
                                tvSend.setText((60 - aLong) + "s" + "后重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Same null check as the tick handler; when tvSend is gone, hadGetCode
                        // stays true.
                        if (tvSend != null) {
                            // Re-enables colour updates, and send: handCode still sends nothing for
                            // an illegal number, and the phone watcher never enables it again.
                            hadGetCode = false;
                            tvSend.setTextColor(0xff10aeff);
                            tvSend.setText("重新获取");
                            tvSend.setEnabled(true);
                        }
                    }
                }).subscribe());


    }

    @Override
    public void getCodeFailure(String reason) {
        // Leaves hadGetCode false and the send button enabled, so the user can tap send again.
        toast(reason);
    }

    @Override
    public void verCodeFailure(String msg) {
        toast(msg);
    }

    @Override
    public void verCodeSuccess(VerCode verCode) {
        // A number that is already registered gets only a toast; nothing is stored and the screen
        // stays open.
        if (verCode.is_register) {
            toast("该手机号已注册");
        } else {
            // The phone is saved under both loginname and reg_name, and finish() removes this
            // screen so Back does not return to it.
            SPUtils.put(context, "alitoken", verCode.token);
            SPUtils.put(context, "loginname", verCode.phone);
            SPUtils.put(context, "reg_name", verCode.phone);
            UIHelper.toActivityLogin(this, InitPasswordActivity.class);
            finish();
        }
    }

    /**
     * This and the following contract callbacks are not used by this screen and are left empty.
     */
    @Override
    public void loginSuccess(String name) {

    }

    @Override
    public void loginFailure(String reason) {

    }

    @Override
    public void resetSuccess() {

    }

    @Override
    public void resetFailure(String msg) {

    }

    @Override
    protected void receiveEvent(BaseEvent event) {

    }

    @Override
    public void initPasswordFailure(String msg) {

    }

    @Override
    public void initPasswordSuccess() {

    }


    @OnClick({R.id.tvConfirm, R.id.tvP1, R.id.tvP2, R.id.ivBack, R.id.tvSend, R.id.ivClearPhone, R.id.ivClearCode})
    public void onViewClicked(View view) {
        // Switches on the view id; each id listed in @OnClick has its own case.
        switch (view.getId()) {
            case R.id.tvConfirm:
                reg();
                break;
            case R.id.tvSend:
                handCode();
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivClearPhone:
                // Setting empty text fires the phone watcher, which hides the clear icon and
                // recomputes the confirm state.
                etLoginName.setText("");
                break;
            case R.id.ivClearCode:
                // An empty code fails the 6-character check in the code watcher, so confirm is
                // disabled as well.
                etCode.setText("");
                break;
            case R.id.tvP1:
                // getUrl(1) opens the user agreement and getUrl(0) the privacy policy, each with
                // its page title.
                JumpUtils.goProtocol(this, LimitedUtils.getUrl( 1), "用户协议");
                break;
            case R.id.tvP2:
                JumpUtils.goProtocol(this, LimitedUtils.getUrl( 0), "隐私政策");
                break;
            default:
                break;
        }
    }

    /**
     * Checks both fields again even though confirm is enabled only when they pass, then builds the
     * verify request; the phone is sent with "_OS" appended, and target states the request's
     * purpose.
     */
    private void reg() {
        phone = etLoginName.getText().toString();
        String code = etCode.getText().toString();
        if (!CommonUtils.isCPhoneLegal(phone)) {
            toast("请输入正确的手机号");
            return;
        }
        if (code.length() != 6) {
            toast("请检查验证码");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone + "_OS");
        params.put("verification_code", code);
        params.put("platform", "Android");
        params.put("target", target);
        LogUtil.e("注册登录参数======" + JsonHelp.toJson(params));
        // The result comes back asynchronously through verCodeSuccess or verCodeFailure.
        mPresenter.verCode(params);
    }

    /**
     * An illegal number is ignored without a message here; the focus listener on the phone field
     * is what warns the user.
     */
    private void handCode() {
        phone = etLoginName.getText().toString();
        if (!CommonUtils.isCPhoneLegal(phone)) {
            return;
        }
        //获取验证码
        showProgress("验证码获取中...");
        // The result comes back through getCodeSuccess or getCodeFailure.
        mPresenter.getCode(phone);
    }
}
