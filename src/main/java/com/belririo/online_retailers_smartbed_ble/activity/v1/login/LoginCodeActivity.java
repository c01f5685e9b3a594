/*
 * Runs the SMS-code login screen: the user types a phone number, asks for a code, types the
 * six-digit code and confirms. Text watchers on the two fields keep the clear icons, the send
 * label color and the confirm button's enabled state in step with what is typed. Taps go to
 * onViewClicked, which asks the presenter for a code or for verification, and results come back
 * through the LoginContract.View callbacks below. getCodeSuccess starts a 60-second countdown on
 * the send label, and verCodeSuccess stores the token and opens MainActivity. The hadGetCode flag
 * is shared between the countdown and the phone watcher, so typing does not restyle the label
 * while it counts.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.login;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.view.View;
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
import com.belririo.online_retailers_smartbed_ble.util.tool.TextClick;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 验证码登录
 */

public class LoginCodeActivity extends BaseMvpActivity<LoginContract.Presenter> implements LoginContract.View {

    @BindView(R.id.fake_status_bar)
    View mFakeStatusBar;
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
    @BindView(R.id.tvPasswordLogin)
    TextView tvPasswordLogin;
    @BindView(R.id.tvMessage)
    TextView tvMessage;

    /**
     * Filled by login() from the phone field and read later by loginSuccess(String) when it stores
     * the login name.
     */
    private String phone = "";// 电话号
    /**
     * The span offsets in setMsg index into this exact text, so editing it means moving those
     * offsets too.
     */
    String msg = "登录即代表您同意用户协议和隐私政策，未注册的手机号登录时将自动注册";
    /**
     * True from a successful code request until the countdown completes; while true,
     * verifyLoginName leaves the send label's color alone.
     */
    private boolean hadGetCode = false;// 是否已获取验证码


    @Override
    public LoginContract.Presenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_login_code;
    }

    @Override
    public void initView() {
        // 设置状态栏条为实际状态栏一样的高度
        ImmersionBar.setStatusBarView(this, mFakeStatusBar);
        setMsg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts focus on the phone field each time the screen resumes, not only on first show.
        etLoginName.setFocusable(true);
        etLoginName.setFocusableInTouchMode(true);
        etLoginName.requestFocus();
    }

    public void setMsg() {
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);

        // End offsets are exclusive: 8 to 12 covers the four characters 用户协议 and 13 to 17 covers
        // 隐私政策, skipping 和 at index 12. The values 2 and 3 given to TextClick are the same values
        // that receiveEvent maps to the agreement and privacy pages.
        builder.setSpan(new TextClick(2), 8, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 8, 12, 1);


        builder.setSpan(new TextClick(3), 13, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 13, 17, 1);
        // LinkMovementMethod lets the TextView pass taps to clickable spans in its text; without
        // it the spans would show but not react.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setText(builder);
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
                int length = s.toString().length();
                if (length == 0) {
                    ivClearPhone.setVisibility(View.INVISIBLE);
                } else {
                    ivClearPhone.setVisibility(View.VISIBLE);
                }
                String input = s.toString();
                LogUtil.e("phone" + "====" + input);
                verifyLoginName(input);
                // Confirm is enabled only when the code field holds exactly six characters and the
                // number is legal; this watcher measures the code untrimmed, while the code
                // watcher below trims it first.
                tvConfirm.setEnabled(etCode.getText().toString().length() == 6
                        && CommonUtils.isCPhoneLegal(input));
            }
        });


        // Fires when the phone field loses focus; an empty field also fails the check and shows
        // the toast.
        etLoginName.setOnFocusChangeListener((view, hasFocus) -> {//验证手机号格式
            if (!hasFocus) {
                if (!CommonUtils.isCPhoneLegal(etLoginName.getText().toString().trim())) {
                    toast("请输入正确的手机号");
                }
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() == 0) {
                    ivClearCode.setVisibility(View.INVISIBLE);
                } else {
                    ivClearCode.setVisibility(View.VISIBLE);
                }
                // Mirrors the rule in the phone watcher, so whichever field changed last decides
                // the button state.
                tvConfirm.setEnabled(editable.toString().trim().length() == 6
                        && CommonUtils.isCPhoneLegal(etLoginName.getText().toString()));
            }
        });
    }

    /**
     * Colors the send label by whether the number is legal, but only when no countdown is running;
     * any exception is printed and ignored.
     */
    private void verifyLoginName(String loginname) {
        try {
            if (!hadGetCode) {
                if (!CommonUtils.isCPhoneLegal(loginname)) {
                    tvSend.setTextColor(0x80FFFFFF);
                } else {
                    tvSend.setTextColor(0xFF10AEFF);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick({R.id.ivBack, R.id.ivClearPhone, R.id.ivClearCode, R.id.tvSend, R.id.tvConfirm, R.id.tvPasswordLogin})
    public void onViewClicked(View view) {
        // Every bound click target arrives here through the view binding; the password-login case
        // opens the password screen and closes this one.
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivClearPhone:
                etLoginName.setText("");
                break;
            case R.id.ivClearCode:
                etCode.setText("");
                break;
            case R.id.tvSend:
                handCode();
                break;
            case R.id.tvConfirm:
                login();
                break;
            case R.id.tvPasswordLogin: {
                UIHelper.toActivityCommon(context, LoginPasswordActivity.class);
                finish();
                break;
            }
        }
    }

    private void login() {
        phone = etLoginName.getText().toString();
        String code = etCode.getText().toString();
        // Both checks run again here; each failure shows a toast and sends nothing.
        if (!CommonUtils.isCPhoneLegal(phone)) {
            toast("请输入正确的手机号");
            return;
        }
        if (code.length() != 6) {
            toast("请检查验证码");
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("verification_code", code);
        // The number goes out with _OS appended, so 13800000000 is sent as 13800000000_OS.
        param.put("phone", phone + "_OS");
        param.put("platform", "Android");
        param.put("target", "login");
        // The request is made with mPresenter.verCode, and verCodeSuccess is the callback here
        // that completes the login.
        mPresenter.verCode(param);
        LogUtil.e("验证码登录参数======" + JsonHelp.toJson(param));

    }

    /**
     * Common end of a successful login: opens MainActivity through UIHelper.toActivityLogin and
     * closes this screen.
     */
    private void loginSuccess() {
        UIHelper.toActivityLogin(this, MainActivity.class);
        finish();
    }

    /**
     * 获取验证码
     */
    private void handCode() {
        String phone = etLoginName.getText().toString();
        // An illegal number returns silently; the message for it comes from the focus listener.
        if (!CommonUtils.isCPhoneLegal(phone)) {
            return;
        }
        showProgress("验证码获取中...");
        mPresenter.getCode(phone);
    }


    @Override
    public void getCodeSuccess() {
        // Set before the countdown starts so the phone watcher stops recoloring the label while it
        // counts.
        hadGetCode = true;
        // Disabled so taps during the countdown cannot request another code.
        tvSend.setEnabled(false);
        toast("短信发送成功");
        // interval(0, 1s).take(61) emits 0..60, the first value at once and then one per second.
        // The label runs from "60s后重试" at aLong 0 to "0s后重试" at aLong 60, and completes about 60 s
        // after sending. Results are moved to the main thread because the views are touched.
        // The subscription is kept with the activity's disposables, which onDestroy clears.
        addDisposable(Observable.interval(0, 1, TimeUnit.SECONDS).take(61).observeOn(AndroidSchedulers.mainThread())//发送在主线程
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // unbind nulls tvSend when the activity goes away; the subscription is
                        // disposed then too.
                        if (tvSend != null) {
                            tvSend.setTextColor(0x80FFFFFF);
                            tvSend.setText((60 - aLong) + "s后重试");
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (tvSend != null) {
                            // Clearing the flag lets the phone watcher recolor the label again.
                            hadGetCode = false;
                            tvSend.setTextColor(0xFF10AEFF);
                            tvSend.setText("重新获取");
                            // Re-enabled whatever the field holds: handCode still sends nothing for
                            // an illegal number, and the phone watcher never enables it again.
                            tvSend.setEnabled(true);
                        }
                    }
                }).subscribe());
    }

    @Override
    public void getCodeFailure(String msg) {
        toast(msg);
    }

    @Override
    public void loginSuccess(String result) {
        // Keys are written in order; if parsing fails partway, the keys written earlier stay
        // stored, the exception is only printed, and the screen still moves to MainActivity.
        try {
            JSONObject resultJson = new JSONObject(result);
            // phone here is the value login() stored when the request was made.
            SPUtils.put(context, "loginname", phone);
            SPUtils.put(context, "alitoken", resultJson.getString("token"));
            SPUtils.put(context, "from_login", true);
            SPUtils.put(context, "loginstatus", true);
            JSONObject user_info = resultJson.getJSONObject("user_info");
            SPUtils.put(context, "userid", user_info.getInt("id"));
            SPUtils.put(context, "user_info", user_info.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        UIHelper.toActivityLogin(this, MainActivity.class);
        finish();
    }

    @Override
    public void loginFailure(String msg) {
    }

    @Override
    public void resetFailure(String msg) {
    }

    @Override
    public void resetSuccess() {
    }

    @Override
    public void initPasswordFailure(String msg) {
    }

    @Override
    public void initPasswordSuccess() {
    }

    @Override
    public void verCodeFailure(String msg) {
        toast(msg);
    }

    @Override
    public void verCodeSuccess(VerCode verCode) {
        // Stores the token and phone returned in verCode rather than the typed value, and writes
        // neither userid nor user_info, unlike loginSuccess(String).
        SPUtils.put(context, "alitoken", verCode.token);
        SPUtils.put(context, "loginname", verCode.phone);
        SPUtils.put(context, "from_login", true);
        SPUtils.put(context, "loginstatus", true);
        loginSuccess();
    }

    @Override
    protected void receiveEvent(BaseEvent event) {
        super.receiveEvent(event);
        // Only event code 1 is handled, and its data must be an Integer or the cast throws; values
        // other than 2 and 3 are ignored.
        if (event.getCode() == 1) {
            int code = (Integer) event.getData();
            switch (code) {
                case 2:
                    // The agreement uses LimitedUtils.getUrl(1) and the privacy page getUrl(0),
                    // the reverse of their order in the message text.
                    JumpUtils.goProtocol(this, LimitedUtils.getUrl(1), "用户协议");
                    break;
                case 3:
                    JumpUtils.goProtocol(this, LimitedUtils.getUrl(0), "隐私政策");
                    break;
                default:

            }
        }
    }
}
