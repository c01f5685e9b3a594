/*
 * Runs the login entry screen. The user must tick an agreement box before either button opens
 * LoginCodeActivity or LoginPasswordActivity. isSelected holds the tick state, which onViewClicked
 * both toggles and checks. The message text carries two click spans, and receiveEvent opens one of
 * two protocol pages for events with code 1. The LoginContract.View callbacks are left empty here,
 * and Back sends the user to the home screen instead of closing this screen.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseMvpActivity;
import com.belririo.online_retailers_smartbed_ble.interfaces.contract.LoginContract;
import com.belririo.online_retailers_smartbed_ble.model.VerCode;
import com.belririo.online_retailers_smartbed_ble.presenter.LoginPresenter;
import com.belririo.online_retailers_smartbed_ble.util.CommonUtils;
import com.belririo.online_retailers_smartbed_ble.util.JumpUtils;
import com.belririo.online_retailers_smartbed_ble.util.LimitedUtils;
import com.belririo.online_retailers_smartbed_ble.util.UIHelper;
import com.belririo.online_retailers_smartbed_ble.util.tool.TextClick;
import com.belririo.online_retailers_smartbed_ble.util.xpopup.CustomAttachPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;

public class LoginChooseActivity extends BaseMvpActivity<LoginContract.Presenter> implements LoginContract.View {

    @BindView(R.id.fake_status_bar)
    View mFakeStatusBar;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.llViewCheck)
    LinearLayout llViewCheck;
    @BindView(R.id.ivCheck)
    ImageView ivCheck;
    /**
     * Tick state of the agreement box. It starts unticked, so both login buttons are blocked until
     * the user ticks it.
     */
    private boolean isSelected = false;

    @Override
    public LoginContract.Presenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // ImmersionBar sizes the fake status bar view to the status bar height, so the layout
        // content starts below the bar. The navigation bar is hidden.
        ImmersionBar.setStatusBarView(this, mFakeStatusBar);
        ImmersionBar.with(this)
                .navigationBarColor(R.color.transparent)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
        // INVISIBLE rather than GONE, so the back arrow still takes its space and the title keeps
        // its position. Back is handled by onBackPressed instead.
        ivBack.setVisibility(View.INVISIBLE);
        setMsg();
    }


    public void setMsg() {
        // The ranges 7 to 11 and 12 to 16 are fixed offsets into the login_privacy string, with
        // the end offset exclusive, so each covers four characters. If the string's text or a
        // translation changes length, these offsets must change too. setSpan throws if an offset
        // runs past the string's end.
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(getResources().getString(R.string.login_privacy));
        // clickable user agreement link
        spannableStringBuilder.setSpan(new TextClick(), 7, 11,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 7, 11,
                1);

        // clickable privacy policy link
        spannableStringBuilder.setSpan(new TextClick(1), 12, 16,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 12, 16,
                1);
        // LinkMovementMethod routes taps inside the text to the click spans. Without it the spans
        // would not respond to taps.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setText(spannableStringBuilder);
    }

    @OnClick({R.id.tvCode, R.id.tvPasswWord, R.id.llViewCheck, R.id.tvMessage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvCode:
                // Without the tick, a popup is shown at the tick row and no screen is opened. The
                // password button below has the same guard.
                if (!isSelected) {
                    showPopup("\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u300a\u7528\u6237\u534f\u8bae\u300b\u548c\u300a\u9690\u79c1\u653f\u7b56\u300b");
                    return;
                }
                UIHelper.toActivityCommon(this, LoginCodeActivity.class);
                break;
            case R.id.tvPasswWord:
                if (!isSelected) {
                    showPopup("\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u300a\u7528\u6237\u534f\u8bae\u300b\u548c\u300a\u9690\u79c1\u653f\u7b56\u300b");
                    return;
                }
                UIHelper.toActivityCommon(this, LoginPasswordActivity.class);
                break;
            // A tap on either the tick row or the message text flips isSelected and swaps the box
            // icon to match. Tapping twice returns the box to unticked.
            case R.id.llViewCheck:
            case R.id.tvMessage:
                if (isSelected) {
                    isSelected = false;
                    ivCheck.setImageResource(R.mipmap.icon_check_unselect_2);
                } else {
                    isSelected = true;
                    ivCheck.setImageResource(R.mipmap.icon_check_select_2);
                }
                break;
        }
    }

    private void showPopup(String title) {
        // The popup is anchored to the tick row and shifted 30 dp to the left. It has no dim
        // background and no animation, and it is destroyed on dismiss, so each call builds a new
        // one.
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .atView(llViewCheck)
                .popupAnimation(PopupAnimation.NoAnimation)
                .hasShadowBg(false)
                .offsetX(XPopupUtils.dp2px(this, -30))
                .asCustom(new CustomAttachPopup(this))
                .show();

    }

    private void showToast(String msg) {
        CommonUtils.showToast(getApplicationContext(), msg);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_login_choose;
    }


    @Override
    public void loginSuccess(String message) {

    }

    @Override
    public void loginFailure(String error_msg) {

    }

    @Override
    public void initPasswordSuccess() {

    }

    @Override
    public void initPasswordFailure(String error_msg) {

    }

    @Override
    public void getCodeSuccess() {

    }

    @Override
    public void getCodeFailure(String error_msg) {

    }

    @Override
    public void verCodeSuccess(VerCode code) {

    }

    @Override
    public void verCodeFailure(String error_msg) {

    }

    @Override
    public void resetSuccess() {

    }

    @Override
    public void resetFailure(String error_msg) {

    }


    @Override
    protected void receiveEvent(BaseEvent event) {
        // Only events with code 1 are handled. Their data must be an Integer, because the cast
        // unboxes it and throws on null or on any other type.
        if (event.getCode() == 1) {
            int type = (int) event.getData();
            switch (type) {
                // Type 0 opens the page at LimitedUtils.getUrl(1) and type 1 opens the page at
                // getUrl(0), so the two indexes are swapped. Each page has its own title, and any
                // other type does nothing.
                case 0:
                    JumpUtils.goProtocol(LoginChooseActivity.this, LimitedUtils.getUrl(1), "\u7528\u6237\u534f\u8bae");
                    break;
                case 1:
                    JumpUtils.goProtocol(LoginChooseActivity.this, LimitedUtils.getUrl(0), "\u9690\u79c1\u653f\u7b56");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Instead of finishing, Back starts the home screen in a new task. This screen stays in
        // the back stack while the app moves to the background.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }
}
