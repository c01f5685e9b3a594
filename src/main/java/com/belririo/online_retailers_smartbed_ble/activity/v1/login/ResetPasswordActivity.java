/*
 * Runs the screen where the user types a new password twice and, once the server accepts the
 * reset, signs in with it and opens the main screen. Text watchers on the two fields show or hide
 * each clear icon and switch the confirm button on or off. All clicks go through one handler that
 * clears a field, toggles plain-text display or submits. resetPassword checks the input and hands
 * the presenter the stored account, suffixed with "_OS", for the reset. The resetSuccess callback
 * then issues a password login, and loginSuccess or loginFailure ends the screen.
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
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;
import com.belririo.online_retailers_smartbed_ble.util.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the full LoginContract.View, but only the reset and login callbacks do anything here;
 * the code and verification callbacks are left empty.
 */
public class ResetPasswordActivity extends BaseMvpActivity<LoginContract.Presenter> implements LoginContract.View {

    @BindView(R.id.fake_status_bar)
    View mFakeStatusBar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.ivClearCode)
    ImageView ivClearCode;
    @BindView(R.id.ivSee)
    ImageView ivSee;
    @BindView(R.id.etPassword2)
    EditText etPassword2;
    @BindView(R.id.ivClearCode2)
    ImageView ivClearCode2;
    @BindView(R.id.ivSee2)
    ImageView ivSee2;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;

    /**
     * True while etPassword shows plain text. It starts false to match the masked field and is
     * flipped after each ivSee click.
     */
    private boolean isShow = false;
    /**
     * Same flag for etPassword2, flipped by ivSee2.
     */
    private boolean isShow2 = false;

    @Override
    protected void receiveEvent(BaseEvent event) {

    }

    @Override
    public LoginContract.Presenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void initView() {
        // FLAG_SECURE blocks screenshots and screen capture of this window, since both passwords
        // can be switched to plain text.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // ImmersionBar gives the placeholder view the status bar's height, so the layout starts
        // below the bar.
        ImmersionBar.setStatusBarView(this, mFakeStatusBar);
        tvTitle.setText("找回密码");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the cursor always goes back to the first
        // password field.
        etPassword.setFocusable(true);
        etPassword.setFocusableInTouchMode(true);
        etPassword.requestFocus();
    }

    @Override
    public void initData() {
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE keeps the icon's space, so the field's width does not
                // jump as text appears or disappears.
                if (editable.toString().length() == 0) {
                    ivClearCode.setVisibility(View.INVISIBLE);
                } else {
                    ivClearCode.setVisibility(View.VISIBLE);
                }
                String input = editable.toString().trim();
                // Both watchers compute one shared gate: the field being edited is trimmed, while
                // the other field is read raw. Here the first field needs at least 6 characters
                // after trimming and the second at least 8. For example, "abc123" and "abcd1234"
                // enable the button, but "  abc12 " trims to 6 and only just passes. The alpha of
                // 1.0 or 0.5 mirrors the enabled state.
                tvConfirm.setEnabled(input.length() >= 6 && etPassword2.getText().toString().length() >= 8);
                tvConfirm.setAlpha(input.length() >= 6 && etPassword2.getText().toString().length() >= 8 ? 1.0f : 0.5f);
            }
        });
        etPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() == 0) {
                    ivClearCode2.setVisibility(View.INVISIBLE);
                } else {
                    ivClearCode2.setVisibility(View.VISIBLE);
                }
                String input = editable.toString().trim();
                // Mirror of the first watcher: the second field is trimmed and needs 8 characters,
                // and the first field's raw text needs 6. Whichever field changed last decides the
                // button state.
                tvConfirm.setEnabled(input.length() >= 8 && etPassword.getText().toString().length() >= 6);
                tvConfirm.setAlpha(input.length() >= 8 && etPassword.getText().toString().length() >= 6 ? 1.0f : 0.5f);
            }
        });
    }

    /**
     * ButterKnife routes every listed view to this method, and the view id picks the action.
     */
    @OnClick({R.id.ivBack, R.id.ivClearCode, R.id.ivClearCode2, R.id.tvConfirm, R.id.ivSee, R.id.ivSee2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvConfirm:
                resetPassword();
                break;
            case R.id.ivClearCode:
                etPassword.setText("");
                break;
            case R.id.ivSee: {
                LogUtil.e("=========" + etPassword.getInputType());
                if (!isShow) {
                    ivSee.setImageResource(R.mipmap.icon_see);
                    // HideReturnsTransformationMethod shows the characters as typed, and
                    // PasswordTransformationMethod masks them again.
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivSee.setImageResource(R.mipmap.icon_unsee);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                etPassword.setSelection(etPassword.getText().length());
                isShow = !isShow;
                break;
            }
            case R.id.ivClearCode2:
                etPassword2.setText("");
                break;
            case R.id.ivSee2: {
                LogUtil.e("=========" + etPassword2.getInputType());
                if (!isShow2) {
                    ivSee2.setImageResource(R.mipmap.icon_see);
                    etPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivSee2.setImageResource(R.mipmap.icon_unsee);
                    etPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etPassword2.setSelection(etPassword2.getText().length());
                isShow2 = !isShow2;
                break;
            }
            default:
        }
    }

    //重置密码
    private void resetPassword() {
        String password = etPassword.getText().toString();
        String password2 = etPassword2.getText().toString();
        // The checks run in order and stop at the first failure: length of at least 8 on the raw
        // first field, then equality, then CommonUtils.isPassword. The button gate alone does not
        // ensure these. A 7-character first field with an 8-character second field enables the
        // button but is stopped here.
        if (8 > password.length()) {
            toast("密码长度至少为8位");
            return;
        }
        if (!password.equals(password2)) {
            toast("两次密码不一致");
            return;
        }
        // The second field is checked here, but after the equality test it holds the same text as
        // the first.
        if (!CommonUtils.isPassword(password2)) {
            toast("密码需同时包含字母和数字");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The account is the "reg_name" preference with "_OS" appended; resetSuccess builds the
        // login "phone" value the same way.
        map.put("user_account", (String) SPUtils.get(context, "reg_name", "")+"_OS");
        map.put("password", password);
        mPresenter.resetPassword(map);
    }

    @Override
    public void getCodeSuccess() {
    }

    @Override
    public void getCodeFailure(String result) {
    }

    @Override
    public void verCodeSuccess(VerCode code) {
    }

    @Override
    public void verCodeFailure(String result) {
        
    }

    @Override
    public void initPasswordSuccess() {

    }

    @Override
    public void initPasswordFailure(String result) {

    }

    @Override
    public void loginSuccess(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // "loginname" keeps the bare reg_name, without the suffix used for requests.
            SPUtils.put(context, "loginname", (String) SPUtils.get(context, "reg_name", ""));
            // getString and getJSONObject throw if a key is missing. The catch then skips the
            // remaining puts, so values stored earlier in this block stay saved. Navigation below
            // runs either way.
            SPUtils.put(context, "alitoken", jsonObject.getString("token"));
            SPUtils.put(context, "from_login", true);
            SPUtils.put(context, "loginstatus", true);
            JSONObject userinfo = jsonObject.getJSONObject("user_info");
            SPUtils.put(context, "userid", userinfo.getInt("id"));
            SPUtils.put(context, "user_info", userinfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The main screen opens even when parsing failed, and finishing removes this screen from
        // the back stack.
        UIHelper.toActivityLogin(this, MainActivity.class);
        finish();
    }

    @Override
    public void loginFailure(String result) {
        toast(result);
        // A failed automatic login sends the user to the password login screen instead of
        // retrying.
        UIHelper.toActivityLogin(context, LoginPasswordActivity.class);
        finish();
    }


    @Override
    public void resetSuccess() {
        // Reads the first field again when the reset succeeds and logs in with it. The length
        // check repeats the rule resetPassword already enforced.
        String password = etPassword.getText().toString();
        if (password.length() < 8) {
            toast("请输入不少于8位的密码");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("password", password);
        map.put("platform", "Android");
        map.put("phone", (String) SPUtils.get(context, "reg_name", "")+"_OS");
        // the password is left out of the logged request
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("password");
        LogUtil.e("==login== request==" + JsonHelp.toJson(logMap));
        mPresenter.loginByPassword(map);
    }

    @Override
    public void resetFailure(String msg) {
        // Shows the server's message and stays on the screen so the user can try again.
        toast(msg);
    }
}
